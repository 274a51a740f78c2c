/*
 * Holds a target width and height and decodes files at that size through ImageUtil.scaleBitmap.
 * The Context arguments are accepted but not stored.
 */
package com.norrovio.android.gallerylibrary.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.norrovio.android.imageloader.util.ImageUtil;

/**
 * Decodes local image files sampled down towards a fixed width and height.
 */
public class ImageResizer {
    /**
     * Protected, so subclasses can change the target size after the object is built.
     */
    protected int mImageWidth;
    protected int mImageHeight;

    public ImageResizer(Context context, int imageWidth, int imageHeight) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    /**
     * Gives a square target, so imageSize 200 means 200 by 200.
     */
    public ImageResizer(Context context, int imageSize) {
        this(context, imageSize, imageSize);
    }

    /**
     * Decodes the file whose path is the string form of data.
     */
    protected Bitmap processBitmap(Object data) {
        // String.valueOf turns a null argument into the text "null", so null data is decoded as a
        // file of that name instead of throwing.
        return decodeSampledBitmapFromFile(String.valueOf(data), mImageWidth, mImageHeight);
    }

    /**
     * Decodes the file, sampled down so that it is not much larger than the requested size.
     * Returns null if the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
        return ImageUtil.scaleBitmap(filename, reqWidth, reqHeight);
    }
}
