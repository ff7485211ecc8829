package m.framework.imageseletor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.kangqi.youping.R;

import java.util.ArrayList;

/**
 * Stand-in for the image selector library (not served as a jar): a grid of the device's pictures
 * (MediaStore, newest first) where the user ticks up to "max_select_count" of them, starting from
 * the paths in "select_result". "完成" returns the ticked paths under "select_result" with
 * RESULT_OK; going back returns the list it was given, unchanged.
 */
public class ImageSelectorActivity extends Activity {
	static final String EXTRA_MAX = "max_select_count";
	static final String EXTRA_RESULT = "select_result";

	private final ArrayList<String> images = new ArrayList<String>();
	private ArrayList<String> given;
	private ArrayList<String> selected;
	private int max;
	private int itemSize;
	private TextView tv_done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageselector_activity);
		max = getIntent().getIntExtra(EXTRA_MAX, 9);
		given = getIntent().getStringArrayListExtra(EXTRA_RESULT);
		if (given == null) {
			given = new ArrayList<String>();
		}
		selected = new ArrayList<String>(given);
		itemSize = getResources().getDisplayMetrics().widthPixels / 3;
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				images.add(cursor.getString(0));
			}
			cursor.close();
		}
		final GridView grid = (GridView) findViewById(R.id.imageselector_grid);
		final ImageAdapter adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= max) {
					Toast.makeText(ImageSelectorActivity.this, "最多只能选择" + max + "张图片", Toast.LENGTH_SHORT).show();
				} else {
					selected.add(path);
				}
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
		findViewById(R.id.imageselector_empty).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
		findViewById(R.id.imageselector_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tv_done = (TextView) findViewById(R.id.imageselector_done);
		tv_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWith(selected);
			}
		});
		showCount();
	}

	@Override
	public void onBackPressed() {
		finishWith(given);
	}

	private void finishWith(ArrayList<String> paths) {
		Intent data = new Intent();
		data.putStringArrayListExtra(EXTRA_RESULT, paths);
		setResult(RESULT_OK, data);
		finish();
	}

	private void showCount() {
		tv_done.setText("完成(" + selected.size() + "/" + max + ")");
	}

	/**
	 * Decodes the picture at path, halving its size while both sides stay at least size.
	 */
	static Bitmap decode(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= size
				&& options.outHeight / (options.inSampleSize * 2) >= size) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.imageselector_item, parent, false);
				convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
			}
			String path = images.get(position);
			((ImageView) convertView.findViewById(R.id.imageselector_image)).setImageBitmap(decode(path, itemSize));
			((CheckBox) convertView.findViewById(R.id.imageselector_check)).setChecked(selected.contains(path));
			return convertView;
		}
	}
}
