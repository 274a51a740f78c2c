/*
 * Wraps a Volley NetworkImageView and an indeterminate ProgressBar in one frame, with the bar
 * centred over the image. The inner image view reports load start, success and failure to this
 * class. This class shows the bar when a load starts, hides it when the load ends, and passes each
 * event on to the client's listener. XML attributes choose the scale type, adjust-view-bounds, a
 * fade-in image view and a small bar style. The public setters forward to the inner image view.
 */
package com.norrovio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.FadeInNetworkImageView;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class ProgressNetworkImageView extends FrameLayout implements
        NetworkImageView.ImageLoadingListener, NetworkImageView.ImageErrorListener {

    /**
     * Listed in ScaleType ordinal order, because the integer read from pnivScaleType is used
     * directly as an index. For example, the default FIT_CENTER ordinal of 3 picks FIT_CENTER, and
     * 6 picks CENTER_CROP.
     */
    private static final ImageView.ScaleType[] sScaleTypeArray = {
            ImageView.ScaleType.MATRIX,
            ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP,
            ImageView.ScaleType.CENTER_INSIDE
    };

    private ProgressBar mProgressBar;
    private NetworkImageView mNetworkImageView;

    /**
     * Client listeners are kept here because initImageView gives the inner view's listener slots
     * to this class. Replacing them through getNetworkImageView would stop the bar from showing
     * and hiding.
     */
    private NetworkImageView.ImageLoadingListener mLoadingListener;
    private NetworkImageView.ImageErrorListener mErrorListener;

    public ProgressNetworkImageView(Context context) {
        super(context);
        init(context, null);
    }

    public ProgressNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context, attrs);
    }

    public ProgressNetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The image view must exist before it is added, and it is added first so the progress bar is
     * drawn above it.
     */
    private void init(Context context, AttributeSet attrs) {
        initImageView(context, attrs);
        initProgressBar(context, attrs);

        addView(mNetworkImageView);
        addView(mProgressBar);
    }

    private void initImageView(Context context, AttributeSet attrs) {
        boolean adjustViewBounds = false;
        // Defaults used when attrs is null, as with the one-argument constructor: no bound
        // adjustment and FIT_CENTER.
        int scaleType = ImageView.ScaleType.FIT_CENTER.ordinal();

        if (attrs != null) {
            TypedArray styleAttrs = context.obtainStyledAttributes(attrs, R.styleable.ProgressNetworkImageView);
            adjustViewBounds = styleAttrs.getBoolean(R.styleable.ProgressNetworkImageView_pnivAdjustViewBounds, false);
            scaleType = styleAttrs.getInt(R.styleable.ProgressNetworkImageView_pnivScaleType, ImageView.ScaleType.FIT_CENTER.ordinal());
            boolean fadeIn = styleAttrs.getBoolean(R.styleable.ProgressNetworkImageView_pnivFadeIn, false);
            // With fadeIn set, the fading subclass is created here; otherwise mNetworkImageView is
            // still null, and the plain class is created below.
            if (fadeIn) mNetworkImageView = new FadeInNetworkImageView(context);

            styleAttrs.recycle();
        }

        if (mNetworkImageView == null) mNetworkImageView = new NetworkImageView(context);
        mNetworkImageView.setAdjustViewBounds(adjustViewBounds);
        // A negative value leaves the image view's own scale type in place.
        if (scaleType >= 0) mNetworkImageView.setScaleType(sScaleTypeArray[scaleType]);
        mNetworkImageView.setLoadingListener(this);
        mNetworkImageView.setErrorListener(this);

        setChildLayoutParams(mNetworkImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void initProgressBar(Context context, AttributeSet attrs) {
        // Normal spinner style unless pnivProgressBarStyleSmall is true.
        int progressBarStyle = android.R.attr.progressBarStyle;

        if (attrs != null) {
            TypedArray styleAttrs = context.obtainStyledAttributes(attrs, R.styleable.ProgressNetworkImageView);
            boolean progressBarStyleSmall = styleAttrs.getBoolean(R.styleable.ProgressNetworkImageView_pnivProgressBarStyleSmall, false);
            if (progressBarStyleSmall) progressBarStyle = android.R.attr.progressBarStyleSmall;

            styleAttrs.recycle();
        }

        // Null attrs means the bar takes its look only from the chosen theme style attribute, not
        // from this view's XML.
        mProgressBar = new ProgressBar(context, null, progressBarStyle);
        mProgressBar.setIndeterminate(true);

        setChildLayoutParams(mProgressBar, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Both children use Gravity.CENTER. The image fills the frame while the bar wraps its content,
     * so the bar sits in the middle.
     */
    private void setChildLayoutParams(View view, int width, int height) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        view.setLayoutParams(lp);
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        mNetworkImageView.setImageUrl(url, imageLoader);
    }

    public void setDefaultImageResId(int defaultImage) {
        mNetworkImageView.setDefaultImageResId(defaultImage);
    }

    public void setErrorImageResId(int errorImage) {
        mNetworkImageView.setErrorImageResId(errorImage);
    }

    public void setImageResource(int resId) {
        mNetworkImageView.setImageResource(resId);
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public NetworkImageView getNetworkImageView() {
        return mNetworkImageView;
    }

    /**
     * Receives load start and success events after this view has updated the progress bar.
     */
    public void setLoadingListener(NetworkImageView.ImageLoadingListener loadingListener) {
        mLoadingListener = loadingListener;
    }

    public void setErrorListener(NetworkImageView.ImageErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    // Relay to client listener

    @Override
    public void onStartImageLoading(NetworkImageView networkImageView) {
        // Shown when the inner view begins a load, before the client listener hears of it.
        mProgressBar.setVisibility(View.VISIBLE);

        if (mLoadingListener != null) mLoadingListener.onStartImageLoading(networkImageView);
    }

    @Override
    public void onSuccess(NetworkImageView networkImageView, Bitmap bitmap) {
        // GONE rather than INVISIBLE, once the bitmap has arrived.
        mProgressBar.setVisibility(View.GONE);

        if (mLoadingListener != null) mLoadingListener.onSuccess(networkImageView, bitmap);
    }

    @Override
    public void onError(VolleyError volleyError, NetworkImageView networkImageView) {
        // Errors also hide the bar. They go to the separate error listener, not the loading
        // listener.
        mProgressBar.setVisibility(View.GONE);

        if (mErrorListener != null) mErrorListener.onError(volleyError, networkImageView);
    }
}
