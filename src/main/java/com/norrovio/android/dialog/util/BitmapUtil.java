package com.norrovio.android.dialog.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * Loads image files for the dialogs.
 */
public class BitmapUtil {

	/**
	 * Decodes an image file, sampled down by powers of two while it is at least twice as large as
	 * the screen in both directions.
	 *
	 * @return the bitmap, or null if the file cannot be decoded
	 */
	public static Bitmap getBitmap(String imagePath, Context context) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= metrics.widthPixels
				&& options.outHeight / (sampleSize * 2) >= metrics.heightPixels) {
			sampleSize *= 2;
		}

		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(imagePath, options);
	}
}
