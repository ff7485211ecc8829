/*
 * Supplies a two-tab pager in which each page is a new FrTypeItem and the tab labels come from
 * TITLE in order.
 */
package com.android.kangqi.youping.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.kangqi.youping.frament.FrTypeItem;

public class TabPageIndicatorAdapter extends FragmentPagerAdapter {
	private static final String[] TITLE = new String[] { "\ufffd\ufffd\ufffd\ufffd\u01b7\ufffd\ufffd\ufffd\ufffd",
			"\ufffd\ufffd\u01b7\ufffd\u01b7\ufffd\ufffd\ufffd", };

	public TabPageIndicatorAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// The fragment gets no arguments, so both tabs start from the same fragment setup.
		FrTypeItem fragment = new FrTypeItem();
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index inside TITLE; position 2 would read TITLE[0].
		return TITLE[position % TITLE.length];
	}

	@Override
	public int getCount() {
		return TITLE.length;
	}
}
