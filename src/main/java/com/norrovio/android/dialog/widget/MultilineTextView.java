package com.norrovio.android.dialog.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view library's MultilineTextView for the dialogs' rows: the text ends with an ellipsis
 * after maxLines lines (the row layout sets ellipsize).
 */
public class MultilineTextView extends com.norrovio.android.view.MultilineTextView {

	public MultilineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
