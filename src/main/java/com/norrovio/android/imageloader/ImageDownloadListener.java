package com.norrovio.android.imageloader;

import android.graphics.Bitmap;

/**
 * Receives the outcome of an asynchronous download, identified by the tag the caller passed in.
 */
public interface ImageDownloadListener {

	/**
	 * This method will be called on successful download<br />
	 * @param tag
	 * @param result The bitmap
	 */
	public void onImageDownloadResult(String tag, Bitmap result);

	/**
	 * This method will be called, if image download fails<br />
	 * @param tag
	 */
	public void onImageDownloadFailure(String tag);
}
