/*
 * Mutable holder for three int style values: a background resource, a padding and a height. Each
 * one is set and read through a plain getter and setter with no checks, and starts at zero until
 * set.
 */
package com.norrovio.android.model;

@Deprecated
public class ContainerStyle {

    private int mBackgroundResource;
    private int mPadding;
    private int mHeight;

    public int getBackgroundResource() {

        return mBackgroundResource;
    }

    public void setBackgroundResource(int backgroundResource) {

        this.mBackgroundResource = backgroundResource;
    }

    public int getPadding() {

        return mPadding;
    }

    public void setPadding(int padding) {

        this.mPadding = padding;
    }

    public int getHeight() {

        return mHeight;
    }

    public void setHeight(int height) {

        this.mHeight = height;
    }

}
