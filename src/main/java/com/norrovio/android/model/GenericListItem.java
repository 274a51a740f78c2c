/*
 * List entry whose headline, subheadline and description are fixed at construction, while the
 * image URL and the default and error image resources can be changed later through setters. The
 * three-, two- and one-argument constructors chain into the six-argument one, passing null for
 * missing text or URL and -1 for missing resources.
 */
package com.norrovio.android.model;

@Deprecated
public class GenericListItem {

    private String mHeadline;
    private String mSubheadline;
    private String mDescription;
    private String mImageUrl;
    /**
     * -1 means "no resource"; these initializers keep that value wherever a constructor does not
     * assign the field.
     */
    private int mDefaultImageResource = -1;
    private int mErrorImageResource = -1;

    /**
     * Resource-only constructor: no image URL is set, and the error resource keeps its -1
     * initializer, so the given resource is the only image the item carries.
     */
    public GenericListItem(String headline, String subheadline, String text, int imageResource) {
        mHeadline = headline;
        mSubheadline = subheadline;
        mDescription = text;
        mDefaultImageResource = imageResource;
    }

    public GenericListItem(String headline, String subheadline, String text, String imageUrl,
                           int defaultImageResource, int errorImageResource) {
        mHeadline = headline;
        mSubheadline = subheadline;
        mDescription = text;
        mImageUrl = imageUrl;
        mDefaultImageResource = defaultImageResource;
        mErrorImageResource = errorImageResource;
    }

    /**
     * Text-only form: no URL and both resources are -1, so the item carries no image at all.
     */
    public GenericListItem(String headline, String subheadline, String text) {
        this(headline, subheadline, text, null, -1, -1);
    }

    public GenericListItem(String headline, String subheadline) {
        this(headline, subheadline, null, null, -1, -1);
    }

    public GenericListItem(String headline) {
        this(headline, null, null, null, -1, -1);
    }

    public String getHeadline() {
        return mHeadline;
    }

    public String getSubheadline() {
        return mSubheadline;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public int getDefaultImageResource() {
        return mDefaultImageResource;
    }

    public void setDefaultImageResource(int imageResource) {
        mDefaultImageResource = imageResource;
    }

    public int getErrorImageResource() {
        return mErrorImageResource;
    }

    public void setErrorImageResource(int errorImageResource) {
        mErrorImageResource = errorImageResource;
    }

}
