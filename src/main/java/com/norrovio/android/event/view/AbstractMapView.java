/*
 * Base view for a map bitmap that can be panned and zoomed. It registers itself as its own touch
 * listener and keeps a scale and an offset in bitmap units, so a screen point maps to a bitmap
 * point as screen divided by scale minus offset. onSizeChanged derives the fit scales from the
 * view and map sizes, so mMapWidth and mMapHeight must be set before the first layout. Pan and
 * pinch updates go through calcSwypeOffset or calcZoomOffset, and both end in checkMinMaxOffset,
 * which keeps the map covering the view.
 */
package com.norrovio.android.event.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import android.graphics.PointF;

import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractMapView extends View implements View.OnTouchListener {

    private static final String TAG = AbstractMapView.class.getName();
    private float mMaxOffsetX;
    private float mMaxOffsetY;
    private PointF mBitmapPoint;

    protected Matrix mMatrix = new Matrix();
    protected Paint mPaint = new Paint();

    protected PointF mFingerPositionOne = new PointF();
    protected PointF mFingerPositionTwo = new PointF();

    protected float mViewHeight = 0f;
    protected float mViewWidth = 0f;
    protected float mMapHeight = 0f;
    protected float mMapWidth = 0f;

    protected float initialScale;
    protected float scale = -1;
    protected float minScale = -1;
    protected float maxScale;
    protected PointF mOffset = new PointF(0f, 0f);

    protected boolean mIsScaling = false;
    protected boolean mIsSwiping = false;
    protected boolean mIsClicking = false;

    protected float initialDistance = 0f;

    @SuppressLint("ClickableViewAccessibility")
    public AbstractMapView(Context context) {
        super(context);
        setDrawingCacheEnabled(false);
        setOnTouchListener(this);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewHeight = h;
        mViewWidth = w;

        float scaleWidth = mViewWidth / mMapWidth;
        float scaleHeight = mViewHeight / mMapHeight;

        // The larger ratio lets the map fill the view. For a 1080x1920 view and a 2000x2000 map:
        // scaleWidth 0.54, scaleHeight 0.96, initialScale 0.96, minScale 0.54, maxScale 2.16. The
        // -1 defaults are sentinels, so only the first size change sets scale and minScale, and a
        // later resize keeps the current zoom.
        initialScale = Math.max(scaleWidth, scaleHeight);
        if (scale < 0) {
            scale = initialScale;
        }

        if (minScale < 0) {
            minScale = Math.min(scaleWidth, scaleHeight);
            maxScale = minScale * 4;
        }
    }

    protected Bitmap getBitmapFromAssets(String filename) {
        Bitmap image = null;
        AssetManager assetManager = getContext().getAssets();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
        options.inTempStorage = new byte[32 * 1024];

        // If the asset cannot be opened or decoded for lack of memory, the error is logged and
        // null is returned.
        try {
            InputStream is = assetManager.open(filename);
            image = BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            Log.e(TAG, "", e);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "", e);
        }
        return image;
    }


    /**
     * Straight-line distance between the two points, in the same units as the inputs.
     */
    protected float calcDistance(PointF start, PointF end) {
        float x = end.x - start.x;
        float y = end.y - start.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Nur OneFinger. Nimmt absolute FingerPositions und ermittelt daraus den Offset.
     */
    protected void calcSwypeOffset(PointF newPosition) {
        if (mFingerPositionOne == null || newPosition == null) {
            // do nothing
        } else {
            // The finger movement in screen pixels is divided by scale to give bitmap units, so a
            // 100 px drag at scale 2 moves the offset by 50. mFingerPositionOne must still hold
            // the previous touch position when this is called.
            mOffset.x += (newPosition.x - mFingerPositionOne.x) / scale;
            mOffset.y += (newPosition.y - mFingerPositionOne.y) / scale;
        }
        checkMinMaxOffset();
    }

    /**
     * Brauche:
     * - alte BitmapPosition
     * - neue OneFinger Position
     * - neue Two Finger Position
     * - alter Offset
     * <p>
     * Ergebnis neuer Offset
     */
    protected void calcZoomOffset(PointF oldBitmapPosition) {
        PointF newCenterPoint = calcCenterPoint(mFingerPositionOne, mFingerPositionTwo);
        PointF newCenterPointBitmap = displayPointToBitmapPoint(newCenterPoint);

        // This works out to offset + newCenterBitmap - oldBitmapPosition. After the change, the
        // bitmap point under the pinch centre is again oldBitmapPosition, so the map zooms about
        // the fingers.
        mOffset.x = ((-1 * mOffset.x + oldBitmapPosition.x) - newCenterPointBitmap.x) * -1;
        mOffset.y = ((-1 * mOffset.y + oldBitmapPosition.y) - newCenterPointBitmap.y) * -1;
        checkMinMaxOffset();
    }

    /**
     * Begrenzt den Offset, sodass nicht über den Kartenrand hinaus gescrollt wird.
     */
    protected void checkMinMaxOffset() {
        // The offset is the negated hidden width in bitmap units. With map 2000, scale 0.96 and
        // view 1080: (1920 - 1080) / -0.96 = -875, so the offset stays in [-875, 0]. A map
        // narrower than the view gives a positive limit, which pins the offset at 0.
        mMaxOffsetX = (mMapWidth * scale - mViewWidth) / -scale;
        if (mOffset.x > 0 || mMaxOffsetX > 0) {
            mOffset.x = 0;
        } else if (mOffset.x < mMaxOffsetX) {
            // The cast truncates toward zero, so the limit lands on a whole bitmap unit just
            // inside the edge.
            mOffset.x = (int) mMaxOffsetX;
        }
        mMaxOffsetY = (mMapHeight * scale - mViewHeight) / -scale;
        if (mOffset.y > 0 || mMaxOffsetY > 0) {
            mOffset.y = 0;
        } else if (mOffset.y < mMaxOffsetY) {
            mOffset.y = (int) mMaxOffsetY;
        }
    }

    protected PointF displayPointToBitmapPoint(PointF displayPoint) {
        // A new PointF is returned on each call, so callers can keep the result.
        mBitmapPoint = new PointF();
        mBitmapPoint.x = (displayPoint.x / scale) - mOffset.x;
        mBitmapPoint.y = (displayPoint.y / scale) - mOffset.y;
        return mBitmapPoint;
    }

    protected PointF calcCenterPoint(PointF positionOne, PointF positionTwo) {
        final float x = Math.abs((positionOne.x + positionTwo.x) / 2f);
        final float y = Math.abs((positionOne.y + positionTwo.y) / 2f);
        return new PointF(x, y);
    }
}
