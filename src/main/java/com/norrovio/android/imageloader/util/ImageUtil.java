package com.norrovio.android.imageloader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.norrovio.android.imageloader.service.ImageService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Utilities to store images locally.
 * 
 */
public class ImageUtil {
	public static final String IMAGE_DIR = ".images";
	public static final String TAG = "ImageUtil";
	
	/**
	 * Downloads the image into a per-folder cache under ".images" and returns the local path.
	 * Returns null when the URL is empty or "(null)", the local URI cannot be built, the download
	 * fails, or the body is empty. An existing file is reused unless forceReload is set.
	 * Credentials are used only when both username and password are non-empty.
	 */
	public static String storeImage(String image, final String imageFolder, final Context context, boolean forceReload, String username, String password) {
		// Check if image URL available from backend
		String localFile = null;
		if (!TextUtils.isEmpty(image) && !"(null)".equalsIgnoreCase(image)) { //NOI18N
			image = image.trim();
			// Get picture directory on the external storage
			String state = Environment.getExternalStorageState();
			String localPath = null;
			if (Environment.MEDIA_MOUNTED.equals(state)) {
			    File f = context.getExternalFilesDir(null);
			    if (f != null) {
			    	localPath = f.getAbsolutePath();
			    } else {
			    	localPath = context.getFilesDir().getAbsolutePath(); //ensure local path
			    }
			} else {
				localPath = context.getFilesDir().getAbsolutePath(); //ensure local path
			}
			// The name is derived only from the URL, so the same URL always maps to the same file
			// within a folder.
			final String imageFile = toLocalName(image);			
			String localDir = null;
			File localDirFile = null;
			URI localUri = null;
			final String imageUri = image;
			try {
				// Test if local directory exists, create if required
				if (!TextUtils.isEmpty(imageFolder)) {
					localDir = localPath + File.separator + ".images" + //NOI18N
							File.separator + imageFolder;
				} else {
					localDir = localPath + File.separator + ".images";
				}
				localDirFile = new File(localDir);
				// Create image file URI
				localFile = localDir + File.separator + imageFile;
				localFile = localFile.trim();
				// Throws URISyntaxException if error
				localUri = new URI(localFile);
			} catch (URISyntaxException ex) {
				Log.e(TAG, "Cannot create URI for local image: " + ex);
				return null;
			}
			Log.d(TAG, "Copy to local image: " + localFile);
			// Ensure image directory exists
			localDirFile.mkdirs();
			// If requested, ensures we always download the image even if it was already downloaded
			if (forceReload) {
				// Ensures to leave a valid local file name
				deleteImage(localFile);
			}
			// Fetch image if not already present locally
			boolean result = true; // emptyResponse - if the body of the response is empty
			File destFile = new File(localFile);
			localUri = destFile.toURI();
			if (!destFile.exists()) {
				// Copy file to local storage
				InputStream is = null;
				try {
					// Each download has its own service, so parallel downloads keep their URLs.
					ImageService service = new ImageService(context);
					service.setPath(imageUri);
					if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
						is = service.doRequest(username, password);
					} else { 
						is = service.doRequest();
					}
					OutputStream os = new FileOutputStream(destFile);
					BufferedInputStream bis = new BufferedInputStream(is, 8192);
					int bytes_read;
					byte[] buf = new byte[8192];
					while ((bytes_read = bis.read(buf)) != -1) {
						os.write(buf, 0, bytes_read);
						// result stays true until at least one byte is written. An empty body
						// leaves a zero-length file, which is deleted, and null is returned.
						result = false;
					}
					is.close();
					os.flush();
					os.close();
				} catch (Exception e) {
					// On any failure, the input stream is closed, the partial file is deleted and null is returned.
					destFile.delete();
					if (is != null) {
						try{
							is.close();
						} catch (Exception ex) {
							// That's OK
						}	
					}
					Log.w(TAG, "IO problem when copying image to local storage: " + e);
					return null;
				}
				if (result) {
					// If no data corresponding to image file
					Log.w(TAG, "No Image available: " + imageUri);
					// Delete temporary file
					destFile.delete();
					localFile = null;
				}
				else {
					Log.d(TAG, "Image copied to local storage: " + localUri.toString());					 
				}
			} else {
				// Do not store the picture if it already exists locally
				Log.w(TAG, "Local image already exists: " + localUri.toString());
				// localFile already set to existing file 
			}
		} else {
			Log.w(TAG, "Invalid image URL returned from backend: " + image);
		}
		return localFile;
	}
	
	/**
	 * A null path makes new File throw NullPointerException, which is caught and logged.
	 */
	public static void deleteImage(String imageFile) {
	    try {
			File file = new File(imageFile);
			if (file.exists()) {
			    file.delete();
			}	    	
	    }
	    catch (java.lang.NullPointerException e){
	    	Log.w(TAG, "Cannot delete image on local storage: " + imageFile);	
	    }
	}
	
	public static String toLocalName(String image) {
		String imageFile = null;
		Uri uri = Uri.parse(image);
		String lastSegment = uri.getLastPathSegment();
		UrlQuerySanitizer usq = new UrlQuerySanitizer(image);
		// Without this, the sanitizer drops unregistered parameters, so no query values would
		// reach the name.
		usq.setAllowUnregisteredParamaters(true);
		List<UrlQuerySanitizer.ParameterValuePair> params = usq.getParameterList();
        List<String> path = uri.getPathSegments();
        int ix = 0; 
        String objectId = null;
        if (path != null && (ix = path.size()) > -1){
            // ix becomes the index of the second-to-last path segment.
            if ((ix -= 2) >= 0){
		        objectId = path.get(ix);
            }else{
            	objectId = "IMAGE";
            }
        }
		imageFile = objectId.toLowerCase();
		String sp = "";
		
		for (UrlQuerySanitizer.ParameterValuePair p : params) {
			sp += "_" + p.mParameter + "_" + p.mValue;
		}
		imageFile+=Base64.encodeToString(sp.getBytes(), 11);
		
		// The authority and the whole path keep images of different servers and folders apart.
		imageFile = md5((uri.getAuthority() + uri.getPath()).toLowerCase() + "_" + imageFile+"_"+lastSegment.toLowerCase());
		return imageFile;
	}

	/**
	 * Calculate the right Sample Size to scale images to a smaller size, do not scale images up.
	 * @param options
	 *       the options calculated to 
	 * @param reqWidth
	 *       the width to scale down to
	 * @param reqHeight
	 *       the height to scale down to
	 * @return sample size to calculate data for larger images
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		return calculateInSampleSize(options, reqWidth, reqHeight, ScaleMode.DOWNSCALE_ONLY);
	}
	
	/**
	 * Create a instance of <code>Options</code> for reading and sampling bitmaps
	 * from a file or binary stream. 
	 * 
	 * @return A Option object initialized with the required options
	 */
	public static BitmapFactory.Options standardOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Makes the pixel memory purgeable (internal Bitmap memory) and this allocates 
		//   the memory in a native heap (not in the Dalvik heap), decode the bitmap to a byte array in 
		//   the Dalvik heap, then copy the byte array into the pixel buffer (internal Bitmap memory)
		options.inPurgeable = true; 
		// The resulting byte streams can be immutable, ie InputStream, or mutable, ie ByteArayInputStream
		// In the mutable case we want InputShareable = false
		options.inInputShareable = true; 
		// We don't need that much quality, consumes 2 bytes per pixel
    	options.inPreferredConfig = Bitmap.Config.RGB_565;
    	
    	return options;
	}
	
	/**
	 * Decodes the image file, sampled down towards the requested size.
	 * @param imageUri
	 * @param size
	 * @return
	 */
	public static Bitmap scaleBitmap(String imageUri, int... size) {
		// initialize sizes to 0
		int x = 0;
		int y = 0;
		// A single 0 decodes at full size. One nonzero value is used for both sides; with two
		// values, a 0 on one side takes the other. Examples: (200) gives 200x200, (0,150) gives
		// 150x150, (300,0) gives 300x300. Calling with no arguments throws
		// ArrayIndexOutOfBoundsException.
		if (!((size.length == 1) && (size[0] == 0))) {
			// size has to be at least one dimension of the output size
			x = size[0] != 0? size[0] : size[1];
			if (size.length == 2 && size[1] != 0) {
				y = size[1];
			} else {
				y = x;
			}
		}
		BitmapFactory.Options options = standardOptions();
		if (x != 0) { // get the dimensions without decoding the actual bitmap
			// The first pass fills only outWidth and outHeight; the second decode uses the
			// computed sample size.
			options.inJustDecodeBounds = true;
	    	BitmapFactory.decodeFile(imageUri, options);
	    	options.inSampleSize = calculateInSampleSize(options, x, y);
	    	// And this time decode the bitmap
			options.inJustDecodeBounds = false;
		}
		// if both 0x0 then simply load the bitmap as is
    	return BitmapFactory.decodeFile(imageUri, options);	
}
	
	/**
	 * Only DOWNSCALE_ONLY and SCALE_ALWAYS compute a sample (sampling can only shrink). Other
	 * modes, any zero dimension, or both sides -1 return 1. A -1 side is derived from the image's
	 * aspect ratio.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, ScaleMode scale) {
	    // Raw dimensions of the image without decoding it
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;
	    // Only downscale when all sizes are set and at least one requested size is given
		if ((scale != ScaleMode.DOWNSCALE_ONLY && scale != ScaleMode.SCALE_ALWAYS) || height == 0 || width == 0 || reqHeight == 0 || reqWidth == 0 
				|| (reqHeight == -1 && reqWidth == -1)) {
			return inSampleSize;
		}
		if (reqHeight == -1) {
			// Use image proportions but do not exceed limit
			reqHeight = Math.round(reqWidth * ((float)height / (float) width));
		} 
		if (reqWidth == -1) {
			// Use image proportions but do not exceed limit
			reqWidth = Math.round(reqHeight * ((float)width / (float) height));
		}
	    // The sample follows the shorter side. Example: a 1000x500 image with reqWidth 200 and
	    // reqHeight -1 gets reqHeight round(200*0.5)=100, then inSampleSize round(500/100)=5.
	    if (width > height && height > reqHeight) {
	        // Calculate ratio of height and requested height
	        inSampleSize = Math.round((float)height / (float)reqHeight);
	    } 
	    if (width < height && width > reqWidth) {
	        // Calculate ratio of width and requested width
	        inSampleSize = Math.round((float)width / (float)reqWidth);
	    }
	    // A square image takes the smaller of the two ratios, so neither side drops below its
	    // requested size by more than rounding.
	    if (width == height) {
	        // Calculate a ratio which does not exceed either the width or height
	    	final int inSampleSizeHeight = Math.round((float)height / (float)reqHeight);
	    	final int inSampleSizeWidth = Math.round((float)width / (float)reqWidth);
	    	inSampleSize = Math.min(inSampleSizeHeight, inSampleSizeWidth);
	    }
	    return inSampleSize;
	}
	
	/**
	 * If MD5 is unavailable, the input string is returned unchanged.
	 */
	private static String md5(String s) {
		String hash = s;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            // Each byte adds one or two hex digits with no zero padding, so name length varies.
            // Changing the format would rename every cached file.
            for (int i=0; i<messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            hash =  hexString.toString();            
        } catch (NoSuchAlgorithmException e) {
            Log.e("ImageUtil", e.getMessage());
        }
        return hash;
    }
	
}
