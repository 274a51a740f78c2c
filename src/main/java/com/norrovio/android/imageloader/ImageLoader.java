package com.norrovio.android.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.norrovio.android.imageloader.util.ImageUtil;
import com.norrovio.android.imageloader.util.ScaleMode;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Downloads images into local storage through ImageUtil.storeImage and decodes them, optionally
 * subsampled. Each instance owns its own thread pool for asynchronous downloads.
 */
public class ImageLoader {
	private final String TAG = ImageLoader.class.getName();

	private Context context;
	private Executor executer;
	private int retryCount = 0;
	
	public ImageLoader(Context context) {
		this.context = context;
		// At most two asynchronous downloads run at once per loader, and further ones wait in the
		// queue. Idle threads end after a second, so a discarded loader leaves none behind.
		ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		pool.allowCoreThreadTimeOut(true);
		executer = pool;
	}

	/**
	 * Set the numbers of retries we try to download an image. The implemented algorithm is simple,
	 * we're not using a incremental backoff time. By default there is no retry.<br />
	 * @param count Numbers of retries
	 */
	public void setRetryCount(int count)
	{
		// Total attempts are count + 1. A negative count makes no attempt at all, so downloads
		// return null.
		retryCount = count;
	}

	/**
	 * Fetch image by a URI synchronously. If the image does not exists or an error
	 * occurs, <code>null</code> will be returned.
	 * @param context The application context
	 * @param uri The URI of the image
	 * @param options
	 * @param forceReload Should we try to load a updated version of the image
	 * @return <code>null</code> or a valid bitmap describing the image
	 */
	public Bitmap downloadImageSynchronously(Context context, String uri, BitmapFactory.Options options,
			boolean forceReload)
	{
		return downloadImageSynchronously(context, uri, "", options, forceReload, ScaleMode.SCALE_NEVER, 0);
	}

	/**
	 * Fetch image by a URI synchronously. If the image does not exists or an error
	 * occurs, <code>null</code> will be returned.
	 * @param context The application context
	 * @param uri The URI of the image
	 * @param subDir A sub directory to keep files separated
	 * @param options
	 * @param forceReload Should we try to load a updated version of the image
	 * @return <code>null</code> or a valid bitmap describing the image
	 */
	public Bitmap downloadImageSynchronously(Context context, String uri, String subDir, BitmapFactory.Options options,
			boolean forceReload)
	{
		return downloadImageSynchronously(context, uri, subDir, options, forceReload, ScaleMode.SCALE_NEVER, 0);
	}

	/**
	 * Fetch image by a URI synchronously. If the image does not exists or an error
	 * occurs, <code>null</code> will be returned.
	 * The image will be scaled internally <b>before</b> we're creating the bitmap
	 * @param context The application context
	 * @param uri The URI of the image
	 * @param options
	 * @param forceReload Should we try to load a updated version of the image
	 * @param mode The mode the scale is applied
	 * @param dimension An integer array with exactly 1 or 2 integers,
	 * <ul>
	 * 	<li>dimension[0]: The maximum width, the image is scaled to, in pixels</li>
	 *  <li>dimension[1]: (Optional) The maximum height, the image is scaled to, in pixels</li>
	 * </ul>
	 * @return <code>null</code> or a valid bitmap describing the image
	 */
	public Bitmap downloadImageSynchronously(Context context, String uri, BitmapFactory.Options options,
			boolean forceReload, ScaleMode mode, int...dimension)
	{
		return downloadImageSynchronously(context, uri, "", options, forceReload, mode, dimension);
	}

