package m.framework.imageseletor.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Stand-in for the image selector library's gallery pager (not served as a jar): a ViewPager for
 * the pages of a BasePagerAdapter.
 */
public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
