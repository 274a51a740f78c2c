package com.norrovio.android.dialog.model;

import java.io.Serializable;

/**
 * One entry of a ListDialog. It travels inside the "items" extra, so it is Serializable. The id is
 * what the dialog returns as "selectedItem".
 */
public class ListDialogItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int mId;
	private String mTitle;
	private boolean mShowArrow;

	public ListDialogItem(int id, String title, boolean showArrow) {
		mId = id;
		mTitle = title;
		mShowArrow = showArrow;
	}

	public int getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * Whether the row shows an arrow at its end.
	 */
	public boolean showArrow() {
		return mShowArrow;
	}
}
