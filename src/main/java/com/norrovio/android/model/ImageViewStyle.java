/*
 * Deprecated mutable holder of a width, a height, four margins and a scale type index. No unit,
 * range or validation is applied to any of them.
 */
package com.norrovio.android.model;

/**
 * Plain holder for image view styling. Every value is an int that reads 0 until set; the scale
 * type is an index in android:scaleType order (0 = matrix … 7 = centerInside).
 */
@Deprecated
public class ImageViewStyle {

    /**
     * Plain ints with no check, so negative or zero sizes are stored exactly as given.
     */
    private int mWidth;
    private int mHeight;
    /**
     * The four margins are independent of each other. Setting one leaves the other three
     * unchanged.
     */
    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;
    private int mScaleType;

    public int getWidth() {

        return mWidth;
    }

    public void setWidth(int width) {

        this.mWidth = width;
    }

    public int getHeight() {

        return mHeight;
    }

    public void setHeight(int height) {

        this.mHeight = height;
    }

    public int getMarginLeft() {

        return mMarginLeft;
    }

    public void setMarginLeft(int marginLeft) {

        this.mMarginLeft = marginLeft;
    }

    public int getMarginTop() {

        return mMarginTop;
    }

    public void setMarginTop(int marginTop) {

        this.mMarginTop = marginTop;
    }

    public int getMarginRight() {

        return mMarginRight;
    }

    public void setMarginRight(int marginRight) {

        this.mMarginRight = marginRight;
    }

    public int getMarginBottom() {

        return mMarginBottom;
    }

    public void setMarginBottom(int marginBottom) {

        this.mMarginBottom = marginBottom;
    }

    public int getScaleType() {

        return mScaleType;
    }

    /**
     * Any int is stored, including values outside 0 to 7. Turning the index into a real scale type
     * is left to the reader.
     */
    public void setScaleType(int scaleType) {

        this.mScaleType = scaleType;
    }

}