	/**
	 * Fetch image by a URI synchronously. If the image does not exists or an error
	 * occurs, <code>null</code> will be returned.
	 * The image will be scaled internally <b>before</b> we're creating the bitmap
	 * @param context The application context
	 * @param uri The URI of the image
	 * @param subDir A sub directory to keep files separated
	 * @param options
	 * @param forceReload Should we try to load a updated version of the image
	 * @param mode The mode the scale is applied
	 * @param dimension An integer array with exactly 1 or 2 integers,
	 * <ul>
	 * 	<li>dimension[0]: The maximum width, the image is scaled to, in pixels</li>
	 *  <li>dimension[1]: (Optional) The maximum height, the image is scaled to, in pixels</li>
	 * </ul>
	 * @return <code>null</code> or a valid bitmap describing the image
	 */
	public Bitmap downloadImageSynchronously(Context context, String uri, String subDir, BitmapFactory.Options options,
			boolean forceReload, ScaleMode mode, int...dimension)
	{
		// Synchronous downloads send empty credentials and no tag.
		DownloadConfiguration config = new DownloadConfiguration();
		config.uri = uri;
		config.subDir = subDir;
		config.options = options;
		config.forceReload = forceReload;
		config.scalemode = mode;
		config.username = "";
		config.password = "";
		config.dimension = dimension;
		return downloadAndScale(context, config);
	}

	/**
	 * Convert the URI of an online resource to a URI pointing to a file on the local phone
	 * @param uri The URI of the remote resource (e.g the logo on a server)
	 * @param subDir A subdirectory to keep files separated
	 * @return The URI to the local file
	 */
	public String getLocalUri(String uri, String subDir)
	{
		// Files go under the external files folder when storage is mounted, and under the internal
		// files folder otherwise. Inside it they sit in ".images", plus the subdirectory if one is
		// given.
		String state = Environment.getExternalStorageState();
		String localPath;
		//	check if external storage is available
		if(Environment.MEDIA_MOUNTED.equals(state))
		{
			File localPictDir = context.getExternalFilesDir(null);
			localPath = localPictDir.getAbsolutePath();
		}
		else
		{
			localPath = context.getFilesDir().getAbsolutePath();
		}
		if(!TextUtils.isEmpty(subDir))
		{
			localPath += File.separator+".images"+File.separator+subDir;
		}
		else
		{
			localPath += File.separator+".images";
		}
		// The file name is derived from the URI by ImageUtil.toLocalName.
		localPath += File.separator+ImageUtil.toLocalName(uri);
		return localPath;
	}

	/**
	 * This method will download an image asynchronously.
	 * @param context
	 * @param listener
	 * @param tag
	 * @param uri
	 * @param options
	 * @param forceReload
	 */
	public void downloadImageAsynchronously(Context context, ImageDownloadListener listener, String tag, String uri
			, BitmapFactory.Options options, boolean forceReload)
	{
		downloadImageAsynchronously(context, listener, tag, uri, "", options, forceReload, "", "", ScaleMode.SCALE_NEVER);
	}

	/**
	 * This method will download an image asynchronously.
	 * @param context
	 * @param listener
	 * @param tag
	 * @param uri
	 * @param subDir
	 * @param options
	 * @param forceReload
	 */
	public void downloadImageAsynchronously(Context context, ImageDownloadListener listener, String tag, String uri, String subDir
			, BitmapFactory.Options options, boolean forceReload)
	{
		downloadImageAsynchronously(context, listener, tag, uri, subDir, options, forceReload, "", "", ScaleMode.SCALE_NEVER);
	}

	/**
	 * This method will download an image asynchronously.
	 * @param context
	 * @param listener
	 * @param tag
	 * @param uri
	 * @param options
	 * @param forceReload
	 * @param username
	 * @param password
	 */
	public void downloadImageAsynchronously(Context context, ImageDownloadListener listener, String tag, String uri
			, BitmapFactory.Options options, boolean forceReload, String username, String password)
	{
		downloadImageAsynchronously(context, listener, tag, uri, "", options, forceReload, username, password, ScaleMode.SCALE_NEVER);
	}

	/**
	 * This method will download an image asynchronously.
	 * @param context
	 * @param listener
	 * @param tag
	 * @param uri
	 * @param subDir
	 * @param options
	 * @param forceReload
	 * @param username
	 * @param password
	 */
	public void downloadImageAsynchronously(Context context, ImageDownloadListener listener, String tag, String uri, String subDir
			, BitmapFactory.Options options, boolean forceReload, String username, String password)
	{
		downloadImageAsynchronously(context, listener, tag, uri, subDir, options, forceReload, username, password, ScaleMode.SCALE_NEVER);
	}

