package com.norrovio.android.model;

/**
 * Plain holder for headline text styling. Unset ints read 0, allCaps reads false and customFont
 * reads null; sizes and margins are not checked for negative values.
 */
@Deprecated
public class HeadlineStyle {

    private int marginBottom;
    private int height;
    private int paddingRight;
    private boolean allCaps;
    private String customFont;

    public int getMarginBottom()
    {

        return marginBottom;
    }

    public void setMarginBottom(int marginBottom)
    {

        this.marginBottom = marginBottom;
    }

    public int getHeight()
    {

        return height;
    }

    public void setHeight(int height)
    {

        this.height = height;
    }

    public boolean getAllCaps()
    {

        return allCaps;
    }

    public void setAllCaps(boolean allCaps)
    {

        this.allCaps = allCaps;
    }

    public String getCustomFont()
    {

        return customFont;
    }

    public void setCustomFont(String customFont)
    {

        this.customFont = customFont;
    }

    public int getPaddingRight() {

        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {

        this.paddingRight = paddingRight;
    }

}
