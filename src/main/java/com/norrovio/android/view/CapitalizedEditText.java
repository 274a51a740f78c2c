package com.norrovio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import java.util.Locale;

public class CapitalizedEditText extends EditText {

    /**
     * Upper-cases only what is drawn; getText() and edits keep the typed case. The locale is read
     * once, here.
     */
    private final TransformationMethod allCapsTransformationMethod = new TransformationMethod() {
        private final Locale locale = getResources().getConfiguration().locale;
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // Null or empty text shows as "".
            return !TextUtils.isEmpty(source) ? source.toString().toUpperCase(locale) : "";
        }

        @Override
        public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {

        }
    };

    /**
     * Without attrs, only the theme's viewLibTextAllCaps is read.
     */
    public CapitalizedEditText(Context context) {
        super(context);
        TypedArray a = context.obtainStyledAttributes(R.styleable.CapitalizedView);
        checkTextAllCaps(a);
    }

    public CapitalizedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CapitalizedView);
        checkTextAllCaps(a);
    }

    public CapitalizedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CapitalizedView,defStyle,0);
        checkTextAllCaps(a);
    }

    /**
     * Unlike the sibling views, a false attribute leaves in place whatever transformation method
     * the superclass constructor set. The array is recycled here.
     */
    private void checkTextAllCaps(TypedArray a) {
        boolean allCaps = a.getBoolean(R.styleable.CapitalizedView_viewLibTextAllCaps,false);
        if(allCaps)
            setTransformationMethod(allCapsTransformationMethod);
        a.recycle();
    }
}
