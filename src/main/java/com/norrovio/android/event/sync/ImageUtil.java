/*
 * Caches server images on the device. storeImage maps an image URL path to a local file under a
 * per-category image directory, and downloads it through a shared ImageService only when that file
 * is not already present. getImageDir chooses the storage root and toLocalName the file name, and
 * the delete methods use the same mapping to remove a cached file. Failures are logged and turned
 * into a null result instead of being thrown.
 */
package com.norrovio.android.event.sync;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.norrovio.android.event.service.ImageService;
import com.norrovio.android.event.util.EventTextUtils;
import com.norrovio.android.event.util.Properties;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ImageUtil
{
   public static final String TAG = "ImageUtil";

   /**
    * Created lazily by getImageService and then reused for every download.
    */
   private static ImageService imageService = null;

   //TODO: local image store nicht löschen sondern mit gesetztem Lüschflag belassen
   public static String storeImage(String imageURLPath, String category, Context context)
   {
      String imagePath = null;

      // Null, empty and the literal text (null), in any case, are treated as no image and yield
      // null.
      if (imageURLPath != null && !"".equals(imageURLPath) && !"(null)".equalsIgnoreCase(imageURLPath))
      {
         // Only the first underscore is replaced, and the rewritten path is used for the
         // directory, the file name and the download request.
         imageURLPath = imageURLPath.replaceFirst("_", "-");
         String imageDir = getImageDir(imageURLPath, category, context);
         String localImageName = toLocalName(imageURLPath);

         imagePath = imageDir + File.separator + localImageName;

         File localImageFile = new File(imagePath);

         if (localImageFile.getParentFile().exists() || localImageFile.getParentFile().mkdirs())
         {
            // An existing file counts as already cached, and its path is returned without
            // contacting the server.
            if (!localImageFile.exists())
            {
               InputStream is = null;
               boolean empty = true;

               try
               {
                  ImageService service = getImageService(context);
                  service.setPath(imageURLPath);
                  is = service.doRequest();
                  OutputStream os = new FileOutputStream(localImageFile);
                  BufferedInputStream in = new BufferedInputStream(is, 8192);

                  byte[] buf = new byte[8192];
                  int length;
                  while ((length = in.read(buf)) != -1)
                  {
                     os.write(buf, 0, length);
                     empty = false;
                  }

                  is.close();
                  os.flush();
                  os.close();
               }
               catch (IOException e)
               {
                  // The partly written file is removed, so a later call downloads it again instead
                  // of treating it as cached.
                  localImageFile.delete();
                  try
                  {
                     if (is != null)
                        is.close();
                  }
                  catch (Exception e2)
                  {
                     // ignore
                  }

                  Log.w(TAG, "IO problem when copying image to local storage: " + e);
                  return null;
               }
               catch (Exception e)
               {
                  localImageFile.delete();
                  try
                  {
                     if (is != null)
                        is.close();
                  }
                  catch (Exception e2)
                  {
                     // ignore
                  }

                  Log.w(TAG, "IO problem when copying image to local storage: " + e);
                  return null;
               }

               // A download of zero bytes leaves an empty file, which is removed and reported as
               // no image.
               if (empty)
               {
                  Log.w(TAG, "No Image available: " + imageURLPath);
                  localImageFile.delete();
                  return null;
               }
            }
         }
         else
         {
            Log.w(TAG, "Unable to create " + localImageFile.getParentFile());
            imagePath = null;
         }
      }

      return imagePath;
   }

   //TODO: local image store nicht löschen sondern mit gesetztem Lüschflag belassen
   public static String deleteImage(String imageURLPath, String category, Context context)
   {
      String imagePath = null;

      if (imageURLPath != null && !"".equals(imageURLPath) && !"(null)".equalsIgnoreCase(imageURLPath))
      {
         // The path is mapped with getImageDir and toLocalName. The computed path is returned
         // whether or not a file existed, and null is returned for an invalid path.
         String imageDir = getImageDir(imageURLPath, category, context);
         String localImageName = toLocalName(imageURLPath);
         imagePath = imageDir + File.separator + localImageName;

         deleteImage(imagePath);
      }
      else
      {
         Log.w(TAG, "Invalid image URL returned from backend: " + imageURLPath);
      }

      return imagePath;
   }

   //TODO: local image store nicht löschen sondern mit gesetztem Lüschflag belassen
   public static void deleteImage(String imagePath)
   {
      try
      {
         File file = new File(imagePath);
         if (file.exists())
            file.delete();
      }
      catch (Exception e)
      {
         Log.w(TAG, "Cannot delete image on local storage: " + imagePath);
      }
   }

   public static String getImageDir(String path, String category, Context context)
   {
      String base = null;

      // Ensure that External Storage for this EventApp ist available
      String state = Environment.getExternalStorageState();
      // External app storage is used only when it is mounted and its directory resolves; otherwise
      // the internal files directory is the base. For example, category logos gives <base>/<images
      // directory>/logos, while an empty category stops at the images directory.
      if (Environment.MEDIA_MOUNTED.equals(state))
      {
         // We can read and write the media
         File f = context.getExternalFilesDir(null);
         if (f != null)
            base = f.getAbsolutePath();
      }

      // Fall back to internal storage
      if (TextUtils.isEmpty(base))
         base = context.getFilesDir().getAbsolutePath();

      base += File.separator + Properties.getImagesDirectory(context.getApplicationContext());

      if (!EventTextUtils.isEmpty(category))
         base += File.separator + category;

      return base;
   }

   /**
    * Builds the name from a hash of the authority and the whole path, which keeps images of
    * different servers and folders apart, then the parent segment plus the last segment,
    * lowercased. For example, "/events/12/Logo.PNG" becomes "<hash>_12_logo.png", and a
    * single-segment "/Logo.png" becomes "<hash>_image_logo.png". Callers pass only non-empty paths.
    */
   public static String toLocalName(String path)
   {
      String localName = null;
      String parent = null;

      Uri uri = Uri.parse(path);
      String lastPathSegment = uri.getLastPathSegment();

      List<String> segments = uri.getPathSegments();
      if (segments != null)
      {
         int ix = segments.size();
         if (ix - 2 >= 0)
         {
            parent = segments.get(ix - 2);
         }
         else
         {
            parent = "IMAGE";
         }
      }

      // parent is null only when the URI has no path segment list. A path without a scheme has no
      // authority, so the hash input starts with the text null.
      if (parent != null)
         localName = Integer.toHexString((uri.getAuthority() + uri.getPath()).toLowerCase().hashCode()) + "_"
               + parent.toLowerCase() + "_" + lastPathSegment.toLowerCase();

      return localName;
   }

   private static ImageService getImageService(Context context)
   {
      // The instance is built with the first context passed in; contexts from later calls are
      // ignored.
      if (imageService == null)
         imageService = new ImageService(context);

      return imageService;
   }
}
