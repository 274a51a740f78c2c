/*
 * A Button that can display its label in upper case, switched on by the viewLibTextAllCaps
 * attribute. Each constructor reads the CapitalizedView attributes and passes them to
 * checkTextAllCaps. That method installs the transformation method below, or removes it if it is
 * currently installed. The locale comes from the resources when the view is built.
 */
package com.norrovio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.Locale;

public class CapitalizedButton extends Button {

    private final TransformationMethod allCapsTransformationMethod = new TransformationMethod() {
        private final Locale locale = getResources().getConfiguration().locale;
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // The result is a new plain String, so spans are dropped; for example "ok" becomes
            // "OK". Null or empty text shows as "". The locale matters: in a Turkish locale "i"
            // becomes a dotted capital I.
            return !TextUtils.isEmpty(source) ? source.toString().toUpperCase(locale) : "";
        }

        @Override
        public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {

        }
    };

    public CapitalizedButton(Context context) {
        super(context);
        TypedArray a = context.obtainStyledAttributes(R.styleable.CapitalizedView);
        checkTextAllCaps(a);
    }

    public CapitalizedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CapitalizedView);
        checkTextAllCaps(a);
    }

    public CapitalizedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CapitalizedView,defStyle,0);
        checkTextAllCaps(a);
    }

    /**
     * Reads the flag with a default of false and then recycles the array. When the flag is false,
     * only this class's own transformation is removed.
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
