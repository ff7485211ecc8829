/*
 * Callbacks for deleting the item at a list position, asking whether a position may be deleted,
 * and going back.
 */
package com.android.kangqi.youping.ui;

public interface OnDeleteListioner {
	public void onDelete(int pos);
	public boolean isCandelete(int pos);
	public void onBack();
}
