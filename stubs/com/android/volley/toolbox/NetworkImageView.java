// Stand-in for the modified Volley the app was built with: an ImageView that shows the bitmap at a URL, with the fork's loading and error listeners.
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;

/**
 * Resource ids of 0 or below mean "no image". While loading, the default image shows; on error,
 * the error image (if any) and then the error listener. The loading listener hears of each start
 * and each success; an empty URL has nothing to load, so it reports success with a null bitmap.
 */
public class NetworkImageView extends ImageView {

    public interface ImageLoadingListener {
        void onStartImageLoading(NetworkImageView networkImageView);

        void onSuccess(NetworkImageView networkImageView, Bitmap bitmap);
    }

    public interface ImageErrorListener {
        void onError(VolleyError volleyError, NetworkImageView networkImageView);
    }

    private int mDefaultImageId;
    private int mErrorImageId;
    private ImageLoader.ImageContainer mContainer;
    private ImageLoadingListener mLoadingListener;
    private ImageErrorListener mErrorListener;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }

    public void setLoadingListener(ImageLoadingListener loadingListener) {
        mLoadingListener = loadingListener;
    }

    public void setErrorListener(ImageErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    /**
     * Volley's NetworkImageView waits until the view has a size, reloads from onLayout, decodes to
     * the view's size, and cancels and clears the image when detached from its window. This stub
     * starts at once at full size, and nothing cancels the download when the view leaves its
     * window.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (mContainer != null) {
            // The same image is still downloading: let that download finish.
            if (mContainer.getBitmap() == null && mContainer.getRequestUrl().equals(url)) {
                return;
            }
            mContainer.cancelRequest();
            mContainer = null;
        }
        if (TextUtils.isEmpty(url) || imageLoader == null) {
            showDefaultImage();
            if (mLoadingListener != null) {
                mLoadingListener.onSuccess(this, null);
            }
            return;
        }
        if (mLoadingListener != null) {
            mLoadingListener.onStartImageLoading(this);
        }
        showDefaultImage();
        mContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                if (bitmap == null) {
                    return;
                }
                onBitmapLoaded(bitmap, isImmediate);
                if (mLoadingListener != null) {
                    mLoadingListener.onSuccess(NetworkImageView.this, bitmap);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Forgotten, so that setting the same URL again tries again.
                mContainer = null;
                if (mErrorImageId > 0) {
                    setImageResource(mErrorImageId);
                }
                if (mErrorListener != null) {
                    mErrorListener.onError(error, NetworkImageView.this);
                }
            }
        });
    }

    /** isImmediate: the bitmap came from the cache during setImageUrl. */
    protected void onBitmapLoaded(Bitmap bitmap, boolean isImmediate) {
        setImageBitmap(bitmap);
    }

    private void showDefaultImage() {
        if (mDefaultImageId > 0) {
            setImageResource(mDefaultImageId);
        } else {
            setImageBitmap(null);
        }
    }
}
