/*
 * An EditText that can display what the user types in upper case while the stored text stays as
 * typed. It also provides upperCaseView, a live upper-casing view of a character sequence, which
 * CapitalizedAutoCompleteTextView reuses. The constructors read viewLibTextAllCaps and install the
 * transformation only when it is true. The locale is taken from the resources when the view is
 * built.
 */
package com.norrovio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import java.util.Locale;

public class CapitalizedEditText extends EditText {

    private final TransformationMethod allCapsTransformationMethod = new TransformationMethod() {
        private final Locale locale = getResources().getConfiguration().locale;
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // Null text shows as "".
            return source != null ? upperCaseView(source, locale) : "";
        }

        @Override
        public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {

        }
    };

    /**
     * A view of source that upper-cases each character as it is read, so that it follows the text
     * as it is edited and keeps its length. A character whose upper case is longer stays as typed.
     */
    static CharSequence upperCaseView(final CharSequence source, final Locale locale) {
        // The view copies nothing. Every read goes to source, so it reflects each edit, and its
        // length always equals the source length, which keeps cursor positions valid.
        return new CharSequence() {
            @Override
            public int length() {
                return source.length();
            }

            @Override
            public char charAt(int index) {
                // Each character is upper-cased on its own. If the result is longer than one
                // character, the original is kept; for example, "ß" becomes "SS" and so stays "ß",
                // while "a" becomes "A".
                String upper = String.valueOf(source.charAt(index)).toUpperCase(locale);
                return upper.length() == 1 ? upper.charAt(0) : source.charAt(index);
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                // A sub-sequence is upper-cased in the same way, so slices taken during layout
                // match the whole.
                return upperCaseView(source.subSequence(start, end), locale);
            }

            @Override
            public String toString() {
                // The StringBuilder copies the text through charAt, so the String is upper-cased
                // the same way.
                return new StringBuilder(this).toString();
            }
        };
    }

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

    private void checkTextAllCaps(TypedArray a) {
        boolean allCaps = a.getBoolean(R.styleable.CapitalizedView_viewLibTextAllCaps,false);
        // This method only installs the transformation; a false attribute leaves the current
        // method as it is. The array is then recycled.
        if(allCaps)
            setTransformationMethod(allCapsTransformationMethod);
        a.recycle();
    }
}