	/**
	 * This method will download an image asynchronously.
	 * The image will be scaled internally before we're creating the bitmap
	 * @param context
	 * @param listener
	 * @param tag
	 * @param uri
	 * @param options
	 * @param forceReload
	 * @param mode
	 * @param dimension
	 */
	public void downloadImageAsynchronously(Context context, ImageDownloadListener listener, String tag, String uri
			, BitmapFactory.Options options, boolean forceReload, ScaleMode mode, int...dimension)
	{
		downloadImageAsynchronously(context, listener, tag, uri, "", options, forceReload, "", "", mode, dimension);
	}

	/**
	 * This method will download an image asynchronously.
	 * The image will be scaled internally before we're creating the bitmap
	 * @param context
	 * @param listener
	 * @param tag
	 * @param uri
	 * @param subDir
	 * @param options
	 * @param forceReload
	 * @param username
	 * @param password
	 * @param mode
	 * @param dimension An integer array with exactly 1 or 2 integers,
	 * <ul>
	 * 	<li>dimension[0]: The maximum width, the image is scaled to, in pixels</li>
	 *  <li>dimension[1]: (Optional) The maximum height, the image is scaled to, in pixels</li>
	 * </ul>
	 */
	public void downloadImageAsynchronously(Context context, ImageDownloadListener listener, String tag, String uri, String subDir
			, BitmapFactory.Options options, boolean forceReload, String username, String password, ScaleMode mode, int...dimension)
	{
		// The listener is handed to the task, so each download reports to the listener given with it.
    	DownloadConfiguration config = new DownloadConfiguration();
    	config.tag = tag;
    	config.uri = uri;
    	config.subDir = subDir;
    	config.options = options;
    	config.forceReload = forceReload;
    	config.username = username;
    	config.password = password;
    	config.scalemode = mode;
    	config.dimension = dimension;
    	try {
    		// If the executor rejects the task, failure is reported at once on the calling thread.
    		new AsyncImageTask(listener).executeOnExecutor(executer, config);
    	} catch (RejectedExecutionException e) {
    		listener.onImageDownloadFailure(tag);
    	}
	}

	/**
	 * Download the image and scale it locally, depending on the dimension in the configuration.
	 * @param config A DownloadConfiguration DTO class, holding all needed configuration information
	 * @return Either a successfully downloaded and decoded Bitmap or <code>null</code>
	 */
	private Bitmap downloadAndScale(Context context, DownloadConfiguration config)
	{
		Bitmap result = null;
		// A missing or zero dimension falls back to the other one. {200} gives 200x200, {0,300}
		// gives 300x300, {200,0} gives 200x200 and {200,300} gives 200x300. {0}, {0,0} or an empty
		// array leave x at 0, which turns scaling off.
		int x = 0, y = 0;
		if(config.scalemode != ScaleMode.SCALE_NEVER && config.dimension.length > 0)
		{
			if(!(config.dimension.length == 1 && config.dimension[0] == 0))
			{
				if(config.dimension[0] != 0)
				{
					x = config.dimension[0];
				}
				else
				{
					x = config.dimension[1];
				}
				if(config.dimension.length == 2 && config.dimension[1] != 0)
				{
					y = config.dimension[1];
				}
				else
				{
					y = x;
				}
			}
		}

		// Each attempt stores the image again and decodes it. The loop stops at the first non-null
		// bitmap and returns null if every attempt fails.
		for(int i=0; i <= retryCount; i++)
		{
			String localUri = ImageUtil.storeImage(config.uri, config.subDir, context, config.forceReload, config.username, config.password);
			if(localUri != null)
			{
				if(config.options == null)
				{
					// Missing options are replaced by ImageUtil.standardOptions and kept in the
					// config, so later attempts reuse that object.
					config.options = ImageUtil.standardOptions();
				}
				if(x != 0 && config.scalemode != ScaleMode.SCALE_NEVER)
				{
					// The first decode reads only the image size, and inSampleSize is computed
					// from it for x, y and the mode. The second decode then builds the subsampled
					// bitmap.
					config.options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(localUri, config.options);
					config.options.inSampleSize = ImageUtil.calculateInSampleSize(config.options, x, y, config.scalemode);
					config.options.inJustDecodeBounds = false;
				}
				Log.d(TAG, "Scaled to "+(x > 0 ? "x,y: "+x+","+y+" ("+config.options.inSampleSize+")" : "not"));
				result = BitmapFactory.decodeFile(localUri, config.options);
				if(result != null)
				{
					break;
				}
			}
		}

		return result;
	}

