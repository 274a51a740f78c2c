/*
 * An AppCompatCheckedTextView whose text can be shown in upper case. The starting state comes from
 * the viewLibTextAllCaps attribute through checkTextAllCaps, and setTextAllCaps changes it at
 * runtime. The transformation field and checkTextAllCaps are protected, so subclasses can reuse
 * them. The locale is read from the resources once, when the view is built.
 */
package com.norrovio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class CapitalizedCheckedTextView extends AppCompatCheckedTextView {

    protected final TransformationMethod allCapsTransformationMethod = new TransformationMethod() {
        private final Locale locale = getResources().getConfiguration().locale;
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // Returns a new upper-cased String with spans dropped, or "" when the text is null or
            // empty.
            return !TextUtils.isEmpty(source) ? source.toString().toUpperCase(locale) : "";
        }

        @Override
        public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {

        }
    };

    public CapitalizedCheckedTextView(Context context) {
        super(context);
        TypedArray a = context.obtainStyledAttributes(R.styleable.CapitalizedView);
        checkTextAllCaps(a);
    }

    public CapitalizedCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CapitalizedView);
        checkTextAllCaps(a);
    }

    public CapitalizedCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CapitalizedView,defStyle,0);
        checkTextAllCaps(a);
    }

    /**
     * Unlike checkTextAllCaps, passing false here always clears the transformation method, even
     * one that this class did not install.
     */
    public void setTextAllCaps (boolean allCaps) {
        if(allCaps)
            setTransformationMethod(allCapsTransformationMethod);
        else
            setTransformationMethod(null);
    }

    /**
     * Reads the flag, defaulting to false. A false value removes only this class's own
     * transformation. The array is recycled last, so the caller must not use it afterwards.
     */
    protected void checkTextAllCaps(TypedArray a) {
        boolean allCaps = a.getBoolean(R.styleable.CapitalizedView_viewLibTextAllCaps,false);
        if(allCaps)
            setTransformationMethod(allCapsTransformationMethod);
        else if(getTransformationMethod() == allCapsTransformationMethod)
            setTransformationMethod(null);
        a.recycle();
    }
}
