/*
 * A FrameLayout that, when disabled, draws a colour over its children and cannot be clicked.
 * readStyles runs in every constructor. It saves the foreground set at construction, reads the
 * viewLibEnabled flag, picks the disabled colour, and applies the state through setEnabled. The
 * disabled colour comes, in order of preference, from a colour resource reference, an inline
 * colour, or a default resource. The overridden setClickable keeps clickable false while the
 * layout is disabled.
 */
package com.norrovio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DisableFrameLayout extends FrameLayout {
    private Drawable mForegroundDrawable;
    private Drawable mDisabledForegroundDrawable;
    private boolean mEnabled;
    public DisableFrameLayout (Context context){
        super(context);
        TypedArray a = context.obtainStyledAttributes(R.styleable.DisableFrameLayout);
        readStyles(a);
        a.recycle();
    }

    public DisableFrameLayout (Context context, AttributeSet attrs){
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DisableFrameLayout);
        readStyles(a);
        a.recycle();
    }

    public DisableFrameLayout (Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DisableFrameLayout, defStyle, 0);
        readStyles(a);
        a.recycle();
    }

    private void readStyles (TypedArray styles) {
        // This foreground is the one restored whenever the layout is enabled again.
        mForegroundDrawable = getForeground();
        // The default is false, so the layout starts disabled unless the attribute says otherwise.
        mEnabled = styles.getBoolean(R.styleable.DisableFrameLayout_viewLibEnabled, false);

        /*default*/
        mDisabledForegroundDrawable = new ColorDrawable(getResources().getColor(R.color.disabled_frame_layout_def));

        /*if there is a color resource id*/
        int disabledForegroundResourceId = styles.getResourceId(R.styleable.DisableFrameLayout_viewLibDisabledColor, -1);
        // getResourceId returns -1 when the attribute is missing or is not a reference, so an
        // inline colour goes to the else branch.
        if(disabledForegroundResourceId >= 0) {
            mDisabledForegroundDrawable = new ColorDrawable(getResources().getColor(disabledForegroundResourceId));
        }
        /*if there is just a color*/
        else {
            int disabledForegroundColor = styles.getColor(R.styleable.DisableFrameLayout_viewLibDisabledColor, -1);
            // hasValue decides the case because -1 is itself a valid colour (opaque white,
            // 0xFFFFFFFF) and cannot mark a missing value.
            if (styles.hasValue(R.styleable.DisableFrameLayout_viewLibDisabledColor))
                mDisabledForegroundDrawable = new ColorDrawable(disabledForegroundColor);
        }

        // Applying the state here makes the foreground and clickability match the attribute from
        // the start.
        setEnabled(mEnabled);
    }

    public boolean isEnabeld () {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        // mEnabled is set before setClickable runs, so the override below passes true through when
        // enabling.
        mEnabled = enabled;
        if (enabled) {
            setForeground(mForegroundDrawable);
            setClickable(true);
        } else {
            setForeground(mDisabledForegroundDrawable);
            setClickable(false);
        }
    }

    public void setClickable (boolean clickable) {
        // While disabled, every call ends up as false; while enabled, the requested value is
        // applied.
        super.setClickable(mEnabled ? clickable : false);
    }

    public void setDisabledColorResource (int disabledColor) {
        // Only the stored drawable is replaced; a layout that is already disabled keeps showing
        // the old colour until setEnabled(false) runs again.
        mDisabledForegroundDrawable = new ColorDrawable(getResources().getColor(disabledColor));
    }
}
