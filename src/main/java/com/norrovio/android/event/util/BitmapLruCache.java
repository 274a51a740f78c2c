/*
 * Adapts Android's LruCache to Volley's ImageCache, so the loader stores and finds decoded bitmaps
 * by their URL key.
 */
package com.norrovio.android.event.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Memory cache for the image loader, sized in kilobytes to an eighth of the heap.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageCache {

    public BitmapLruCache() {
        // The capacity is in KB. A maxMemory of 256 MB gives 262144 KB, divided by 8 = 32768 KB.
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Measures in KB to match the capacity unit. A 100 by 100 ARGB_8888 bitmap has 40000
        // bytes, which integer division counts as 39.
        return value.getByteCount() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
