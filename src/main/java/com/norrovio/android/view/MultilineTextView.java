/*
 * Keeps two texts: the full text set by callers, and a shorter text with an ellipsis that is
 * actually shown. After each measure, cutToMaxLines checks whether the platform layout ran past
 * maxLines. If it did, it shows a cut copy and measures again. A change of width or of maxLines
 * puts the full text back first, so every cut is made from the full text and never from an earlier
 * cut.
 */
package com.norrovio.android.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that ends its text with an ellipsis on the last line allowed by maxLines when an
 * ellipsize mode is set. Where the platform layout already stops at maxLines, nothing is changed;
 * where it lays out more lines, the shown text is cut here and the full text is kept, so a new
 * width or line limit starts again from it.
 */
public class MultilineTextView extends TextView {
    private static final String ELLIPSIS = "\u2026";

    // No field initialisers: TextView's constructor already calls setText.
    private CharSequence mFullText;
    /**
     * True while the shown text is a cut copy rather than mFullText.
     */
    private boolean mCut;
    /**
     * Set only inside showText, so the setText override can tell its own calls from callers'
     * calls.
     */
    private boolean mCutting;
    /**
     * The layout width at which the current cut was made. A different width in onMeasure means the
     * cut must be redone.
     */
    private int mCutWidth;

    public MultilineTextView(Context context) {
        super(context);
    }

    public MultilineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultilineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A caller's text becomes the new full text and clears the cut state. The view's own cut
        // text passes straight through.
        if (!mCutting) {
            mFullText = text;
            mCut = false;
        }
        super.setText(text, type);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        // A cut made for the old limit could be too short or too long, so the full text is shown
        // again and the next measure cuts afresh.
        if (mCut) {
            showText(mFullText, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The full text is restored and measured before cutting, because the line ends used for a
        // cut must come from the full text at the new width.
        if (mCut && getLayout() != null && getLayout().getWidth() != mCutWidth) {
            showText(mFullText, false);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        // Measuring again is needed because the shorter text can change the height the first
        // measure reported.
        if (cutToMaxLines()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Cuts the full text so that it plus an ellipsis fits in maxLines lines of the current width.
     * @return true if the shown text was replaced
     */
    private boolean cutToMaxLines() {
        Layout layout = getLayout();
        int maxLines = getMaxLines();
        // Nothing is cut without an ellipsize mode, without a positive line limit, or when the
        // layout already fits. Once a cut text fits, this returns false, which stops repeated
        // cutting.
        if (layout == null || getEllipsize() == null || maxLines < 1 || layout.getLineCount() <= maxLines
                || TextUtils.isEmpty(mFullText)) {
            return false;
        }
        int width = layout.getWidth();
        // This is the offset where the last allowed line ends. It is clamped to the full text's
        // length because the layout's offsets belong to the shown text.
        int end = Math.min(layout.getLineEnd(maxLines - 1), mFullText.length());
        CharSequence cut;
        do {
            // Trailing whitespace is dropped so that the ellipsis follows the last visible
            // character.
            while (end > 0 && Character.isWhitespace(mFullText.charAt(end - 1))) {
                end--;
            }
            cut = TextUtils.concat(mFullText.subSequence(0, end), ELLIPSIS);
            end--;
        } while (end > 0 && lineCount(cut, width) > maxLines);
        showText(cut, true);
        mCutWidth = width;
        return true;
    }

    private int lineCount(CharSequence text, int width) {
        TransformationMethod method = getTransformationMethod();
        // The trial layout applies the view's transformation method, so the lines counted match
        // the text that is drawn.
        CharSequence shown = method != null ? method.getTransformation(text, this) : text;
        return new StaticLayout(shown, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding()).getLineCount();
    }

    private void showText(CharSequence text, boolean cut) {
        // Without this flag, the setText override would overwrite mFullText with the cut text.
        mCutting = true;
        setText(text);
        mCutting = false;
        // This is set after setText, because a caller's setText clears mCut.
        mCut = cut;
    }
}
