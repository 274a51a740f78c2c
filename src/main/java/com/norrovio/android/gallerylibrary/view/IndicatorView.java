/*
 * A clickable view that adds the custom state_indicated to its drawable state while
 * setActive(true) is in effect, so a state-list drawable can mark the current item. Its hit
 * rectangle is widened on each side by pixel margins read from GalleryIndicatorView attributes.
 * Only the constructors that take an AttributeSet read these margins, so the plain-Context
 * constructor leaves them at 0.
 */
package com.norrovio.android.gallerylibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.welnorix.android.gallerylibrary.R;

public class IndicatorView extends View {
    private static final int[] STATE_INDICATED = {
             R.attr.state_indicated
    };
    /**
     * Extra touch margins in pixels, defaulting to 0 when an attribute is absent.
     */
    private int mTouchLeft;
    private int mTouchTop;
    private int mTouchRight;
    private int mTouchBottom;
    private boolean mActive = false;
    
    public IndicatorView(Context context) {
        super(context);
        setClickable(true);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context,attrs);
        setClickable(true);
    }

    
    public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
        setClickable(true);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // The TypedArray is recycled in finally, so it is released even if reading a dimension
        // throws.
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.GalleryIndicatorView);

        try {
            mTouchLeft=a.getDimensionPixelSize(R.styleable.GalleryIndicatorView_hitRectLeft, 0);
            mTouchTop=a.getDimensionPixelSize(R.styleable.GalleryIndicatorView_hitRectTop, 0);
            mTouchRight= a.getDimensionPixelSize(R.styleable.GalleryIndicatorView_hitRectRight, 0);
            mTouchBottom = a.getDimensionPixelSize(R.styleable.GalleryIndicatorView_hitRectBottom, 0); 
        } finally {
            a.recycle();
        }
    }

    public void setActive(boolean active) {
        mActive = active;
        // Rebuilds the drawable state through onCreateDrawableState, so the background switches at
        // once.
        refreshDrawableState();
    }

    @Override
    public void getHitRect(Rect outRect) {
        // Extends each edge outward, for example left 10 with mTouchLeft 8 gives a hit rect
        // starting at 2.
        outRect.set(getLeft()-mTouchLeft, getTop()-mTouchTop, getRight() + mTouchRight,getBottom() +mTouchBottom);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot for the state merged below. Without it, mergeDrawableStates
        // could overflow the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (mActive) {
            mergeDrawableStates(drawableState, STATE_INDICATED);
        }

        return drawableState;
    }
}
