/*
 * A TextView that reads an asset font path from the viewLibCustomFont attribute and applies it
 * through the shared Typefaces cache. Views that name the same path share one Typeface object.
 */
package com.norrovio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.norrovio.android.util.Typefaces;

/**
 * Adds the viewLibCustomFont attribute. The superclass constructors have already applied the caps
 * setting.
 */
public class CustomFontTextView extends CapitalizedTextView {

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This is called after super, so the font from the attribute wins over the typeface set by
        // the style or theme.
        setCustomFont(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public CustomFontTextView(Context context) {
        // This constructor reads no attributes; callers set the font through
        // setCustomFont(Context, String).
        super(context);
    }

    public void setCustomFont (Context context, String customFont) {
        Typeface tf = Typefaces.get(context, customFont);
        // A path that fails to load gives a null typeface here, and that null is handed to
        // setTypeface as it is.
        setTypeface(tf);
    }

    private void setCustomFont (Context context, AttributeSet attrs) {
        // The attributes are resolved against the CustomFontView styleable, and the array must be
        // recycled once it has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFontView);
        String customFont = a.getString(R.styleable.CustomFontView_viewLibCustomFont);
        // With no font named, the view keeps the typeface it already has.
        if (!TextUtils.isEmpty(customFont)) {
            Typeface tf = Typefaces.get(context, customFont);
            setTypeface(tf);
        }
        a.recycle();
    }
}
