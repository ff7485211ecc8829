package m.framework.imageseletor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.kangqi.youping.R;

import java.util.ArrayList;

/**
 * Stand-in for the image selector library (see ImageSelectorActivity): pages through the pictures
 * in "select_result" from "current_position"; the box under each keeps or drops it. "完成" returns
 * the kept paths under "select_result" with RESULT_OK; going back returns the list it was given.
 */
public class ImagePreviewActivity extends Activity {
	private ArrayList<String> given;
	private final ArrayList<String> dropped = new ArrayList<String>();
	private int max;
	private ViewPager pager;
	private TextView tv_title;
	private TextView tv_done;
	private CheckBox cb_keep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageselector_preview);
		max = getIntent().getIntExtra(ImageSelectorActivity.EXTRA_MAX, 9);
		given = getIntent().getStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT);
		if (given == null) {
			given = new ArrayList<String>();
		}
		tv_title = (TextView) findViewById(R.id.imageselector_title);
		tv_done = (TextView) findViewById(R.id.imageselector_done);
		cb_keep = (CheckBox) findViewById(R.id.imageselector_check);
		pager = (ViewPager) findViewById(R.id.imageselector_pager);
		pager.setAdapter(new PreviewAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				show();
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra("current_position", 0));
		cb_keep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = given.get(pager.getCurrentItem());
				if (cb_keep.isChecked()) {
					dropped.remove(path);
				} else {
					dropped.add(path);
				}
				show();
			}
		});
		findViewById(R.id.imageselector_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tv_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> kept = new ArrayList<String>(given);
				kept.removeAll(dropped);
				finishWith(kept);
			}
		});
		show();
	}

	@Override
	public void onBackPressed() {
		finishWith(given);
	}

	private void finishWith(ArrayList<String> paths) {
		Intent data = new Intent();
		data.putStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT, paths);
		setResult(RESULT_OK, data);
		finish();
	}

	private void show() {
		int position = pager.getCurrentItem();
		tv_title.setText(given.isEmpty() ? "" : (position + 1) + "/" + given.size());
		cb_keep.setVisibility(given.isEmpty() ? View.GONE : View.VISIBLE);
		cb_keep.setChecked(!given.isEmpty() && !dropped.contains(given.get(position)));
		tv_done.setText("完成(" + (given.size() - dropped.size()) + "/" + max + ")");
	}

	private class PreviewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return given.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ImagePreviewActivity.this);
			image.setImageBitmap(ImageSelectorActivity.decode(given.get(position),
					getResources().getDisplayMetrics().widthPixels));
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
