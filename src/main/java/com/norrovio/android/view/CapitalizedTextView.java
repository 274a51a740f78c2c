/*
 * A MultilineTextView that can show its text in upper case. The starting state comes from the
 * viewLibTextAllCaps attribute through checkTextAllCaps, and setTextAllCaps switches it later. The
 * transformation field and checkTextAllCaps are protected so that subclasses can use them. The
 * locale is fixed from the resources when the view is constructed.
 */
package com.norrovio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class CapitalizedTextView extends MultilineTextView {

    protected final TransformationMethod allCapsTransformationMethod = new TransformationMethod() {
        private final Locale locale = getResources().getConfiguration().locale;
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // Returns a new upper-cased String with spans dropped; for example, "menu" shows as
            // "MENU". Null or empty text gives "".
            return !TextUtils.isEmpty(source) ? source.toString().toUpperCase(locale) : "";
        }

        @Override
        public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {

        }
    };

    public CapitalizedTextView(Context context) {
        super(context);
        TypedArray a = context.obtainStyledAttributes(R.styleable.CapitalizedView);
        checkTextAllCaps(a);
    }

    public CapitalizedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CapitalizedView);
        checkTextAllCaps(a);
    }

    public CapitalizedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CapitalizedView,defStyle,0);
        checkTextAllCaps(a);
    }

    /**
     * Passing false always clears the transformation method, even one this class did not set.
     */
    public void setTextAllCaps (boolean allCaps) {
        if(allCaps)
            setTransformationMethod(allCapsTransformationMethod);
        else
            setTransformationMethod(null);
    }

    /**
     * When the attribute is false, this removes the transformation only if it is this class's own.
     * The TypedArray is recycled before returning.
     */
    protected void checkTextAllCaps(TypedArray a) {
        boolean allCaps = a.getBoolean(R.styleable.CapitalizedView_viewLibTextAllCaps,false);
        if(allCaps)
            setTransformationMethod(allCapsTransformationMethod);
        else if (getTransformationMethod() == allCapsTransformationMethod)
            setTransformationMethod(null);
        a.recycle();
    }
}
