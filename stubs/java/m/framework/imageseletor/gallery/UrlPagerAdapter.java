package m.framework.imageseletor.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.image.ImageLoader;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Stand-in for the image selector library's URL gallery adapter (not served as a jar): each page
 * shows the image of one URL, loaded through android.support.v4.image.ImageLoader.
 */
public class UrlPagerAdapter extends BasePagerAdapter {
	private final ImageLoader imageLoader;

	public UrlPagerAdapter(Context context, List<String> resources) {
		super(context, resources);
		imageLoader = new ImageLoader(context, (Bitmap) null);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imageLoader.loadImage(resources.get(position), image);
		return image;
	}
}
