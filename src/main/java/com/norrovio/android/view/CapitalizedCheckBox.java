/*
 * An AppCompatCheckBox whose label can be shown in upper case, controlled by the
 * viewLibTextAllCaps attribute. Every constructor reads the CapitalizedView attributes and hands
 * them to checkTextAllCaps. That method installs the transformation below, or takes it off if it
 * is installed. The locale is fixed from the resources at construction.
 */
package com.norrovio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class CapitalizedCheckBox extends AppCompatCheckBox {
    private final TransformationMethod allCapsTransformationMethod = new TransformationMethod() {
        private final Locale locale = getResources().getConfiguration().locale;
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // Builds a new upper-cased String on each call, dropping spans; null or empty text
            // gives "". For example, "agree" shows as "AGREE".
            return !TextUtils.isEmpty(source) ? source.toString().toUpperCase(locale) : "";
        }

        @Override
        public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {

        }
    };

    public CapitalizedCheckBox(Context context) {
        super(context);
        // Without an AttributeSet, only the theme can supply viewLibTextAllCaps.
        TypedArray a = context.obtainStyledAttributes(R.styleable.CapitalizedView);
        checkTextAllCaps(a);
    }

    public CapitalizedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CapitalizedView);
        checkTextAllCaps(a);
    }

    public CapitalizedCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CapitalizedView,defStyle,0);
        checkTextAllCaps(a);
    }

    /**
     * A false flag removes the transformation only when it is this class's own; a transformation
     * set elsewhere stays. The array is recycled at the end.
     */
    private void checkTextAllCaps(TypedArray a) {
        boolean allCaps = a.getBoolean(R.styleable.CapitalizedView_viewLibTextAllCaps,false);
        if(allCaps)
            setTransformationMethod(allCapsTransformationMethod);
        else if(getTransformationMethod() == allCapsTransformationMethod)
            setTransformationMethod(null);
        a.recycle();
    }
}
