/*
 * Downloads one file from a URL given with its MIME type and byte size, saves it in the app's
 * files directory and opens it in a matching viewer. onPreExecute notifies the optional listener
 * and records the start time. doInBackground streams the file and publishes progress from 5 to 95
 * percent, which onProgressUpdate forwards as a SET_PERCENTAGE broadcast. onPostExecute or
 * onCancelled then broadcast finishDialog and either launch the viewer, show a toast or start an
 * AlertDialog activity whose text depends on the exception saved during the download. mimeType,
 * exc and time carry state from the earlier callbacks to the later ones.
 */
package com.norrovio.android.event.task;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.norrovio.android.dialog.activity.AlertDialog;
import com.norrovio.android.event.R;
import com.norrovio.android.event.exception.NoInternetException;
import com.norrovio.android.library.util.WifiConnectionFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class LoadAttachmentTask extends AsyncTask<String,Integer,File> {

    private Context context = null;
    /**
     * Set in doInBackground from params[1] and read in onPostExecute as the type of the view
     * intent.
     */
    private String mimeType = null;
    /**
     * Holds the failure from doInBackground; onPostExecute checks it for NoInternetException to
     * pick the no-connection message over the general download error.
     */
    Exception exc = null;
    /**
     * Uptime in milliseconds taken in onPreExecute; the failure branch of onPostExecute uses it to
     * post a second finishDialog broadcast no earlier than 300 ms after the start.
     */
    private long time;
    /**
     * Optional; it is read only in onPreExecute, so it must be set through setDownloadTaskListener
     * before execute().
     */
    private DownloadTaskListener listener = null;

    public LoadAttachmentTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.downloadStarted();
        }
        time = SystemClock.uptimeMillis();
    }

    /**
     * Expects params[0] as URI, params[1] as MIME type and params[2] as the size in bytes, which
     * must parse as a long. Returns the saved file, or null on cancellation, no connection or an
     * I/O error, with the cause left in exc.
     */
    @Override
    protected File doInBackground(String... params) {
        File f = null;
        String dlUri = params[0];
        // Only the first underscore in the URI becomes a hyphen; any later ones are kept.
        dlUri = dlUri.replaceFirst("_", "-");
        mimeType = params[1];
        String fileSize = params[2];

        if (WifiConnectionFactory.hasInternetConnection(context, dlUri)) {
            try {
                URL url = new URL(dlUri);
                // The last path segment is lowercased and reduced to a bare name, so
                // ".../Docs/Report.PDF" is saved as "report.pdf"; an existing file of that name is
                // overwritten.
                String fileName = new File(Uri.parse(dlUri).getLastPathSegment().toLowerCase()).getName();
                String localDir = getLocalDir(context, null);
                File file = new File(localDir, fileName);
                URLConnection conn = url.openConnection();
                conn.connect();
                // Integer division to kilobytes, e.g. "2048000" gives 2000.
                long size = Long.parseLong(fileSize) / 1024;

                InputStream in = new BufferedInputStream(url.openStream());
                FileOutputStream out = new FileOutputStream(file);
                double kbytesDownloaded = 0;
                int percent;
                int oldPercentage = 0;
                byte[] buf = new byte[8192];
                int len;

                // The loop also ends as soon as the task is cancelled, leaving a partial file that
                // is deleted below.
                while ((len = in.read(buf)) > -1 && !isCancelled()) {
                    out.write(buf, 0, len);
                    kbytesDownloaded += len / 1024d;
                    // With size 2000, after 1000 KB pct is 50 and percent is (int)(90*50/100)+5 =
                    // 50; a complete download gives 95.
                    double pct = kbytesDownloaded / size * 100;
                    // progress is mapped to the range 5..95
                    percent = (int) (90 * pct / 100) + 5;
                    // Publishing only when the value rises keeps repeated equal percentages from
                    // sending extra broadcasts.
                    if (percent > oldPercentage) {
                        publishProgress(percent);
                    }
                    oldPercentage = percent;
                }
                out.flush();
                out.close();
                in.close();
                // clean up if download is canceled
                if (isCancelled()) {
                    if (file.exists()) {
                        file.delete();
                    }
                    return null;
                }
                f = file;
            } catch (MalformedURLException e) {
                exc = e;
            } catch (IOException e) {
                exc = e;
            }
        } else {
            exc = new NoInternetException();
        }
        return f;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Forwards each published percentage to the progress dialog as the newPercentage extra.
        Intent i = new Intent("com.norrovio.android.dialog.SET_PERCENTAGE");
        i.putExtra("newPercentage", values[0]);
        context.sendBroadcast(i);
    }

    @Override
    protected void onPostExecute(File result) {
        super.onPostExecute(result);
        // Closes the progress dialog before any viewer, toast or alert appears.
        Intent i = new Intent("com.norrovio.android.dialog.SET_PERCENTAGE");
        i.putExtra("finishDialog", true);
        context.sendBroadcast(i);

        if (result != null && result.exists()) {
            // open the file with a viewer matching its mime type
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            Uri path = Uri.fromFile(result);
            viewIntent.setDataAndType(path, mimeType);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity;
            // the error alert below sets it for the same reason.
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {
                // Shown when no installed app handles the MIME type.
                Toast.makeText(context, R.string.attachment_error_intent,
                        Toast.LENGTH_LONG).show();
            }
        } else if (isCancelled()) {
            Toast.makeText(context, R.string.attachment_error_download_aborted,
                    Toast.LENGTH_LONG).show();
        } else {
            // If the download failed after 120 ms, the second finishDialog broadcast is posted 180
            // ms later; after 300 ms or more the delay is 0.
            long timespend = SystemClock.uptimeMillis() - time;
            // The Handler binds to the looper of the calling thread, which is the main thread in
            // onPostExecute, so the Runnable runs there.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent("com.norrovio.android.dialog.SET_PERCENTAGE");
                    i.putExtra("finishDialog", true);
                    context.sendBroadcast(i);
                }
            }, Math.max(0, (300 - timespend)));

            // Starts a one-button alert whose headline is the attachment string and whose text is
            // chosen from exc below.
            Intent activityIntent = new Intent(context, AlertDialog.class);

            activityIntent.putExtra("headlineText",
                    context.getString(R.string.attachment));
            int resId = R.string.attachment_error_download;
            if (exc instanceof NoInternetException) {
                resId = R.string.attachment_error_no_connection;
            }

            activityIntent.putExtra("alertDialogText",
                    context.getString(resId));

            activityIntent.putExtra("showNegativeButton", false);
            activityIntent.putExtra("positiveButtonText",
                    context.getString(android.R.string.ok));

            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activityIntent);
        }
    }

    /**
     * Runs on the main thread after cancel() in place of onPostExecute, so it closes the progress
     * dialog itself.
     */
    @Override
    protected void onCancelled() {
        Intent i = new Intent("com.norrovio.android.dialog.SET_PERCENTAGE");
        i.putExtra("finishDialog", true);
        context.sendBroadcast(i);
        Toast.makeText(context, R.string.attachment_error_download_aborted,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the absolute app files directory ending in a separator: external storage when
     * mounted, with a fixed fallback path if getExternalFilesDir returns null, otherwise internal
     * storage. A non-empty appSubDir is appended with its own separator; the only caller passes
     * null.
     */
    private String getLocalDir(Context context, String appSubDir) {
        String state = Environment.getExternalStorageState();
        String appFilesDirectory;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File externalAppFilesDirectory = context.getExternalFilesDir(null);
            if (externalAppFilesDirectory == null) {
                externalAppFilesDirectory
                        = new File("/sdcard/Android/data/" + context.getPackageName() + "/files");
            }
            appFilesDirectory = externalAppFilesDirectory.getAbsolutePath();
        } else {
            appFilesDirectory = context.getFilesDir().getAbsolutePath();
        }
        String absolutePathName = appFilesDirectory + File.separator;
        if (!TextUtils.isEmpty(appSubDir)) {
            absolutePathName = absolutePathName + appSubDir + File.separator;
        }

        return absolutePathName;
    }

    /**
     * Callback invoked on the main thread from onPreExecute as the download begins.
     */
    public interface DownloadTaskListener {

        void downloadStarted();

    }

    /**
     * Returns this so the call can be chained between construction and execute().
     */
    public LoadAttachmentTask setDownloadTaskListener(DownloadTaskListener listener) {
        this.listener = listener;
        return this;
    }
}
