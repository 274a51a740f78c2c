/*
 * Subclass that adds nothing of its own. Its three constructors forward to the library view, so it
 * can be created from code, from XML attributes, or with a default style.
 */
package com.norrovio.android.event.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The view library's multi-line, ellipsizing TextView under the name the event layouts use.
 */
public class MultilineTextView extends com.norrovio.android.view.MultilineTextView {

    public MultilineTextView(Context context) {
        super(context);
    }

    public MultilineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultilineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
