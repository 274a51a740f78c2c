/*
 * Supplies bitmaps to ImageResizer. processBitmap turns the data into a string, has
 * ImageUtil.storeImage save the image and return a local file path, and decodes that file
 * down-sampled to the inherited mImageWidth and mImageHeight. It returns null when storing gives
 * no file.
 */
package com.norrovio.android.gallerylibrary.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.norrovio.android.imageloader.util.ImageUtil;

public class ImageFetcher extends ImageResizer {
	private static final String TAG = "ImageFetcher";
    private Context mContext;
    public ImageFetcher(Context context, int imageWidth, int imageHeight) {
        super(context, imageWidth, imageHeight);
        mContext=context;
    }

    public ImageFetcher(Context context, int imageSize) {
        super(context, imageSize);
        mContext=context;
    }
       
    private Bitmap processBitmap(String data) {
    	  Bitmap bitmap = null;
    	  // Passes an empty subdirectory, no forced reload and empty credentials.
    	  String file=ImageUtil.storeImage(data, "", mContext, false, "", "");
    	  if(file != null){
    		  bitmap = decodeSampledBitmapFromFile(file, mImageWidth, mImageHeight); 
    	  }

          return bitmap;
    	
    }
    
 
    @Override
    protected Bitmap processBitmap(Object data) {
        return processBitmap(String.valueOf(data));
    }

}
