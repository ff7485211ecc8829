/*
 * Checks two steps of the brand list. First, each brand gets a sort letter from the first letter
 * of its pinyin, or "#" when that letter is outside A-Z, and PinyinComparator orders the list by
 * that letter. Second, the SideBar maps a touch's height to a letter, shows it in the dialog
 * TextView and hands it to the listener. The listener turns the letter into the adapter position
 * where that letter's first brand sits.
 */
package com.android.kangqi.youping.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.kangqi.youping.adapter.SortAdapter;
import com.android.kangqi.youping.model.ProductCategoryModel;
import com.android.kangqi.youping.util.PinyinComparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The brand list's A-Z order and the side bar's jump, as ActType and FrCompanyType do them. */
@RunWith(RobolectricTestRunner.class)
public class BrandLetterTest {

	@Test
	public void brandsSortByPinyinAndTheTouchedLetterFindsItsFirstBrand() {
		ArrayList<ProductCategoryModel> list = new ArrayList<ProductCategoryModel>();
		for (String title : new String[] { "耐克", "3M", "阿迪达斯", "李宁", "Apple", "安踏" }) {
			ProductCategoryModel m = new ProductCategoryModel();
			m.setCategoryTitle(title);
			list.add(m);
		}
		// ActType.filledData: the first pinyin letter, "#" outside A-Z
		CharacterParser parser = CharacterParser.getInstance();
		for (ProductCategoryModel m : list) {
			// Takes the first character of the pinyin and upper-cases it, so "李宁" gives "lining"
			// and then "L"; "3M" ends up as "#" because its letter is not in A-Z.
			String s = parser.getSelling(m.getCategoryTitle()).substring(0, 1).toUpperCase();
			m.setSortLetters(s.matches("[A-Z]") ? s : "#");
		}
		Collections.sort(list, new PinyinComparator());
		List<String> titles = new ArrayList<String>();
		for (ProductCategoryModel m : list) {
			titles.add(m.getCategoryTitle());
		}
		assertEquals("lining", parser.getSelling("李宁"));
		// The three "A" brands stay in their input order, the other letters follow alphabetically,
		// and the "#" brand comes last.
		assertEquals(Arrays.asList("阿迪达斯", "Apple", "安踏", "李宁", "耐克", "3M"), titles);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final SortAdapter adapter = new SortAdapter(activity);
		adapter.updateListView(list);
		TextView dialog = new TextView(activity);
		SideBar bar = new SideBar(activity);
		bar.setTextView(dialog);
		final List<Integer> jumps = new ArrayList<Integer>();
		bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				jumps.add(adapter.getPositionForSection(s.charAt(0)));
			}
		});
		// Lays the bar out 270 px tall, so each of the 27 letters covers 10 px and a touch's
		// letter index is y / 10.
		bar.layout(0, 0, 30, 270); // 27 letters, 10 px each
		// 115 / 10 gives index 11, which is L; index 13 (135) is N, 26 (265) is "#", and 3 (35) is
		// D.
		touch(bar, MotionEvent.ACTION_DOWN, 115); // L
		assertEquals("L", dialog.getText().toString());
		assertEquals(View.VISIBLE, dialog.getVisibility());
		touch(bar, MotionEvent.ACTION_MOVE, 135); // N
		touch(bar, MotionEvent.ACTION_MOVE, 265); // #
		touch(bar, MotionEvent.ACTION_MOVE, 35); // D: no brand
		touch(bar, MotionEvent.ACTION_UP, 35);
		// L, N and "#" are the first brands at positions 3, 4 and 5, and D has no brand, so it
		// gives -1; the UP event adds no fifth entry.
		assertEquals(Arrays.asList(3, 4, 5, -1), jumps);
		assertEquals(View.INVISIBLE, dialog.getVisibility());
	}

	private static void touch(View v, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Sends x = 10, inside the 30 px width, and puts the down time and the event time at the
		// same instant.
		MotionEvent e = MotionEvent.obtain(now, now, action, 10, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}
}
