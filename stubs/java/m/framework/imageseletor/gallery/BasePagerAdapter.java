package m.framework.imageseletor.gallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for the image selector library's gallery adapter (not served as a jar): one page a
 * resource, telling its OnItemChangeListener each page that becomes the current one.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
	protected final Context context;
	protected final List<String> resources;
	private OnItemChangeListener listener;
	private int currentPosition = -1;

	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}

	public BasePagerAdapter(Context context, List<String> resources) {
		this.context = context;
		this.resources = resources;
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (position != currentPosition) {
			currentPosition = position;
			if (listener != null) {
				listener.onItemChange(position);
			}
		}
	}

	@Override
	public int getCount() {
		return resources == null ? 0 : resources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
