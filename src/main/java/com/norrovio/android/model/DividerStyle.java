/*
 * Mutable holder for divider styling: left and right margins, a background resource and a height,
 * all ints that start at zero. The getters and setters only store and return these values. Nothing
 * checks ranges or whether the resource id exists, so callers must supply values that make sense
 * where the style is applied.
 */
package com.norrovio.android.model;

@Deprecated
public class DividerStyle {

    private int mMarginLeft;
    private int mMarginRight;
    private int mBackgroundResource;
    private int mHeight;

    public int getBackgroundResource() {
        return mBackgroundResource;
    }

    public void setBackgroundResource(int backgroundResource) {
        this.mBackgroundResource = backgroundResource;
    }

    public int getMarginLeft() {

        return mMarginLeft;
    }

    public void setMarginLeft(int marginLeft) {

        this.mMarginLeft = marginLeft;
    }

    public int getMarginRight() {

        return mMarginRight;
    }

    public void setMarginRight(int marginRight) {

        this.mMarginRight = marginRight;
    }

    public int getHeight() {

        return mHeight;
    }

    public void setHeight(int height) {

        this.mHeight = height;
    }
}
