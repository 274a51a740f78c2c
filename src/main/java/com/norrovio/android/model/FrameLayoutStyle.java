/*
 * Holds a single int foreground resource, starting at zero, behind a plain getter and setter.
 */
package com.norrovio.android.model;

@Deprecated
public class FrameLayoutStyle {

    private int mForegroundResource;

    public int getForegroundResource() {
        return mForegroundResource;
    }

    public void setForegroundResource(int foregroundResource) {
        this.mForegroundResource = foregroundResource;
    }

}
