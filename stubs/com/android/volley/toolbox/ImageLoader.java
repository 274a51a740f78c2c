// Stand-in for the modified Volley the app was built with: loads bitmaps over HTTP through a RequestQueue and keeps them in an ImageCache.
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * Call from the main thread. get() answers at once with the cached bitmap, or with a null bitmap
 * while the download runs; the downloaded bitmap follows with isImmediate false.
 */
public class ImageLoader {

    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    public class ImageContainer {

        private final String mUrl;
        private Bitmap mBitmap;
        private Request<Bitmap> mRequest;

        private ImageContainer(String url, Bitmap bitmap) {
            mUrl = url;
            mBitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public String getRequestUrl() {
            return mUrl;
        }

        /** Stops the download; the listener then gets nothing more. */
        public void cancelRequest() {
            if (mRequest != null) {
                mRequest.cancel();
            }
        }
    }

    private final RequestQueue mRequestQueue;
    private final ImageCache mCache;
    private RetryPolicy mRetryPolicy;

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        mRequestQueue = queue;
        mCache = imageCache;
    }

    /** The policy of every image request made from now on. */
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    /**
     * Unlike Volley's ImageLoader, this does not check that it runs on the main thread. It keys
     * the cache by the bare URL rather than the URL with size and scale type. It also gives each
     * cache miss its own download instead of one shared download per URL.
     */
    public ImageContainer get(final String url, final ImageListener listener) {
        final ImageContainer container = new ImageContainer(url, mCache.getBitmap(url));
        listener.onResponse(container, true);
        if (container.mBitmap != null) {
            return container;
        }
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                mCache.putBitmap(url, bitmap);
                container.mBitmap = bitmap;
                listener.onResponse(container, false);
            }
        }, listener);
        if (mRetryPolicy != null) {
            request.setRetryPolicy(mRetryPolicy);
        }
        container.mRequest = request;
        mRequestQueue.add(request);
        return container;
    }

    private static class ImageRequest extends Request<Bitmap> {

        private final Response.Listener<Bitmap> mListener;

        ImageRequest(String url, Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
            // Volley's ImageRequest uses a 1000 ms timeout with two retries and multiplier 2; this
            // one keeps the Request default policy.
            super(Method.GET, url, errorListener);
            mListener = listener;
        }

        @Override
        protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
            if (bitmap == null) {
                return Response.error(new VolleyError(response, getUrl()));
            }
            return Response.success(bitmap);
        }

        @Override
        protected void deliverResponse(Bitmap bitmap, NetworkResponse networkResponse) {
            mListener.onResponse(bitmap);
        }
    }
}
