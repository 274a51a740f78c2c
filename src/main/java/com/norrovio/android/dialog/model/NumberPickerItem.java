package com.norrovio.android.dialog.model;

/**
 * One row of a NumberPicker: the shown text and the value it stands for. An item that is not
 * selectable can still be scrolled to; the picker shows it greyed.
 */
public class NumberPickerItem {

	private String mText;
	private int mValue;
	private boolean mSelectable = true;

	public NumberPickerItem(String text) {
		mText = text;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}

	public int getValue() {
		return mValue;
	}

	public void setValue(int value) {
		mValue = value;
	}

	public boolean isSelectable() {
		return mSelectable;
	}

	public void setSelectable(boolean selectable) {
		mSelectable = selectable;
	}
}
