/*
 * Ties both touch entry points to one flag. When the flag is off, the pager neither takes gestures
 * from its children nor scrolls itself.
 */
package com.norrovio.android.gallerylibrary.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off, e.g. while the shown image is zoomed. Pages can
 * still be changed from code.
 */
public class GalleryViewPager extends ViewPager {
    private boolean mPagerEnabled = true;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enablePager(boolean enabled) {
        mPagerEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of short-circuiting, super is not called while the pager is disabled, so
        // ViewPager's drag tracking never sees these events.
        return mPagerEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while disabled reports the event as not consumed.
        return mPagerEnabled && super.onTouchEvent(ev);
    }
}
