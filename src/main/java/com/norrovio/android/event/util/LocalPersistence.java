package com.norrovio.android.event.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This class handles the object persistence.
 * <p/>
 * Saves objects to the internal and external storage as an object stream and retrieves them
 */
public class LocalPersistence {


    /**
     * Writes object to local file storage
     *
     * @param context
     * @param object
     * @param filename
     */
    public static void writeObjectToFile(Context context, Object object, String filename) {
        // Errors are printed and swallowed, so the caller gets no signal of failure. The object
        // must be Serializable, or writeObject throws an IOException that is caught here.
        ObjectOutputStream objectOut = null;
        try {
            FileOutputStream fileOut = context.openFileOutput(filename, Context.MODE_PRIVATE);
            objectOut = new ObjectOutputStream(fileOut);
            objectOut.writeObject(object);
            fileOut.getFD().sync();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (objectOut != null) {
                try {
                    objectOut.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
    }


    /**
     * Reads an object from local file storage
     */
    public static Object readObjectFromFile(Context context, String filename) {
        // Returns null for a missing file, a read error or an unknown class. Callers must treat
        // null as "nothing stored".
        Object object = null;
        ObjectInputStream objectIn = null;

        try {
            FileInputStream fileIn = context.getApplicationContext().openFileInput(filename);
            objectIn = new ObjectInputStream(fileIn);
            object = objectIn.readObject();

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (ClassNotFoundException e) {
        } finally {
            if (objectIn != null) {
                try {
                    objectIn.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
        return object;
    }


    /**
     * Delete object from storage
     */
    public static boolean deleteObjectFromStorage(Context context, String filename) {
        // Returns false when the file does not exist or cannot be removed.
        return context.getApplicationContext().deleteFile(filename);
    }

    /**
     * Return a writable directory. External if available.
     *
     * @param context
     * @param subdir If any additional sub directory needed
     * @return
     */
    public static String getLocalDir(Context context, String subdir) {

        String localPath;
        // Uses the external files directory when storage is mounted, and internal storage
        // otherwise. A fixed path under /sdcard is used if getExternalFilesDir returns null.
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File localPictDir = context.getExternalFilesDir(null);
            if (localPictDir == null) {
                localPictDir = new File("/sdcard/Android/data/" + context.getPackageName() + "/files");
            }
            localPath = localPictDir.getAbsolutePath();
        } else {
            localPath = context.getFilesDir().getAbsolutePath();
        }

        // The result always ends with a separator, e.g. subdir "images" gives ".../files/images/".
        // The directory is not created here.
        String localDir = localPath + File.separator;

        if (!TextUtils.isEmpty(subdir)) {
            localDir += subdir + File.separator;
        }

        return localDir;
    }

}