    /**
     * Runs downloadAndScale on the loader's executor and reports the result to the task's
     * listener by tag.
     */
    private class AsyncImageTask extends AsyncTask<DownloadConfiguration, Void, Bitmap>
    {
    	private String tag;
    	private final ImageDownloadListener listener;

    	AsyncImageTask(ImageDownloadListener listener) {
    		this.listener = listener;
    	}

        @Override
        protected Bitmap doInBackground(DownloadConfiguration... params) {
        	DownloadConfiguration config = params[0];
        	// The tag is kept in the task because onPostExecute receives only the bitmap.
        	tag = config.tag;
        	return downloadAndScale(context, config);
        }

        @Override
        protected void onPostExecute(Bitmap result)
        {
        	if(result != null)
        	{
        		listener.onImageDownloadResult(tag, result);
        	}
        	else
        	{
        		listener.onImageDownloadFailure(tag);
        	}
        }
    }

    /**
     * Holds every parameter of one download request.
     */
    private class DownloadConfiguration
    {
    	String tag;
    	String uri;
    	String subDir;
    	BitmapFactory.Options options;
    	boolean forceReload;
    	String username;
    	String password;
    	ScaleMode scalemode;
    	int dimension[];
    }

	/**
	 * Kills all the images in the storage location of the
	 * images.
	 * @param context application context
	 */
	public void deleteAllImages(Context context)
    {
    	// Uses the same base folder as getLocalUri. Only direct entries of ".images" are deleted,
    	// and a subdirectory is removed only if it is empty.
    	String state = Environment.getExternalStorageState();
		String localPath;
		//	check if external storage is available
		if(Environment.MEDIA_MOUNTED.equals(state))
		{
			File localPictDir = context.getExternalFilesDir(null);
			localPath = localPictDir.getAbsolutePath();
		}
		else
		{
			localPath = context.getFilesDir().getAbsolutePath();
		}

		localPath += File.separator + ".images";
    	File localDir = new File(localPath);
    	// listFiles gives null when the folder is missing, which leaves nothing to delete.
    	File[] fileList = localDir.listFiles();
	    if(fileList != null)
	    {
		    for(int i=0; i<fileList.length; i++) {
		    	File file = fileList[i];
		    	if(file.exists())
	    		{
		    		file.delete();
	    		}
		    }
	    }
    }

	/**
	 * Kills all the images in the storage location of the
	 * images, except for the ones in the exceptionList.
	 * @param context app context
	 * @param exceptionList a ArrayList containing absolute paths of files that should not be deleted from storage
	 */
	public void deleteAllImagesExcept(Context context, ArrayList<String> exceptionList)
    {
    	String state = Environment.getExternalStorageState();
		String localPath;
		//	check if external storage is available
		if(Environment.MEDIA_MOUNTED.equals(state))
		{
			File localPictDir = context.getExternalFilesDir(null);
			localPath = localPictDir.getAbsolutePath();
		}
		else
		{
			localPath = context.getFilesDir().getAbsolutePath();
		}

		localPath += File.separator + ".images";
    	File localDir = new File(localPath);
    	File[] fileList = localDir.listFiles();
	    if(fileList != null)
	    {
		    for(int i=0; i<fileList.length; i++) {
		    	File file = fileList[i];
		    	// Entries are matched by the exact absolute path string. A path written any other
		    	// way is still deleted.
		    	if(file.exists()
		    			&& !exceptionList.contains(file.getAbsolutePath()))
	    		{
		    		file.delete();
	    		}
		    }
	    }
    }
}
