/*
 * Zoomable image view for the gallery pages. It maps the adapter's fit flag to a display type and
 * tells an optional Zoomlistener on each zoom change.
 */
package com.norrovio.android.gallerylibrary.view;

import android.content.Context;
import android.util.AttributeSet;

import com.norrovio.android.gallerylibrary.listener.Zoomlistener;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class GalleryDetailView extends ImageViewTouch {
    private Zoomlistener mListener;

    public GalleryDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true scales the image to fill the view; false shrinks only images larger than the view.
     */
    public void setFitToScreen(boolean fit) {
        setDisplayType(fit ? DisplayType.FIT_TO_SCREEN : DisplayType.FIT_IF_BIGGER);
    }

    public void setZoomListener(Zoomlistener listener) {
        mListener = listener;
    }

    @Override
    protected void onZoom(float scale) {
        if (mListener != null) {
            // A scale within 0.001 of 1, such as 1.0004, counts as not zoomed, so tiny float
            // differences at rest are not reported as a zoom.
            mListener.isZoomed(Math.abs(1 - scale) > 0.001);
        }
        super.onZoom(scale);
    }
}
