/*
 * Shows one zoomable image per page of a ViewPager, from a list of local file paths or remote
 * URIs. instantiateItem inflates a page through createView, which either decodes a local file at
 * once or starts a DownloadTask that fetches the image in the background and fills the page in
 * onPostExecute through setImage. Running tasks and decoded bitmaps are kept per page position in
 * two SparseArrays. destroyItem cancels a page's unfinished task and recycles its bitmap, and
 * cleanUp does this for every position. The fit mode and zoom listener are read only when setImage
 * fills a page, so changing them later leaves pages already filled as they are.
 */
package com.norrovio.android.gallerylibrary.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnorix.android.gallerylibrary.R;
import com.norrovio.android.gallerylibrary.listener.Zoomlistener;
import com.norrovio.android.gallerylibrary.view.GalleryDetailView;
import com.norrovio.android.imageloader.ImageLoader;
import com.norrovio.android.imageloader.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends PagerAdapter {
    protected static final String TAG = ImageAdapter.class.getName();
    /**
     * Starts empty so a null list from the constructor gives a count of 0. A non-null list is
     * stored as given, not copied.
     */
    private List<String> mImagePaths = new ArrayList<String>();
    private boolean mLoadRemote;
    protected Zoomlistener mZoomListener;
    private int mNoImageDrawable;
    /**
     * Keyed by page position, so a page that is created again finds the task started for it
     * earlier.
     */
    private SparseArray<DownloadTask> mTask = new SparseArray<DownloadTask>();
    /**
     * Keyed by page position, so destroyItem and cleanUp can recycle each bitmap once its page is
     * gone.
     */
    private SparseArray<Bitmap> mBitmaps = new SparseArray<Bitmap>();
    protected Context mContext;
    private boolean mFitToScreen = false;

    public ImageAdapter(List<String> imagePaths, int noImageDrawable,
                        boolean loadRemote, Context context) {
        mContext = context;
        mNoImageDrawable = noImageDrawable;
        mLoadRemote = loadRemote;
        if (imagePaths != null)
            mImagePaths = imagePaths;
    }

    /**
     * Returns null when the position is past the end, for example position 5 with 5 paths.
     */
    protected Object getItem(int position) {
        return mImagePaths != null && position < mImagePaths.size() ? mImagePaths
                .get(position) : null;
    }

    /**
     * Hides the progress bar and shows the image view with the current fit mode and zoom listener.
     * On failure it shows the no-image drawable. It returns the view so callers can set the loaded
     * bitmap on it.
     */
    public View setImage(View view, boolean success) {
        view.findViewById(R.id.pb_zoom).setVisibility(View.GONE);
        GalleryDetailView gallery = (GalleryDetailView) view
                .findViewById(R.id.imageViewTouch);
        gallery.setFitToScreen(mFitToScreen);
        gallery.setZoomListener(mZoomListener);
        if (!success) {
            gallery.setImageResource(mNoImageDrawable);
        }
        gallery.setVisibility(View.VISIBLE);
        return gallery;
    }

    @Override
    public int getCount() {
        return mImagePaths != null ? mImagePaths.size() : 0;
    }

    public void setZoomListener(Zoomlistener listner) {
        mZoomListener = listner;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its root view, because instantiateItem returns that view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createView(position, container);
        container.addView(view);
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    protected View createView(int position, ViewGroup container) {
        LayoutInflater li = LayoutInflater.from(mContext);
        View view = li.inflate(R.layout.snippet_gallery_detailview, container,
                false);
        // DownloadTask reads this tag to know which path to fetch and under which key to store the
        // result.
        view.setTag(position);
        if (mLoadRemote) {
            // A new download starts only if there is none for this position or the last one has
            // finished or was cancelled. A running task that was not cancelled is left alone.
            if (mTask.get(position) == null
                    || mTask.get(position).isCancelled()
                    || mTask.get(position).getStatus() == AsyncTask.Status.FINISHED) {
                DownloadTask task = new DownloadTask();
                task.execute(view);
                // Replaces any earlier task stored for this position.
                mTask.append(position, task);
            }
        } else {
            // A local file is decoded on the calling thread, and the bitmap is kept under its
            // position so destroyItem can recycle it.
            mBitmaps.put(position, BitmapFactory.decodeFile(
                    mImagePaths.get(position), ImageUtil.standardOptions()));
            ((GalleryDetailView) setImage(view, true)).setImageBitmap(mBitmaps
                    .get(position));
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Only an unfinished task is cancelled, with interruption, so a finished page keeps no
        // running download.
        if (mTask.get(position) != null
                && mTask.get(position).getStatus() != AsyncTask.Status.FINISHED) {
            mTask.get(position).cancel(true);
        }
        if (mBitmaps.get(position) != null) {
            mBitmaps.get(position).recycle();
            // Removing the entry keeps the bitmap from being recycled twice and lets createView
            // store a fresh one.
            mBitmaps.remove(position);
        }
    }

    public void cleanUp() {
        for (int i = 0; i < mTask.size(); i++) {
            DownloadTask task = mTask.valueAt(i);
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }
        // Cleared after cancelling, so a later createView starts new downloads for every position.
        mTask.clear();
        for (int i = 0; i < mBitmaps.size(); i++) {
            Bitmap bitmap = mBitmaps.valueAt(i);
            if (bitmap != null)
                bitmap.recycle();
        }
        mBitmaps.clear();
    }

    public void setFitToScreen(boolean fitToScreen) {
        mFitToScreen = fitToScreen;
    }

    /**
     * Keeps the page view from doInBackground so onPostExecute can fill the same page.
     */
    public class DownloadTask extends AsyncTask<View, Void, Bitmap> {

        private View view = null;

        @Override
        protected Bitmap doInBackground(View... params) {
            view = params[0];
            int position = (Integer) view.getTag();
            // Each download uses its own ImageLoader and blocks this background thread, passing no
            // decode options and no forced reload.
            ImageLoader loader = new ImageLoader(mContext);
            return loader.downloadImageSynchronously(mContext,
                    mImagePaths.get(position), null, false);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A cancelled task or a null result shows the no-image drawable instead.
            if (!isCancelled() && result != null) {
                mBitmaps.put((Integer) view.getTag(), result);
                ((GalleryDetailView) setImage(view, true))
                        .setImageBitmap(result);
            } else {
                setImage(view, false);
            }
        }
    }
}
