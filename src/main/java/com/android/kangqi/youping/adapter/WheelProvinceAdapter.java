package com.android.kangqi.youping.adapter;

/**
 * Wheel view adapter interface
 */
public interface WheelProvinceAdapter {
	// Adapter's items count
	int getItemsCount();

	// @return the adapter item text according to the specified index
	String getItem(int index);

	// @return the adapter stringLength needed to get the same width of the view
	int getMaximumLength();
}
