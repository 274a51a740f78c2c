package com.norrovio.android.event.util;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

/**
 * Process-wide singleton that holds one Volley request queue and image loader.
 */
public class EventImageLoader {

    private static final int MAX_RETRIES = 1;
    private static final int TIMEOUT = 45000;

    /**
     * 25*6 MiB, that is 157,286,400 bytes of disk cache.
     */
    private static final int DISK_USAGE_BYTES = 25 * 6 * 1024 * 1024;

    private static EventImageLoader sInstance;
    private static volatile Object sLock = new Object();

    private ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;
    private Context mContext;

    private EventImageLoader(final Context context) {
        // Keeps the application context so the singleton does not hold an Activity.
        mContext = context.getApplicationContext();
        mRequestQueue = Volley.newRequestQueue(mContext, DISK_USAGE_BYTES);
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache());
        // A 45 s timeout with one retry. Volley grows the timeout by the multiplier on retry, so
        // the retry waits up to 90 s.
        final DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(TIMEOUT, MAX_RETRIES, 1);
        mImageLoader.setRetryPolicy(retryPolicy);
    }

    /**
     * The first caller's context creates the instance. Contexts passed later are ignored.
     */
    public static EventImageLoader getInstance(final Context context) {
        synchronized (sLock) {
            if (sInstance == null) {
                sInstance = new EventImageLoader(context);
            }
        }
        return sInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public void setImage(final NetworkImageView imageView, final String url) {
        setImage(imageView, url, -1, -1);
    }

    public void setImage(final NetworkImageView imageView, final String url,
                         final int defaultErrorImageResId) {
        setImage(imageView, url, defaultErrorImageResId, -1);
    }

    /**
     * Initializes the given {@link NetworkImageView} with the given
     * {@link String} url and the parsed {@code defaultErrorImageResId} and {@code errorImageResId}.
     *
     * @param imageView        the {@link NetworkImageView} the image should be set to
     * @param url              the {@link String} url to the image to be set
     * @param defaultErrorImageResId the default image {@code resId} to use, also used as error
     *                         image ({@code -1} means to set no default image)
     * @param errorImageResId  the error image {@code resId} to use, ({@code -1} means to set
     *                         no separate error image)
     */
    public void setImage(final NetworkImageView imageView, final String url,
                         final int defaultErrorImageResId, final int errorImageResId) {
        // Only ids above 0 are applied. Passing -1 leaves the view's current images unchanged.
        if (defaultErrorImageResId > 0) {
            imageView.setDefaultImageResId(defaultErrorImageResId);
            imageView.setErrorImageResId(defaultErrorImageResId);
        }
        // Applied after the default, so it replaces the error image set just above.
        if (errorImageResId > 0) {
            imageView.setErrorImageResId(errorImageResId);
        }
        imageView.setImageUrl(url, mImageLoader);
    }

}
