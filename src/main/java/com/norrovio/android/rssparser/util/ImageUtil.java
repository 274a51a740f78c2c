package com.norrovio.android.rssparser.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.norrovio.android.rssparser.service.ImageService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

/**
 * Utility to manage client side image storage.
 * <p/>
 */
public class ImageUtil {

    public static final String TAG = "ImageUtil";
    /**
     * One service is reused by every storeImage call; its path is overwritten on each call.
     */
    private static ImageService imageService = null;

    /**
     * Store an image from a given URL to local storage. Image is only stored if
     * it does not already exist in destination storage.
     *
     * @param url remote image URL
     * @param destination sub directory to store the image in
     * @return String local file path or null if storage failed.
     */
    public static String storeImage(String url, String destination, Context context) {
        InputStream is = null;
        String localUri = null;
        // Null, empty and the literal text "(null)" in any case are rejected, and null is
        // returned.
        if (null != url && !"".equals(url) && !"(null)".equalsIgnoreCase(url)) {
            String sdCardStatus = Environment.getExternalStorageState();
            String localPath = null;
            // Mounted external storage uses the public pictures directory; otherwise the app's
            // internal files directory is used.
            if (Environment.MEDIA_MOUNTED.equals(sdCardStatus)) {
                // External storage is available: use the public pictures directory
                File localPictDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES);
                localPath = localPictDir.getAbsolutePath();
            } else {
                // Fall back to the app's private internal storage
                localPath = context.getFilesDir().getAbsolutePath();
            }

            String imageFile = toLocalName(url);
            if (imageFile == null) {
                Log.w(TAG, "Cannot derive local image name from URL: " + url);
                return null;
            }
            File localDirFile;
            try {
                String localDir = localPath + File.separator + destination;
                localDirFile = new File(localDir);
                localUri = localDir + File.separator + imageFile;
                // Built only to check that the path parses as a URI; a failure returns null before
                // anything is written.
                new URI(localUri);
            } catch (URISyntaxException e) {
                Log.e(TAG, "Cannot create URI for local image: " + e);
                return null;
            }
            Log.d(TAG, "Copy to local image: " + localUri);
            File file = new File(localUri);
            // Rejects a destination or file name that, once ".." and links are resolved, points
            // outside the destination directory.
            if (!isWithinDirectory(localDirFile, file)) {
                Log.w(TAG, "Local image path outside of destination directory: " + localUri);
                return null;
            }
            localDirFile.mkdirs();
            URI localFileUri = file.toURI();
            // An existing file is never downloaded again; its path is returned unchanged.
            if (!file.exists()) {
                try {
                    ImageService service = getImageService(context);
                    service.setPath(url);
                    is = service.doRequest();
                    OutputStream output = new FileOutputStream(file);
                    BufferedInputStream inputStream = new BufferedInputStream(is, 8192);
                    byte data[] = new byte[8192];
                    int count;
                    while ((count = inputStream.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    is.close();
                    // Flush the file.
                    output.flush();
                    output.close();
                } catch (IOException e) {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception ex) {
                            // Nothing to do
                        }
                    }
                    file.delete();
                    Log.w(TAG, "IO problem when copying image to local storage: " + e);
                    return null;
                } catch (Exception e) {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception ex) {
                            // Nothing to do
                        }
                    }
                    file.delete();
                    Log.w(TAG, "IO problem when copying image to local storage: " + e);
                    return null;
                }
                Log.d(TAG, "Image copied to local storage: " + localFileUri.toString());
            } else {
                Log.w(TAG, "Local image already exists: " + localFileUri.toString());
            }
        } else {
            Log.w(TAG, "Invalid image URL returned from backend: " + url);
        }
        // A plain file path, not a file: URI.
        return localUri;
    }


    /**
     * The argument is parsed as a URI and passed to File(URI), which needs an absolute file: URI;
     * a null argument is only logged.
     */
    public static void deleteImage(String localUri) {
        try {
            URI localImageUri = new URI(localUri);
            File localImageFile = new File(localImageUri);
            if (localImageFile.exists()) {
                localImageFile.delete();
            }
        } catch (URISyntaxException e) {
            Log.w(TAG, "Cannot delete image on local storage: " + localUri);
        } catch (NullPointerException npe) {
            Log.w(TAG, "Cannot delete image on local storage: " + localUri);
        }
    }

    /**
     * Return a simple, hopefully not-colliding file name, for an online image.
     * I use a hash of the authority and the whole path, the second to last path segment
     * and the last path segment. Can change as desired.
     *
     * @param imageUri remote image URI
     * @return the local file name
     */
    public static String toLocalName(String imageUri) {
        Uri uri = Uri.parse(imageUri);
        String filename = uri.getLastPathSegment();
        if (filename == null) {
            return null;
        }
        List<String> pathSegments = uri.getPathSegments();
        String pathToAppend = null;
        if (null != pathSegments) {
            int size = pathSegments.size();
            if (size - 2 >= 0) {
                pathToAppend = pathSegments.get(size - 2);
            } else {
                pathToAppend = "IMAGE";
            }
        }
        return Integer.toHexString((uri.getAuthority() + uri.getPath()).toLowerCase().hashCode()) + "_"
                + pathToAppend.toLowerCase() + "_" + filename.toLowerCase();
    }

    private static boolean isWithinDirectory(File dir, File file) {
        try {
            // The trailing separator stops "/pics2/x" passing as inside "/pics" and excludes the
            // directory itself; a canonicalisation error counts as outside.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Created lazily on first use; the context is not used.
     */
    private static ImageService getImageService(Context context) {
        if (imageService == null) {
            imageService = new ImageService();
        }
        return imageService;
    }
}
