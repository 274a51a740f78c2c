/*
 * Deprecated mutable holder of a left margin, a bottom margin, a height, an all-caps flag and a
 * custom font name. Nothing is validated.
 */
package com.norrovio.android.model;

/**
 * Plain holder for subheadline text styling. Unset ints read 0, allCaps reads false and customFont
 * reads null.
 */
@Deprecated
public class SubheadlineStyle {

    private int marginLeft;
    private int marginBottom;
    private int height;
    private boolean allCaps;
    private String customFont;

    public int getMarginLeft() {

        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {

        this.marginLeft = marginLeft;
    }

    public int getMarginBottom() {

        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {

        this.marginBottom = marginBottom;
    }

    public int getHeight() {

        return height;
    }

    public void setHeight(int height) {

        this.height = height;
    }

    /**
     * Named with get rather than is, so code that looks this boolean up by name has to use
     * getAllCaps.
     */
    public boolean getAllCaps() {

        return allCaps;
    }

    public void setAllCaps(boolean allCaps) {

        this.allCaps = allCaps;
    }

    public String getCustomFont() {

        return customFont;
    }

    /**
     * Stores the string as given. Passing null brings back the default state in which no font name
     * is set.
     */
    public void setCustomFont(String customFont) {

        this.customFont = customFont;
    }

}
