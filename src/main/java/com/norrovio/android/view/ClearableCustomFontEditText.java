/*
 * A CustomFontEditText that shows a clear icon in its right compound-drawable slot while it has
 * focus and holds text; tapping the icon empties the field. It registers itself with super as its
 * own touch and focus listener. The public setters are overridden to store the caller's listeners,
 * which it then calls from its own handlers. A TextWatcher keeps the icon in step with the text
 * while the field is focused.
 */
package com.norrovio.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ClearableCustomFontEditText extends CustomFontEditText implements View.OnFocusChangeListener, View.OnTouchListener {
    private Drawable mClearIcon;
    private View.OnTouchListener mOnTouchListener;
    private View.OnFocusChangeListener mOnFocusChangeListener;

    public ClearableCustomFontEditText(Context context) {
        super(context);
        init();
    }

    public ClearableCustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableCustomFontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }



    private void init() {
        // Index 2 is the right-hand drawable (the order is left, top, right, bottom). An icon set
        // in the layout is used if present; otherwise a default drawable is used.
        mClearIcon = getCompoundDrawables()[2];

        if (mClearIcon == null) {
            mClearIcon = getResources().getDrawable(R.drawable.ic_clear_search_api_holo_light);
        }

        // setCompoundDrawables uses each drawable's bounds as they are, so the icon needs its
        // intrinsic size set here or it would draw with no size.
        mClearIcon.setBounds(0, 0, mClearIcon.getIntrinsicWidth(), mClearIcon.getIntrinsicHeight());
        // The icon starts hidden; it lives on in mClearIcon while the slot holds null.
        showClearIcon(false);
        // These calls go to super because the overrides below only store the listener, which would
        // never register this object.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(mTextWatcher);
    }

    private void showClearIcon(boolean showIcon) {
        boolean clearIconVisible = getCompoundDrawables()[2] != null;
        // The drawables are replaced only when the visibility actually changes, and the other
        // three slots are kept.
        if (showIcon != clearIconVisible)
            setCompoundDrawables(getCompoundDrawables()[0],
                    getCompoundDrawables()[1],
                    showIcon ? mClearIcon : null,
                    getCompoundDrawables()[3]);
    }

    @Override
    public void setOnTouchListener (OnTouchListener onTouchListener) {
        mOnTouchListener = onTouchListener;
    }

    @Override
    public void setOnFocusChangeListener (OnFocusChangeListener onFocusChangeListener) {
        mOnFocusChangeListener = onFocusChangeListener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            showClearIcon(!TextUtils.isEmpty(getText()));
        } else {
            showClearIcon(false);
        }

        if (mOnFocusChangeListener != null)
            mOnFocusChangeListener.onFocusChange(v, hasFocus);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean res = false;
        if (getCompoundDrawables()[2] != null &&
                event.getX() > (getWidth() - getPaddingRight() - mClearIcon.getIntrinsicWidth())) {
            // Only ACTION_UP clears the text, but every event in the icon area returns true, so
            // the caller's listener never sees it and the view's own touch handling is skipped.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            res = true;
        } else {
            // Touches outside the icon go to the caller's listener; with no listener set, false is
            // returned so normal handling goes on.
            if (mOnTouchListener != null)
                res = mOnTouchListener.onTouch(v, event);
        }
        return res;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The icon is updated only while the field is focused; onFocusChange hides it when
            // focus is lost.
            if (isFocused()) {
                showClearIcon(!TextUtils.isEmpty(s));
            }
        }
    };
}
