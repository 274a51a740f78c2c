// Stand-in for the modified Volley the app was built with: makes a RequestQueue.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * The ints are read from the callers: EventImageLoader passes 150 MiB named DISK_USAGE_BYTES, so
 * the first int is the size of the fork's disk cache; ServiceInterface passes (0, 10), i.e. no
 * disk cache and 10 worker threads. This stand-in keeps no disk cache (images are cached in
 * memory by the ImageLoader's ImageCache), so that size is not used.
 */
public class Volley {

    private static final int DEFAULT_THREAD_POOL_SIZE = 4;

    public static RequestQueue newRequestQueue(Context context, int maxDiskCacheBytes) {
        return newRequestQueue(context, maxDiskCacheBytes, DEFAULT_THREAD_POOL_SIZE);
    }

    public static RequestQueue newRequestQueue(Context context, int maxDiskCacheBytes, int threadPoolSize) {
        // The context goes unused here, whereas Volley's factory places its disk cache in the
        // app's cache directory.
        return new RequestQueue(threadPoolSize);
    }
}
