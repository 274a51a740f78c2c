/*
 * Shows a hall map bitmap with exhibitor polygons, names and a pin on one selected exhibitor, and
 * lets the user pan, pinch-zoom and tap it. The constructor reads the map row synchronously in
 * getHallItem, then starts an AsyncTask for the exhibitor rows; that task uses the pixel-per-meter
 * value, origin offset and map height set by getHallItem. A map point (x, y) appears on screen at
 * ((x + mOffset.x) * scale, (y + mOffset.y) * scale). onDraw fills exhibitors before the pin,
 * because drawExhibitors records the pin position that drawPin reads. Taps are hit-tested against
 * the polygons, and the exhibitor list, centre and scale survive state saves.
 */
package com.norrovio.android.event.view;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.opengl.GLES10;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norrovio.android.event.R;
import com.norrovio.android.event.eventprovider.EventProvider;
import com.norrovio.android.event.listener.OnHallMapPanelListener;
import com.norrovio.android.event.model.Coordinate;
import com.norrovio.android.event.model.MapCoordinateCanvasItem;
import android.graphics.PointF;
import com.norrovio.android.event.model.Triangle;
import com.norrovio.android.event.util.EarClippingTriangulation;
import com.norrovio.android.event.util.EventTextUtils;
import com.norrovio.android.event.util.Properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Custom View for drawing and manipulation of the hallmap. Extends
 * {@link AbstractMapView}.
 */
public class HallMapView extends AbstractMapView implements View.OnTouchListener {

    private static final String TAG = HallMapView.class.getName();

    /**
     * GL_MAX_TEXTURE_SIZE, queried once for all instances; 0 means not yet known. While it is 0
     * the downscale check in getHallItem is skipped.
     */
    private static int sMaxBitmapSize = 0;
    /**
     * Separates the points of one app_coords value, for example "1,2;3,4;5,6" yields three points.
     */
    private static final String COORDS_DELIMITER = ";";
    /**
     * Separates the two numbers inside one point string.
     */
    private static final String SINGLE_COORDS_DELIMITER = ",";

    private RectF mDrawableRect;
    private RectF mBounds;
    private RectF mPinDrawableRect;
    private RectF mPinDrawableBounds;

    /**
     * Exhibitor polygons loaded by PreperationTaskTask or restored from saved state; null until
     * one of those sets it.
     */
    private ArrayList<MapCoordinateCanvasItem> mExhibitors;
    /**
     * Scratch fields reused by drawExhibitors and getCenter on each frame; they carry no state
     * between frames.
     */
    private ArrayList<Coordinate> mExhibitorCoordinates;
    private Paint mExhibitorPaint;
    private Paint mPinPaint;

    private Paint mTextPaint = new Paint();
    private PointF mPoint;
    private PointF mFirstPoint;
    private PointF mCenter;
    private float mCenterX;
    private float mCenterY;
    private Path mPath;
    /**
     * Divided by mGlobalScale in getHallItem and handed to every Coordinate parsed from
     * app_coords; it stays 1 if no map row is found.
     */
    private float mPixelPerMeter = 1;
    private Bitmap mMapBitmap;
    private Bitmap mPinBitmap;
    private float mPinWidth;
    private float mPinHeight;
    private float mPinX;
    private float mPinY;
    /**
     * Exhibitor whose centre drawExhibitors copies into mSelectedExhibitorCenter for the pin.
     */
    private int mSelectedExhibitorId;

    /**
     * Screen position of the pin, in the same scaled units as drawn text; null until the selected
     * id is met while drawing.
     */
    private PointF mSelectedExhibitorCenter;
    private PointF mPinCenterBitmap;

    /**
     * mDrawMapItems gates both polygon drawing and tap hit-testing; mHideMapItems stays true for
     * map type "s", so the loader never turns drawing on; mScrollToExhibitor asks the next drawPin
     * to move the map once.
     */
    private boolean mDrawMapItems = false;
    private boolean mHideMapItems = false;
    private boolean mScrollToExhibitor = false;
    private PointF mCoordinateToBitmapPoint;

    private int mParsedBgExhibitorColor;
    private String mEventColor;
    private int mParsedEventColor;
    /**
     * Map origin in downscaled pixels, parsed from image_offset; null unless that column splits
     * into exactly two parts.
     */
    private Point mMapOriginOffset;
    /**
     * Map point that was at the view centre when state was saved, reapplied in onSizeChanged once
     * the view has a size.
     */
    private PointF mSavedCenterPoint;
    private boolean mMirrorHallmapCoordiantes = false;

