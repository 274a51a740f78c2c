package com.norrovio.android.dialog.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that ends its text with an ellipsis after maxLines lines. A plain TextView ellipsizes
 * reliably only on a single line.
 */
public class MultilineTextView extends TextView {

	private static final String ELLIPSIS = "\u2026";

	/**
	 * The text as set by the caller; the view may show a shortened copy of it.
	 */
	private CharSequence mFullText;
	private boolean mShortening;

	public MultilineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Also called from the TextView constructor, before this class's fields are initialised.
		if (!mShortening) {
			mFullText = text;
		}
		super.setText(text, type);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int maxLines = getMaxLines();
		int width = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		if (mFullText == null || maxLines <= 0 || width <= 0) {
			return;
		}
		CharSequence shown = fit(mFullText, maxLines, width);
		if (!TextUtils.equals(shown, getText())) {
			mShortening = true;
			setText(shown);
			mShortening = false;
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * @return the text itself if it fits into maxLines lines of the given width, else its longest
	 *         start that fits with an ellipsis appended
	 */
	private CharSequence fit(CharSequence text, int maxLines, int width) {
		if (lineCount(text, width) <= maxLines) {
			return text;
		}
		int end = new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding())
				.getLineEnd(maxLines - 1);
		while (end > 0) {
			CharSequence candidate = TextUtils.concat(
					TextUtils.substring(text, 0, end).trim(), ELLIPSIS);
			if (lineCount(candidate, width) <= maxLines) {
				return candidate;
			}
			end--;
		}
		return ELLIPSIS;
	}

	private int lineCount(CharSequence text, int width) {
		return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding())
				.getLineCount();
	}
}
