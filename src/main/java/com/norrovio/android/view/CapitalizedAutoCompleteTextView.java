/*
 * An AutoCompleteTextView that can display its text in upper case. The choice comes from the
 * viewLibTextAllCaps attribute. Each constructor reads the CapitalizedView attributes and passes
 * them to checkTextAllCaps, which installs or removes the upper-case transformation method. The
 * transformation reuses CapitalizedEditText.upperCaseView, a live upper-cased view of the text,
 * with the locale taken from the resources.
 */
package com.norrovio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;

import java.util.Locale;

public class CapitalizedAutoCompleteTextView extends AutoCompleteTextView {

    private final TransformationMethod allCapsTransformationMethod = new TransformationMethod() {
        // The locale is read once, when the view is built; a later configuration change does not
        // affect it.
        private final Locale locale = getResources().getConfiguration().locale;
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // A null source shows as an empty string. The view drops any spans.
            return source != null ? CapitalizedEditText.upperCaseView(source, locale) : "";
        }

        @Override
        public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {

        }
    };

    public CapitalizedAutoCompleteTextView(Context context) {
        super(context);
        // With no AttributeSet, the attribute can only come from the theme.
        TypedArray a = context.obtainStyledAttributes(R.styleable.CapitalizedView);
        checkTextAllCaps(a);
    }

    public CapitalizedAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CapitalizedView);
        checkTextAllCaps(a);
    }

    public CapitalizedAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CapitalizedView,defStyle,0);
        checkTextAllCaps(a);
    }

    private void checkTextAllCaps(TypedArray a) {
        boolean allCaps = a.getBoolean(R.styleable.CapitalizedView_viewLibTextAllCaps,false);
        // When the attribute is false, the transformation is removed only if it is this one, so
        // any other transformation method is kept.
        if(allCaps)
            setTransformationMethod(allCapsTransformationMethod);
        else if(getTransformationMethod() == allCapsTransformationMethod)
            setTransformationMethod(null);
        // The TypedArray is released here and must not be read again.
        a.recycle();
    }
}