    /**
     * Factor by which the decoded bitmap is smaller than the source image, used to shrink
     * pixel_per_meter and image_offset to match.
     */
    private float mGlobalScale = 1.0f;
    private OnHallMapPanelListener mListener;

    /**
     * Constructor used when the user should be scrolled to the selected exhibitor
     * 
     * @param context
     *            hosting activity context
     */
    public HallMapView(Context context, int hallmapId, String bgColor,
            String fontColor, OnHallMapPanelListener listener, int selectedExhibitorId) {
        // Delegating first means the map and the loader task are already set up before the
        // selection is stored.
        this(context, hallmapId, bgColor, fontColor, listener);
        // The scroll happens in the first drawPin, which needs drawExhibitors to have found this
        // id.
        mSelectedExhibitorId = selectedExhibitorId;
        mScrollToExhibitor = true;
    }

    /**
     * Standard constructor
     * 
     * @param context
     *            hosting activity context
     */
    public HallMapView(Context context, int hallmapId, String bgColor,
            String fontColor, OnHallMapPanelListener listener) {
        super(context);
        // If glGetIntegerv leaves the array untouched, the value stays 0 and the query is tried
        // again by the next instance.
        if (sMaxBitmapSize == 0) {
            int[] maxSize = new int[1];
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
            sMaxBitmapSize = maxSize[0];
        }
        // Android saves view state only for views that have an id, so both calls are needed for
        // onSaveInstanceState to run.
        setSaveEnabled(true);
        setId(1337);
        mPaint.setDither(true);

        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(getResources().getDimension(
                R.dimen.hallmap_text_size));
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mExhibitorPaint = new Paint();
        mExhibitorPaint.setAntiAlias(true);
        mExhibitorPaint.setFilterBitmap(true);
        mExhibitorPaint.setColor(ContextCompat.getColor(getContext(), R.color.bgExhibitor));

        mPinPaint = new Paint();
        mPinPaint.setAntiAlias(true);
        mPinPaint.setFilterBitmap(true);
        mPinPaint.setDither(true);

        // LightingColorFilter with add set to black multiplies each pin colour channel by the
        // chosen colour; a mode outside 0 to 2 leaves the filter null and the pin keeps its own
        // colours.
        ColorFilter filter = null;
        // pin color mode: 0 = pin color resource, 1 = background color, 2 = font color
        switch (Properties.getPinColorMode(getContext())) {
        case 0:
            filter = new LightingColorFilter(ContextCompat.getColor(getContext(),
                    R.color.PinColor), Color.BLACK);
            break;
        case 1:
            filter = new LightingColorFilter(Color.parseColor(bgColor), Color.BLACK);
            break;
        case 2:
            filter = new LightingColorFilter(Color.parseColor(fontColor), Color.BLACK);
            break;
        }
        mPinPaint.setColorFilter(filter);

        mEventColor = fontColor;
        mListener = listener;
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so
        // fontColor must be a valid colour string.
        mParsedEventColor = Color.parseColor(mEventColor);
        mParsedBgExhibitorColor = ContextCompat.getColor(getContext(), R.color.bgExhibitor);
        mMirrorHallmapCoordiantes = Properties
                .mirrorHallmapCoordiantes(getContext());
        // The map row must be read before the task starts, because the task parses coordinates
        // with mPixelPerMeter, mMapOriginOffset and mMapHeight.
        getHallItem(hallmapId);
        getMapItems(hallmapId);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The zoom range is re-derived on each size change; for example minScale 0.5 gives
        // maxScale 3, and a restored scale of 4 is clamped to 3.
        maxScale = minScale * 6f;
        if (scale < minScale) {
            scale = minScale;
        } else if (scale > maxScale) {
            scale = maxScale;
        }
        // After a restore, the offset is set so the saved map point lands at the view centre; a
        // current centre of (500, 300) and a saved one of (700, 400) give an offset of (-200,
        // -100) before checkMinMaxOffset clamps it.
        if (mSavedCenterPoint != null) {
            PointF center = getBitmapCenter();
            mOffset.x = center.x - mSavedCenterPoint.x;
            mOffset.y = center.y - mSavedCenterPoint.y;
            checkMinMaxOffset();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState ss = new SavedState(superState);
        // The list is stored as is, so the restored view skips the database query in the loader
        // task.
        ss.exhibitors = mExhibitors;
        ss.center = getBitmapCenter();
        ss.scale = scale;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        // Foreign state goes to the superclass unchanged; only SavedState carries map fields.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        scale = ss.scale;
        mSavedCenterPoint = ss.center;
        // Setting the list here makes onPostExecute keep it, because the task only assigns its own
        // list while mExhibitors is still null.
        mExhibitors = ss.exhibitors;
    }

    /**
     * Get the center of the actual map in pixel.
     * 
     * @return PointF center
     */
    private PointF getBitmapCenter() {
        // The view's middle in screen pixels is converted with displayPointToBitmapPoint, so the
        // saved centre is in map units rather than screen units.
        return displayPointToBitmapPoint(new PointF((mViewWidth / 2f),
                (mViewHeight / 2f)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Every frame is redrawn from scratch on white, so areas outside the map bitmap show
        // white.
        canvas.drawColor(Color.WHITE);
        mDrawableRect = new RectF(0, 0, mMapWidth, mMapHeight);
        // The map rectangle is placed at its offset and multiplied by scale, the same mapping
        // coordinateToBitmapPoint uses for the polygons, so bitmap and polygons line up.
        mBounds = new RectF(mOffset.x * scale, mOffset.y * scale, (mOffset.x + mMapWidth) * scale,
                (mOffset.y + mMapHeight) * scale);
        mMatrix.setRectToRect(mDrawableRect, mBounds, Matrix.ScaleToFit.CENTER);
        if (mMapBitmap != null) {
            canvas.drawBitmap(mMapBitmap, mMatrix, mPaint);
        }
        // Drawing exhibitors first matters: it refreshes mSelectedExhibitorCenter, which drawPin
        // reads next, and puts the pin on top.
        if (mDrawMapItems && mExhibitors != null) {
            drawExhibitors(canvas);
        }
        if (mSelectedExhibitorCenter != null) {
            drawPin(canvas);
        }
        // mMatrix is shared by the bitmap and the pin, so it is cleared for the next frame.
        mMatrix.reset();
    }

    /**
     * Draws the exhibitor area. Used for highlighting them
     * 
     * @param canvas
     *            the canvas to draw on
     */
    private void drawExhibitors(Canvas canvas) {
        // Each polygon is filled in scaled screen coordinates and labelled with its name at the
        // average of its vertices.
        if (mExhibitors != null) {
            for (int i = 0; i < mExhibitors.size(); i++) {
                mExhibitorCoordinates = mExhibitors.get(i).getCoordinates();
                // Fill colour: highlighted items use the event font colour; items whose name
                // equals their item title get the background colour at half alpha; the rest get
                // the full background colour.
                if (mExhibitors.get(i).isHighlighted()) {
                    mExhibitorPaint.setColor(mParsedEventColor);
                } else {
                    if (mExhibitors.get(i).getName()
                            .equals(mExhibitors.get(i).getItemTitle())) {
                        mExhibitorPaint.setColor(adjustAlpha(
                                mParsedBgExhibitorColor, 0.5f));
                    } else {
                        mExhibitorPaint.setColor(mParsedBgExhibitorColor);
                    }
                }
                // Fewer than three points cannot enclose an area, so such items are neither filled
                // nor labelled nor able to set the pin.
                if (mExhibitorCoordinates != null
                        && mExhibitorCoordinates.size() >= 3) {
                    mPath = new Path();
                    // Each call returns a new PointF, so mFirstPoint stays valid while later
                    // points are converted.
                    mFirstPoint = coordinateToBitmapPoint(mExhibitorCoordinates
                            .get(0));
                    mPath.moveTo(mFirstPoint.x, mFirstPoint.y);
                    for (int j = 1; j < mExhibitorCoordinates.size(); j++) {
                        mPoint = coordinateToBitmapPoint(mExhibitorCoordinates
                                .get(j));
                        mPath.lineTo(mPoint.x, mPoint.y);
                    }
                    // Returning to the first point closes the outline before the fill.
                    mPath.lineTo(mFirstPoint.x, mFirstPoint.y);
                    canvas.drawPath(mPath, mExhibitorPaint);
                    // getCenter works in unscaled map units, so the label position applies the
                    // same offset and scale as the polygon; the text paint is centre-aligned in
                    // the constructor.
                    mCenter = getCenter(mExhibitorCoordinates);
                    canvas.drawText(mExhibitors.get(i).getName(),
                            ((mCenter.x + mOffset.x) * scale), ((mCenter.y + mOffset.y) * scale),
                            mTextPaint);
                    // The pin position follows the selected polygon on each frame, so panning and
                    // zooming move it. If no drawn item has this id, the previous value stays.
                    if (mExhibitors.get(i).getId() == mSelectedExhibitorId) {
                        mSelectedExhibitorCenter = new PointF((mCenter.x + mOffset.x) * scale,
                                (mCenter.y + mOffset.y) * scale);
                    }
                }
            }
        }
    }

    private int adjustAlpha(int color, float factor) {
        // Only alpha changes; for example alpha 255 times 0.5 is 127.5, which rounds to 128.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Draws the pin to the selected exhibitor.
     * 
     * @param canvas
     *            the canvas to draw on
     */
    private void drawPin(Canvas canvas) {
        // The pin is scaled with the map and centred on the exhibitor; a 40 by 60 pin at scale 2
        // becomes 80 by 120, and a centre of (300, 400) puts its corner at (260, 340).
        mPinBitmap = getPinBitmap();
        mPinHeight = mPinBitmap.getHeight() * scale;
        mPinWidth = mPinBitmap.getWidth() * scale;
        mPinX = mSelectedExhibitorCenter.x - (mPinWidth / 2);
        mPinY = mSelectedExhibitorCenter.y - (mPinHeight / 2);
        mPinDrawableRect = new RectF(0, 0, mPinBitmap.getWidth(),
                mPinBitmap.getHeight());
        mPinDrawableBounds = new RectF(mPinX, mPinY,
                (mPinX + mPinWidth), (mPinY + mPinHeight));

        // This reuses mMatrix, which still holds the map transform from onDraw and is reset there
        // afterwards.
        mMatrix.setRectToRect(mPinDrawableRect, mPinDrawableBounds,
                Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(mPinBitmap, mMatrix, mPinPaint);
        // The scroll is done only once per selection because the flag is cleared, and invalidate
        // redraws the frame with the new offset.
        if (mScrollToExhibitor) {
            mPinCenterBitmap = displayPointToBitmapPoint(new PointF(mViewWidth / 2f, mViewHeight / 2f));
            // Dividing the pin position by scale gives the exhibitor centre plus the old offset in
            // map units; the offset moves by its difference from the view centre returned by
            // displayPointToBitmapPoint.
            mOffset.x += mPinCenterBitmap.x - (mSelectedExhibitorCenter.x / scale);
            mOffset.y += mPinCenterBitmap.y - (mSelectedExhibitorCenter.y / scale);
            checkMinMaxOffset();
            mScrollToExhibitor = false;
            invalidate();
        }
    }

    private PointF coordinateToBitmapPoint(Coordinate coord) {
        // Converts a map point to screen pixels as (x + offset) * scale; with offset (10, 0) and
        // scale 2, the point (5, 5) becomes (30, 10). A null coordinate yields (0, 0).
        mCoordinateToBitmapPoint = new PointF(0, 0);
        if (coord != null) {
            mCoordinateToBitmapPoint.x = (coord.getX() + mOffset.x) * scale;
            mCoordinateToBitmapPoint.y = (coord.getY() + mOffset.y) * scale;
        }
        return mCoordinateToBitmapPoint;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // The listener hears of every touch event before it is handled; the method consumes all
        // events by returning true.
        if (mListener != null) {
            mListener.onTouchMap();
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A new gesture starts as a possible tap; the move threshold below can cancel that.
            mFingerPositionOne = new PointF(event.getX(), event.getY());
            mIsClicking = true;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Both lift and cancel report the items under the first pointer if no swipe or pinch
            // happened, passing an empty list when nothing was hit.
            if (mIsClicking) {
                ArrayList<MapCoordinateCanvasItem> exhibitor = getBoundingItems(
                        event.getX(0), event.getY(0));
                if (mListener != null) {
                    mListener.onMapItemClick(exhibitor);
                }
            }
            mIsSwiping = false;
            this.invalidate();
            break;
        // getAction keeps the pointer index bits, so the plain constants match index 0 and the _2_
        // constants index 1. For example, when index 1 lifts, 1 - 1 selects index 0 as the
        // remaining finger.
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_POINTER_2_UP:
            mIsScaling = false;
            int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            // continue with the finger that is still down
            mFingerPositionOne = new PointF(event.getX(1 - pointerIndex),
                    event.getY(1 - pointerIndex));
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
        case MotionEvent.ACTION_POINTER_2_DOWN:
            // The scale and finger distance at the start of a pinch are the base that ACTION_MOVE
            // measures against; mFingerPositionTwo is created only here.
            initialScale = scale;
            mFingerPositionOne = new PointF(event.getX(0), event.getY(0));
            mFingerPositionTwo = new PointF(event.getX(1), event.getY(1));
            initialDistance = calcDistance(mFingerPositionOne,
                    mFingerPositionTwo);
            break;
        case MotionEvent.ACTION_MOVE:
            if (event.getPointerCount() == 1) {
                float diffX = Math.abs(event.getX() - mFingerPositionOne.x);
                float diffY = Math.abs(event.getY() - mFingerPositionOne.y);
                // Movement beyond R.dimen.mm on either axis turns the gesture into a swipe, so a
                // tap no longer fires on lift; smaller moves leave the map still.
                if (diffX > getResources().getDimension(R.dimen.mm) || diffY > getResources().getDimension(R.dimen.mm)) {
                    mIsSwiping = true;
                    mIsClicking = false;
                    calcSwypeOffset(new PointF(event.getX(0), event.getY(0)));
                    mFingerPositionOne.x = event.getX(0);
                    mFingerPositionOne.y = event.getY(0);
                    this.invalidate();
                }
            } else if (event.getPointerCount() == 2) {
                mIsScaling = true;
                mIsClicking = false;
                mFingerPositionOne.x = event.getX(0);
                mFingerPositionOne.y = event.getY(0);
                mFingerPositionTwo.x = event.getX(1);
                mFingerPositionTwo.y = event.getY(1);
                PointF center = calcCenterPoint(mFingerPositionOne,
                        mFingerPositionTwo);
                PointF centerInBitmap = displayPointToBitmapPoint(center);
                float newDistance = calcDistance(mFingerPositionOne,
                        mFingerPositionTwo);
                // A zero start distance, with both fingers on the same pixel, would divide by
                // zero, so such a pinch is ignored.
                if (initialDistance != 0) {
                    // For example, fingers that started 100 px apart and are now 150 px apart at
                    // an initial scale of 1 give 1.5.
                    float tempScale = (newDistance / initialDistance)
                            * initialScale;
                    // Pinching inward while already at minScale calls onUnderzoom and leaves the
                    // scale unchanged; with no listener the value is just clamped to the range.
                    if (scale == minScale && tempScale < scale && mListener != null) {
                        mListener.onUnderzoom();
                    } else {
                        scale = Math.min(maxScale, Math.max(minScale, tempScale));
                    }
                    // centerInBitmap was computed before the scale changed, so it is the map point
                    // under the fingers at the old scale.
                    calcZoomOffset(centerInBitmap);
                    this.invalidate();
                }
            }
            break;
        }
        return true;
    }

    /**
     * Getter for the pixel per meter value of the hallmap
     * 
     * @return pixel per meter
     */
    public float getPixelPerMeter() {
        // Already divided by mGlobalScale, so it refers to pixels of the bitmap as decoded.
        return mPixelPerMeter;
    }

    /**
     * Getter for the map origin offset
     * 
     * @return origin offset of the map
     */
    public Point getMapOriginOffset() {
        return mMapOriginOffset;
    }

    /**
     * Getter for the map height
     * 
     * @return the maps height
     */
    public int getMapHeight() {
        // Truncates the stored float height.
        return (int) mMapHeight;
    }

    /**
     * Loads every exhibitor including its area coordinates in the background
     * to draw them onto the canvas. Only loaded once.
     * 
     * @param hallmapId
     *            id for fetching the correct map
     */
    private void getMapItems(final int hallmapId) {
        // The task's onPreExecute runs here, on the calling thread, so mDrawMapItems is false
        // again as soon as the constructor ends.
        new PreperationTaskTask().execute(hallmapId);
    }

    /**
     * Reads exhibitor polygons joined with their items off the UI thread and publishes them in
     * onPostExecute, on the UI thread.
     */
    private class PreperationTaskTask extends AsyncTask<Integer, Void, Void> {

        private ContentResolver resolver;
        private ArrayList<MapCoordinateCanvasItem> loaded;

        @Override
        protected void onPreExecute() {
            // This turns off the true that getHallItem may have set, so no drawing or hit-testing
            // touches mExhibitors before it is filled.
            mDrawMapItems = false;
            resolver = getContext().getContentResolver();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            int hallmapId = params[0];
            // A list restored before the task runs makes the query unnecessary.
            if (mExhibitors == null) {
                String[] mapProjection = new String[] {
                        "map_coordinate.name",
                        "map_coordinate._id",
                        "map_coordinate.item_fk",
                        "map_coordinate.type",
                        "map_coordinate.position",
                        "party_item.title",
                        "party_item.image_data",
                        "party_item.image_url",
                        "map_coordinate.app_coords" };

                // The second condition joins each coordinate row to its item, so rows without a
                // matching item are not returned.
                String selection = "map_coordinate.map_item_id = ? AND party_item._id = map_coordinate.item_fk";

                String[] selectionArgs = new String[] { "" + hallmapId };
                // Results go to a task field, not to mExhibitors, so the UI thread never sees a
                // half-filled list.
                loaded = new ArrayList<MapCoordinateCanvasItem>();
                Cursor c = resolver.query(
                        EventProvider.GET_MAP_COORDINATES_WITH_PARTY_ITEMS,
                        mapProjection, selection, selectionArgs, null);
                if (c != null && c.moveToFirst()) {
                    do {
                        MapCoordinateCanvasItem coord = new MapCoordinateCanvasItem();
                        coord.setName(c
                                .getString(c
                                        .getColumnIndex("name")));
                        coord.setId(c
                                .getInt(c
                                        .getColumnIndex("_id")));
                        coord.setItemFk(c.getInt(c
                                .getColumnIndex("item_fk")));
                        coord.setType(c.getString(c
                                .getColumnIndex("type")));
                        coord.setPosition(c
                                .getInt(c
                                        .getColumnIndex("position")));
                        coord.setItemTitle(c
                                .getString(c
                                        .getColumnIndex("title")));
                        coord.setImagePath(c
                                .getString(c
                                        .getColumnIndex("image_data")));
                        coord.setImageUrl(c
                                .getString(c
                                        .getColumnIndex("image_url")));
                        String coordString = c
                                .getString(c
                                        .getColumnIndex("app_coords"));
                        // An item needs more than one point segment; for example "4,5" alone or an
                        // empty string leaves the item out.
                        String[] coords = coordString.split(COORDS_DELIMITER);
                        if (coords.length > 1) {
                            for (String coordinate : coords) {
                                Coordinate currentCoordinate = new Coordinate(
                                        coordinate.split(SINGLE_COORDS_DELIMITER),
                                        mPixelPerMeter);
                                coord.addCoordinate(currentCoordinate);
                            }
                            // Offset and mirroring run after all points are added, on the item's
                            // whole coordinate list.
                            if (mMapOriginOffset != null) {
                                coord.applyImageOffset(mMapOriginOffset);
                            }
                            if (mMirrorHallmapCoordiantes) {
                                coord.normalizeCoords((int) mMapHeight);
                            }
                            loaded.add(coord);
                        }
                    } while (c.moveToNext());
                    c.close();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A list restored while the task ran wins over the freshly loaded one.
            if (loaded != null && mExhibitors == null) {
                mExhibitors = loaded;
            }
            // Drawing turns on only when the map type does not hide items.
            mDrawMapItems = !mHideMapItems;
            resolver = null;
            HallMapView.this.invalidate();
        }
    }

    /**
     * Loading the hallmap image from file system
     * 
     * @param hallmapId
     *            id for fetching the correct map
     */
    private void getHallItem(final int hallmapId) {
        // Loads the map bitmap once and reads the map's scale, type and origin offset from the
        // same row.
        if (mMapBitmap == null) {
            ContentResolver resolver = getContext().getContentResolver();
            String[] mapProjection = new String[] { "_id",
                    "pixel_per_meter",
                    "image_data",
                    "image_offset",
                    "map_type" };
            String selection = "_id = ?";

            String[] selectionArgs = new String[] { "" + hallmapId };

            Cursor c = resolver.query(EventProvider.GET_MAP_ITEM_URI, mapProjection, selection,
                    selectionArgs, null);
            if (c != null && c.moveToFirst()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                //two properties for later recycle of the map
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inTempStorage = new byte[32 * 1024];
                options.inScaled = false;
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // High-density screens decode at half size and medium at a quarter, and
                // mGlobalScale records that factor; other densities decode at full size.
                switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_HIGH:
                    options.inSampleSize = 2;
                    mGlobalScale = 2f;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    options.inSampleSize = 4;
                    mGlobalScale = 4f;
                    break;
                default:
                    options.inSampleSize = 1;
                    break;
                }
                try {
                    String imagePath = c.getString(c
                            .getColumnIndex("image_data"));
                    if (!EventTextUtils.isEmpty(imagePath)) {
                        File f = new File(imagePath);
                        FileInputStream fs = null;
                        try {
                            fs = new FileInputStream(f);
                        } catch (FileNotFoundException e) {
                            Log.e(TAG, e.getMessage() != null ? e.getMessage() : "FileNotFoundException in getHallItem(int hallmapId)!");
                        }
                        try {
                            if (fs != null) {
                                mMapBitmap = BitmapFactory
                                        .decodeFileDescriptor(
                                                fs.getFD(), null,
                                                options);
                                // A failed decode is turned into an IOException so it reaches the
                                // same logging path as read errors.
                                if (mMapBitmap == null) {
                                    throw new IOException("Hallmap image could not be decoded");
                                }
                                int newWidth = 0;
                                int newHeight = 0;
                                int maxSize = Math.max(mMapBitmap.getHeight(),
                                        mMapBitmap.getWidth());
                                // scale down maps exceeding the maximum texture size
                                if (sMaxBitmapSize > 0 && maxSize > sMaxBitmapSize) {
                                    // For example, an 8000 by 4000 decode with a limit of 4096
                                    // gives a ratio of about 1.95 and a 4096 by 2048 bitmap;
                                    // mGlobalScale is set to that ratio.
                                    float ratio = (float) maxSize / (float) sMaxBitmapSize;
                                    mGlobalScale = ratio;
                                    newHeight = (int) (mMapBitmap.getHeight() / ratio);
                                    newWidth = (int) (mMapBitmap.getWidth() / ratio);
                                }
                                if (newHeight > 0 && newWidth > 0) {
                                    mMapBitmap = Bitmap.createScaledBitmap(mMapBitmap, newWidth,
                                            newHeight, true);
                                }
                                mMapHeight = mMapBitmap.getHeight();
                                mMapWidth = mMapBitmap.getWidth();
                            }
                        } catch (IOException e) {
                            Log.e(TAG, e.getMessage() != null ? e.getMessage() : "IOException in getHallItem(int hallmapId)!");
                        } finally {
                            if (fs != null) {
                                try {
                                    fs.close();
                                } catch (IOException e) {
                                    Log.e(TAG, e.getMessage() != null ? e.getMessage() : "IOException in getHallItem(int hallmapId)!");
                                }
                            }
                        }
                    } else {
                        Log.w(TAG, "No hallmap image found for hallmapId = " + hallmapId);
                    }
                } catch (OutOfMemoryError e) {
                    // On OutOfMemoryError mMapBitmap stays null, so onDraw draws no map, but the
                    // row's other columns are still read below.
                    Log.e(TAG, "", e);
                }

                // The stored value refers to the source image; for example 20 with mGlobalScale 2
                // becomes 10.
                mPixelPerMeter = c.getFloat(c
                        .getColumnIndex("pixel_per_meter")) / mGlobalScale;

                String mapType = c.getString(c
                        .getColumnIndex("map_type"));
                // Map type "s", in any case, hides exhibitors for good, because mHideMapItems is
                // never cleared.
                if (mapType.equalsIgnoreCase("s")) {
                    mHideMapItems = true;
                    mDrawMapItems = false;
                } else {
                    mDrawMapItems = true;
                }

                String imageOffset = c.getString(c
                        .getColumnIndex("image_offset"));
                // Only an "x,y" pair is used, and it is shrunk like the bitmap; for example
                // "200,100" with mGlobalScale 2 becomes (100, 50).
                String[] separated = imageOffset.split(",");
                if (separated.length == 2) {
                    mMapOriginOffset = new Point(
                            (int) (Float.parseFloat(separated[0]) / mGlobalScale),
                            (int) (Float.parseFloat(separated[1]) / mGlobalScale));
                }
                c.close();
            }
        }
    }

    /**
     * Lazily loads the pin bitmap from the assets
     * 
     * @return pin bitmap
     */
    private Bitmap getPinBitmap() {
        // Loaded on the first pin draw and kept afterwards.
        if (mPinBitmap == null) {
            mPinBitmap = getBitmapFromAssets("img_pin.png");
        }
        return mPinBitmap;
    }

    /**
     * Simple getter for an exhibitor centerpoint
     * 
     * @param coordinates
     *            the drawing coordinates
     * @return the center of the area
     */
    private PointF getCenter(ArrayList<Coordinate> coordinates) {
        // This is the plain average of the vertices, not the area centroid; for example the square
        // (0,0), (10,0), (10,10), (0,10) gives (5, 5). Callers pass at least three points, so the
        // division is never by zero.
        mCenter = new PointF();
        mCenterX = 0;
        mCenterY = 0;

        for (Coordinate coord : coordinates) {
            mCenterX += coord.getX();
            mCenterY += coord.getY();
        }

        mCenter.x = mCenterX / coordinates.size();
        mCenter.y = mCenterY / coordinates.size();

        return mCenter;
    }

    /**
     * Calculates the items clicked beginning from their drawing area
     * 
     * @param x
     *            x point clicked
     * @param y
     *            y point clicked
     */
    private ArrayList<MapCoordinateCanvasItem> getBoundingItems(float x, float y) {
        // Returns the tapped exhibitors and also sets the highlight flag that drawExhibitors reads
        // for the fill colour.
        ArrayList<MapCoordinateCanvasItem> returnList = new ArrayList<MapCoordinateCanvasItem>();
        // Without drawn items nothing can be hit, and the list stays empty.
        if (mDrawMapItems) {
            // The touch is converted with displayPointToBitmapPoint so it can be compared with the
            // stored polygon points.
            PointF touched_bitmap_point = displayPointToBitmapPoint(new PointF(x, y));
            Coordinate p = new Coordinate(touched_bitmap_point.x, touched_bitmap_point.y);
            for (MapCoordinateCanvasItem item : mExhibitors) {
                // Every item is first cleared, so only items under the latest tap stay
                // highlighted.
                item.setHighlighted(false);
                // Items whose name equals their item title are drawn faded and cannot be tapped.
                if (!item.getName().equals(item.getItemTitle())) {
                    ArrayList<Coordinate> coords = item.getCoordinates();
                    // A triangle is tested directly; larger polygons are split by ear clipping,
                    // and items with fewer than three points are never hit.
                    if (coords.size() == 3) {
                        if (isInTriangle(coords.get(0), coords.get(1), coords.get(2), p)) {
                            item.setHighlighted(true);
                            returnList.add(item);
                        }
                    } else if (coords.size() > 3) {
                        EarClippingTriangulation triangulation = new EarClippingTriangulation(coords);
                        ArrayList<Triangle> triangles = triangulation.getTriangles();
                        for (Triangle triangle : triangles) {
                            if (isInTriangle(triangle.getA(), triangle.getB(), triangle.getC(), p)) {
                                item.setHighlighted(true);
                                returnList.add(item);
                                // One hit triangle is enough, and stopping here keeps the item
                                // from being added twice.
                                break;
                            }
                        }
                    }
                }
            }
        }
        return returnList;
    }

    /**
     * Checks if point p is inside the triangle a,b,c using barycentric
     * coordinates
     * 
     * @param a
     *            first vertice of triangle
     * @param b
     *            second vertice of triangle
     * @param c
     *            third vertice of triangle
     * @param p
     *            point clicked
     * @return true if point is in boundaries of this triangle
     */
    private boolean isInTriangle(Coordinate a, Coordinate b, Coordinate c, Coordinate p) {
        // v0 and v1 are the triangle's edges from a, and v2 runs from a to the tapped point.
        Coordinate v0 = new Coordinate(c.getX() - a.getX(), c.getY() - a.getY());
        Coordinate v1 = new Coordinate(b.getX() - a.getX(), b.getY() - a.getY());
        Coordinate v2 = new Coordinate(p.getX() - a.getX(), p.getY() - a.getY());

        double dot00 = dotProduct(v0, v0);
        double dot01 = dotProduct(v0, v1);
        double dot02 = dotProduct(v0, v2);
        double dot11 = dotProduct(v1, v1);
        double dot12 = dotProduct(v1, v2);

        // For example a (0,0), b (0,10), c (10,0) and p (2,2) give dot00 100, dot01 0, dot02 20,
        // dot11 100, dot12 20, so invDenom is 1/10000 and u and v are both 0.2.
        double invDenom = 1.0 / (dot00 * dot11 - dot01 * dot01);
        double u = (dot11 * dot02 - dot01 * dot12) * invDenom;
        double v = (dot00 * dot12 - dot01 * dot02) * invDenom;

        // Strict comparisons leave points exactly on an edge or vertex outside; the example gives
        // u + v = 0.4, so p is inside.
        return (u > 0) && (v > 0) && (u + v < 1);
    }

    /**
     * Calculates the dot product of the given coordinates
     * 
     * @param c1
     *            first coordinate
     * @param c2
     *            second coordinate
     * @return dot product of the given coordinates
     */
    private double dotProduct(Coordinate c1, Coordinate c2) {
        // Standard two-dimensional dot product x1*x2 + y1*y2.
        return c1.getX() * c2.getX() + c1.getY() * c2.getY();
    }

    /**
     * Sets new exhibitor to scroll to.
     * 
     * @param id
     *            exhibitor id to scroll to
     */
    public void setSelectedExhibitor(int id) {
        // The pin and the scroll follow on the next draw, once drawExhibitors meets this id.
        mSelectedExhibitorId = id;
        mScrollToExhibitor = true;
        invalidate();
    }

    /**
     * Own Parcelable for the saved state of the view.
     */
    private static class SavedState extends View.BaseSavedState {

        /**
         * The centre is in map units, from getBitmapCenter; scale and exhibitors are copied
         * straight from the view.
         */
        private PointF center;
        private float scale;
        private ArrayList<MapCoordinateCanvasItem> exhibitors;

        private SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Reads must follow the write order in writeToParcel: exhibitors, then centre, then
            // scale.
            exhibitors = (ArrayList) in.readSerializable();
            center = (PointF) in.readParcelable(PointF.class.getClassLoader());
            scale = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The list goes through Java serialization, so its elements must be serializable for
            // the write to succeed.
            super.writeToParcel(out, flags);
            out.writeSerializable(exhibitors);
            out.writeParcelable(center, flags);
            out.writeFloat(scale);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<HallMapView.SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
