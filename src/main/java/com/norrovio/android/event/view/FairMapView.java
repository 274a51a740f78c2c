/*
 * Draws a pannable, zoomable fair map bitmap. On top of it go the map item markers, the user's
 * position icon and a route from the user to the nearest search item, then along a Dijkstra path
 * to the closest map item. Touch input drives the view: one finger pans, two fingers pinch-zoom, a
 * tap reports the hall under the finger through the listener, and a long press can place the user.
 * GPS locations are turned into map bitmap coordinates by measuring from a fixed origin and
 * rotating by a fixed map angle. setLocation, refreshPosition and the long press all feed
 * mUserPosition, mNearestItem and mRoutes, which onDraw then reads.
 */
package com.norrovio.android.event.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norrovio.android.event.R;
import com.norrovio.android.event.constant.FairMapHallLocations;
import com.norrovio.android.event.listener.OnFairMapListener;
import com.norrovio.android.event.model.FairMapCanvasItem;
import com.norrovio.android.event.model.FairMapHallLocation;
import com.norrovio.android.event.model.FairMapSearchItem;
import android.graphics.PointF;
import com.norrovio.android.event.util.EventTextUtils;
import com.norrovio.android.event.util.Routing;
import com.norrovio.android.maplibrary.model.DijkstraRouteObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class FairMapView extends AbstractMapView {

    private static final String TAG = FairMapView.class.getSimpleName();
    /**
     * Runs on the main looper, so the long-press runnable touches view state on the UI thread;
     * being static, it is shared by every instance.
     */
    private static Handler HANDLER = new Handler(Looper.getMainLooper());

    // Default Latitude and Longitude
    private static final float MAP_ROATION = 18.189249f;
    /**
     * Geographic anchor in degrees from which setLocation measures every distance and angle.
     */
    private static final float MAP_ORIGIN_LAT = 48.696823f;
    private static final float MAP_ORIGIN_LNG = 9.176176f;
    /**
     * Static, but its coordinates are written again by each constructor.
     */
    private static final Location MAP_ORIGIN = new Location("");

    private OnFairMapListener mListener;

    /**
     * Rebuilt on every onDraw: the map bitmap's own rectangle and its panned, scaled target
     * rectangle.
     */
    private RectF mDrawableRect;
    private RectF mBounds;

    private Paint mDashStrokePaint = new Paint();
    private Paint mStrokePaint = new Paint();
    private Path mDashedPath = new Path();
    private Path mRoutePath = new Path();
    private Bitmap mMapBitmap;
    private Bitmap mPositionBitmap;
    private Bitmap mMapItemBitmap = null;
    private RectF mMapItemBounds = null;
    private RectF mMapItemDrawableRect = null;
    /**
     * Scratch values that drawMapItem overwrites for each item it draws.
     */
    private float mMapItemSize = 0f;
    private float mMapItemItemX;
    private float mMapItemItemY;

    private PointF mUserPosition;
    private boolean mHasCompass = false;
    /**
     * Gates long-press placement of the user; refreshPosition clears it whenever an external
     * position arrives.
     */
    private boolean mMayUserSetLocation = false;
    /**
     * Pixel size of the position icon, set by getPositionBitmap and used as the crop size when
     * rotating it.
     */
    private float mLocationHeight = 0;
    private float mLocationWidth = 0;

    /**
     * Search item closest to the user; drawRoute starts its path here, and routes are computed
     * from it.
     */
    private FairMapSearchItem mNearestItem = null;

    /**
     * drawRoute draws nothing once mMapItems holds 67 or more entries.
     */
    private static final int MAX_MAPITEMS_LIST_SIZE = 67;

    /**
     * Result of Routing.dijkstra for the nearest item, indexed by a map item's numeric id minus
     * one.
     */
    private DijkstraRouteObject[] mRoutes = null;
    private ArrayList<FairMapCanvasItem> mMapItems;
    private ArrayList<FairMapSearchItem> mSearchMapItems;
    /**
     * Touch-down coordinates in screen pixels that the long-press runnable converts into the user
     * position.
     */
    private float mCurrentX;
    private float mCurrenty;

    /**
     * Hall id waiting to be zoomed to; onDraw consumes it and clears it.
     */
    private String mZoomedHall = null;
    /**
     * Heading in degrees used to rotate the position icon.
     */
    private float mDirection;

    public FairMapView(Context context, String routeMapBitmapData, ArrayList<FairMapCanvasItem> mapItems,
                       ArrayList<FairMapSearchItem> searchMapItems, OnFairMapListener listener) {
        super(context);

        // Dashes 6 px long with 3 px gaps, starting 1 px into the pattern.
        DashPathEffect gap = new DashPathEffect(new float[]{6.0f, 3.0f}, 1.0f);

        mDashStrokePaint.setAntiAlias(true);
        mDashStrokePaint.setStyle(Paint.Style.STROKE);
        mDashStrokePaint.setColor(ContextCompat.getColor(getContext(), R.color.routingRed));
        mDashStrokePaint.setStrokeWidth(3.0f);
        mDashStrokePaint.setPathEffect(gap);

        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(ContextCompat.getColor(getContext(), R.color.routingRed));
        mStrokePaint.setStrokeWidth(3.0f);

        // Decodes the map and sets mMapWidth and mMapHeight; the returned bitmap is ignored
        // because it is already stored in mMapBitmap.
        getMapBitmap(routeMapBitmapData);

        mMapItems = mapItems;
        MAP_ORIGIN.setLatitude(MAP_ORIGIN_LAT);
        MAP_ORIGIN.setLongitude(MAP_ORIGIN_LNG);

        mSearchMapItems = searchMapItems;
        mListener = listener;
    }

    /**
     * The new list's highlight flags are rewritten by the next drawRoute whenever a route is
     * drawn.
     */
    public void refreshMapItems(ArrayList<FairMapCanvasItem> items) {
        this.mMapItems = items;
        invalidate();
    }

    /**
     * The point is in map bitmap coordinates with y pointing down, the same space setLocation
     * produces; a null point hides both the icon and the route.
     */
    public void refreshPosition(PointF point, boolean hasCompass) {
        mHasCompass = hasCompass;
        mMayUserSetLocation = false;
        mUserPosition = point;
        if (mUserPosition != null) {
            setNearestItem();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(ContextCompat.getColor(getContext(), R.color.fairMapBackground));

        // Runs before the bounds are computed, so the new scale and offset apply to this very
        // frame.
        if (!EventTextUtils.isEmpty(mZoomedHall)) {
            zoomToHall();
        }

        mDrawableRect = new RectF(0, 0, mMapWidth, mMapHeight);
        // Offset is added in bitmap units and then scaled; for example, offset (-100,-50), scale 2
        // and a 1000x800 map give bounds (-200,-100,1800,1500).
        mBounds = new RectF(mOffset.x * scale, mOffset.y * scale, (mOffset.x
                + mMapWidth) * scale, (mOffset.y + mMapHeight) * scale);

        mMatrix.setRectToRect(mDrawableRect, mBounds, Matrix.ScaleToFit.CENTER);
        drawNoCache(canvas);

        // Each draw step sets its own matrix, and resetting leaves identity for the next use.
        mMatrix.reset();
    }

    // called from onDraw
    // draws Map without Cache
    private void drawNoCache(Canvas canvas) {

        if (mMapBitmap != null) {
            canvas.drawBitmap(mMapBitmap, mMatrix, mPaint);
        }

        if (mUserPosition != null) {
            drawRoute(canvas);
        }

        if (mMapItems != null) {
            for (int i = 0; i < mMapItems.size(); i++) {
                drawMapItem(canvas, mMapItems.get(i));
            }
        }

        if (mUserPosition != null) {
            drawUserLocation(canvas);
        }
    }

    private void drawMapItem(Canvas canvas, FairMapCanvasItem item) {
        // Item coordinates have y counting up from the bottom, so y is flipped against mMapHeight;
        // with height 800, y 100, offset 0 and scale 1.5, the screen y is 1050.
        mMapItemItemX = (item.getCoordiante().getX() + mOffset.x) * scale;
        mMapItemItemY = (mMapHeight - item.getCoordiante().getY() + mOffset.y) * scale;

        // A highlighted item is drawn smaller: with scale 2 its square is 92 px instead of 120 px,
        // mapped from a 120 px rather than 140 px source area of the item bitmap.
        if (item.getHighlight()) {
            mMapItemSize = 23f * scale;
            mMapItemDrawableRect = new RectF(0, 0, 120, 120);

        } else {
            mMapItemSize = 30f * scale;
            mMapItemDrawableRect = new RectF(0, 0, 140, 140);

        }

        mMapItemBounds = new RectF(
                mMapItemItemX - mMapItemSize,
                mMapItemItemY - mMapItemSize,
                mMapItemItemX + mMapItemSize,
                mMapItemItemY + mMapItemSize
        );

        mMatrix.setRectToRect(mMapItemDrawableRect, mMapItemBounds, Matrix.ScaleToFit.CENTER);
        mMapItemBitmap = item.getBitmap();

        if (mMapItemBitmap != null) {
            canvas.drawBitmap(mMapItemBitmap, mMatrix, mPaint);
        }
        mMatrix.reset();
    }

    private void drawUserLocation(Canvas canvas) {
        // With reloadImage false the cached icon is returned, so the compass flag only matters on
        // the first load or via setHasCompas.
        Bitmap b = getPositionBitmap(mHasCompass, false);

        // Rotation turns the icon about its centre; the rotated bitmap can be larger than the
        // source, so the offsets below centre it using the rotated size.
        mMatrix.setRotate(mDirection, mLocationWidth / 2, mLocationHeight / 2);
        Bitmap rotatedBitmap = Bitmap.createBitmap(b, 0, 0, (int) mLocationWidth, (int) mLocationHeight, mMatrix, true);

        // mUserPosition is already in top-down bitmap coordinates, so unlike the items no y flip
        // is applied.
        final float offsetX = (mUserPosition.x + mOffset.x) * scale - rotatedBitmap.getWidth() / 2;
        final float offsetY = (mUserPosition.y + mOffset.y) * scale - rotatedBitmap.getHeight() / 2;
        canvas.drawBitmap(rotatedBitmap, offsetX, offsetY, mPaint);

        mMatrix.reset();
    }

    private void drawRoute(Canvas canvas) {
        // An early return also leaves every item's highlight flag as it was.
        if (mMapItems == null || mMapItems.size() >= MAX_MAPITEMS_LIST_SIZE || mMapItems.size() <= 0 || mNearestItem == null || mUserPosition == null) {
            return;
        }

        final float startX = (mUserPosition.x + mOffset.x) * scale;
        final float startY = (mUserPosition.y + mOffset.y) * scale;
        final float endX = (mNearestItem.getCoordiante().getX() + mOffset.x) * scale;
        // The end point is the nearest search item, flipped like the map items.
        final float endY = (mMapHeight - mNearestItem.getCoordiante().getY() + mOffset.y) * scale;

        mDashedPath.moveTo(startX, startY);
        mDashedPath.lineTo(endX, endY);

        // The segment is solid when the nearest item is visible and dashed otherwise.
        if (mNearestItem.isVisible()) {
            canvas.drawPath(mDashedPath, mStrokePaint);
        } else {
            canvas.drawPath(mDashedPath, mDashStrokePaint);
        }

        // The reused Path must be cleared, or later frames would keep adding segments to it.
        mDashedPath.reset();
        DijkstraRouteObject nearestStand = null;
        int index = 0;
        // Looks up each item's route through its id minus one, clears its highlight and keeps the
        // shortest distance; on ties the earlier item wins, so distances 40, 25, 25 choose index
        // 1.
        for (int i = 0; i < mMapItems.size(); i++) {
            DijkstraRouteObject stand = mRoutes[Integer.parseInt(mMapItems.get(i).getId()) - 1];
            mMapItems.get(i).setHighlight(false);
            if (nearestStand == null || (nearestStand.distance > stand.distance)) {
                nearestStand = stand;
                index = i;
            }
        }
        // Only the closest item stays highlighted, so it is drawn small in this same frame.
        mMapItems.get(index).setHighlight(true);

        if (nearestStand != null) {
            // The route points are indices into mSearchMapItems; walking them backwards continues
            // the line from the nearest search item.
            int[] path = nearestStand.points;

            mRoutePath.moveTo(endX, endY);
            for (int i = path.length - 1; i >= 0; i--) {
                FairMapSearchItem item = mSearchMapItems.get(path[i]);
                mRoutePath.lineTo((item.getCoordiante().getX() + mOffset.x) * scale, (mMapHeight - item.getCoordiante().getY() + mOffset.y) * scale);
            }
            canvas.drawPath(mRoutePath, mStrokePaint);
            mRoutePath.reset();
        }
    }

    // gets Map from path or assets
    private Bitmap getMapBitmap(String routeMapBitmapData) {

        if (mMapBitmap == null) {
            if (!TextUtils.isEmpty(routeMapBitmapData)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoding uses purgeable, shareable ARGB_8888 pixels with a 32 KB temporary
                // buffer.
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inTempStorage = new byte[32 * 1024];
                FileInputStream fs = null;
                try {
                    if (!EventTextUtils.isEmpty(routeMapBitmapData)) {
                        File fileName = new File(routeMapBitmapData);
                        try {
                            fs = new FileInputStream(fileName);
                        } catch (FileNotFoundException e) {
                            // When the file cannot be opened the failure is logged and the map
                            // stays null, so only the background is drawn.
                            Log.e(TAG, e.getMessage() != null ? e.getMessage() : "FileNotFoundException in getMapBitmap(String routeMapBitmapData)!");
                        }

                        if (fs != null) {
                            try {
                                mMapBitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
                            } catch (IOException e) {
                                Log.e(TAG, e.getMessage() != null ? e.getMessage() : "IOException in getMapBitmap(String routeMapBitmapData)!");
                            } finally {
                                if (fs != null) {
                                    try {
                                        fs.close();
                                    } catch (IOException e) {
                                        Log.e(TAG, e.getMessage() != null ? e.getMessage() : "IOException in getMapBitmap(String routeMapBitmapData)!");
                                    }
                                }
                            }
                        }
                    }
                } catch (OutOfMemoryError e) {
                    Log.e(TAG, "", e);
                }
            } else {
                mMapBitmap = getBitmapFromAssets("Messeplan-Uebersicht.png");
            }

            // The map dimensions change only when a bitmap was actually obtained.
            if (mMapBitmap != null) {
                mMapHeight = mMapBitmap.getHeight();
                mMapWidth = mMapBitmap.getWidth();
            }
        }

        return mMapBitmap;
    }

    /**
     * The decoded icon is cached; reloadImage forces a new decode so a compass change swaps the
     * image and updates its size.
     */
    private Bitmap getPositionBitmap(boolean hasCompass, boolean reloadImage) {
        if (mPositionBitmap == null || reloadImage) {
            if (hasCompass) {
                mPositionBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_kompass);
            } else {
                mPositionBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_location);
            }

            if (mPositionBitmap != null) {
                mLocationHeight = mPositionBitmap.getHeight();
                mLocationWidth = mPositionBitmap.getWidth();
            }
        }

        return mPositionBitmap;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getAction is not masked, so a pointer event for index 1 arrives as the ACTION_POINTER_2
        // values, which is why both constants are listed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A drag counts as a swipe only after moving more than the R.dimen.mm distance on
                // either axis; smaller moves still allow a tap.
                if (event.getPointerCount() == 1) {
                    if (Math.abs(event.getX() - mFingerPositionOne.x) > getResources().getDimension(R.dimen.mm) ||
                            Math.abs(event.getY() - mFingerPositionOne.y) > getResources().getDimension(R.dimen.mm)) {
                        HANDLER.removeCallbacks(mLongPressed);
                        mIsSwiping = true;
                        mIsClicking = false;

                        calcSwypeOffset(new PointF(event.getX(0), event.getY(0)));

                        // The anchor moves only after an accepted step, so each pan offset is
                        // relative to the last consumed position.
                        mFingerPositionOne.x = (int) event.getX(0);
                        mFingerPositionOne.y = (int) event.getY(0);
                        invalidate();
                    }
                } else if (event.getPointerCount() == 2) {
                    HANDLER.removeCallbacks(mLongPressed);
                    mIsScaling = true;
                    mIsClicking = false;

                    mFingerPositionOne.x = (int) event.getX(0);
                    mFingerPositionOne.y = (int) event.getY(0);

                    mFingerPositionTwo.x = (int) event.getX(1);
                    mFingerPositionTwo.y = (int) event.getY(1);

                    // The pinch centre is converted to bitmap coordinates so the zoom can keep
                    // that map point fixed.
                    PointF centerDisplay = calcCenterPoint(mFingerPositionOne, mFingerPositionTwo);
                    PointF centerBitmap = displayPointToBitmapPoint(centerDisplay);

                    float distance = calcDistance(mFingerPositionOne, mFingerPositionTwo);
                    // Stays zero until a second finger has set the baseline, which guards the
                    // division.
                    if (initialDistance != 0) {
                        // Scale is the initial scale times the finger distance ratio, floored at
                        // minScale; for example, 200 px growing to 300 px from scale 1 gives 1.5.
                        float tempScale = Math.max(minScale, distance / initialDistance * initialScale);
                        // Pushing past maxScale keeps the scale and reports the hall under the
                        // pinch centre, or "" when no hall contains it.
                        if (scale == maxScale && tempScale > scale) {
                            if (mListener != null) {
                                mListener.onOverzoom(getCenterHall(centerBitmap));
                            }
                        } else {
                            scale = Math.min(maxScale, tempScale);
                        }
                        calcZoomOffset(centerBitmap);
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                mFingerPositionOne = new PointF(event.getX(), event.getY());
                mIsClicking = true;
                mCurrentX = event.getX();
                mCurrenty = event.getY();
                // A long press fires after 1000 ms unless a swipe, a second finger or the lift
                // cancels it first.
                HANDLER.postDelayed(mLongPressed, 1000L);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                HANDLER.removeCallbacks(mLongPressed);
                // Still true only when no swipe, pinch or long press happened, so the gesture
                // counts as a tap on the hall under the finger.
                if (mIsClicking) {
                    PointF clickPosition = displayPointToBitmapPoint(new PointF(event.getX(), event.getY()));
                    if (mListener != null) {
                        mListener.onOverzoom(getCenterHall(clickPosition));

                    }
                }

                mIsSwiping = false;
                invalidate();

                break;

            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_2_DOWN: //second Finger down
                HANDLER.removeCallbacks(mLongPressed);
                // Captures the scale and the finger distance at the moment of the second touch as
                // the baseline for the pinch ratio.
                initialScale = scale;

                mFingerPositionOne = new PointF(event.getX(0), event.getY(0));
                mFingerPositionTwo = new PointF(event.getX(1), event.getY(1));

                initialDistance = calcDistance(mFingerPositionOne, mFingerPositionTwo);

                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP: //one finger up
                HANDLER.removeCallbacks(mLongPressed);
                mIsScaling = false;
                // if the finger one is up, but finger two still on the screen
                int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                // With two pointers, the one still down has index 1 - pointerIndex; it becomes the
                // pan anchor so dragging resumes without a jump.
                mFingerPositionOne = new PointF(event.getX(1 - pointerIndex), event.getY(1 - pointerIndex));

                break;
        }

        return true;
    }

    /**
     * Converts a geographic location into map bitmap coordinates and accepts it only if it lands
     * inside the view.
     */
    public void setLocation(Location Loc) {

        final double distanceToMapOrigin = MAP_ORIGIN.distanceTo(Loc);

        // Bei gleicher Longitude plus LocationLatitude
        Location loc1 = new Location("");
        Location loc2 = new Location("");

        float distanceDown;
        float distanceLeft;

        loc1.setLatitude(MAP_ORIGIN_LAT);
        loc1.setLongitude(MAP_ORIGIN_LNG);

        // unterer bzw. rechter Punkt
        loc2.setLatitude(MAP_ORIGIN_LAT);
        loc2.setLongitude(Loc.getLongitude());
        distanceLeft = loc1.distanceTo(loc2);

        loc1.setLatitude(MAP_ORIGIN_LAT);
        loc1.setLongitude(MAP_ORIGIN_LNG);
        // Keeping the origin longitude makes this distance purely north-south.
        loc2.setLatitude(Loc.getLatitude());
        loc2.setLongitude(MAP_ORIGIN_LNG);
        distanceDown = loc1.distanceTo(loc2);

        final PointF p1 = new PointF(0, 0);
        final PointF p2 = new PointF();
        float distanceLeft_ = distanceLeft;

        // Distances are positive and get signed here: west of the origin gives negative x, south
        // gives negative y.
        if (MAP_ORIGIN_LNG > Loc.getLongitude()) {
            distanceLeft_ = -distanceLeft;
        }

        p2.x = distanceLeft_;

        float distanceDown_ = distanceDown;

        if (MAP_ORIGIN_LAT > Loc.getLatitude()) {
            distanceDown_ = -distanceDown;
        }

        p2.y = distanceDown_;

        // The angle of the east/north offset is counterclockwise from east, in radians.
        double angle = getAngle(p1, p2);

        // Dividing by 57.29578 turns the degree rotation into radians, and subtracting it aligns
        // the angle with the map axes.
        angle -= MAP_ROATION / 57.29578f;

        // The straight-line metre distance is multiplied by a fixed factor to get map units.
        final double dOrgDistanceMeter = distanceToMapOrigin * 1.14571949;

        // The result is x = -d·sin(angle), y = d·cos(angle), with y counting up from the bottom;
        // it is flipped against mMapHeight below.
        double newPosX = -dOrgDistanceMeter * Math.sin(angle);
        double newPosY = dOrgDistanceMeter * Math.cos(angle);

        final float offsetX = ((float) newPosX + mOffset.x) * scale;
        final float offsetY = ((float) (mMapHeight - newPosY) + mOffset.y) * scale;

        // A position falling outside the view is ignored, and the previous user position stays.
        if (offsetX > 0 && offsetY > 0 && offsetX < getWidth() && offsetY < getHeight()) {
            mUserPosition = new PointF((float) newPosX, (float) (mMapHeight - newPosY));
            setNearestItem();
            // postInvalidate lets this be called off the UI thread.
            postInvalidate();
        }
    }

    /**
     * A hall matching mZoomedHall is centred at maxScale; an unknown id changes nothing except
     * clearing the request.
     */
    private void zoomToHall() {
        PointF center = null;
        FairMapHallLocation[] hallLocations = FairMapHallLocations.FAIR_MAP_HALL_LOCATIONS;

        for (FairMapHallLocation hallLocation : hallLocations) {
            if (hallLocation.id.equals(mZoomedHall)) {
                center = new PointF();
                center.x = hallLocation.x + (hallLocation.w / 2f);
                center.y = hallLocation.y + (hallLocation.h / 2f);
                break;
            }
        }

        if (center != null) {
            scale = maxScale;

            // Conversion happens after the scale is set, so the view centre is measured at the new
            // zoom; the difference shifts the offset to put the hall centre there.
            final PointF centerOffset = displayPointToBitmapPoint(new PointF(mViewWidth / 2f, mViewHeight / 2f));
            mOffset.x += (centerOffset.x - center.x);
            mOffset.y += (centerOffset.y - center.y);

            checkMinMaxOffset();

        }
        // Cleared so the zoom happens once and the user can pan away afterwards.
        mZoomedHall = null;
    }

    /**
     * No redraw is requested here; the zoom takes effect on the next onDraw.
     */
    public void setZoomToHall(String id) {
        this.mZoomedHall = id;
    }

    /**
     * Returns the counterclockwise angle from the positive x axis in [0, 2π): (1,1) gives π/4,
     * (0,-1) gives 3π/2, and a zero-length vector gives π/2.
     */
    private double getAngle(PointF p0, PointF p1) {
        double angle;

        final double dx = p1.x - p0.x;
        final double dy = p1.y - p0.y;

        final double len = Math.sqrt(dx * dx + dy * dy);

        if (len == 0) {
            angle = 0;
        } else {
            angle = Math.asin(dx / len);
        }

        if (dy >= 0) {
            angle = Math.PI / 2 - angle;
        } else {
            angle += Math.PI * 3 / 2;
        }

        return angle;
    }

    public void mayUserSetLocation(boolean mayUserSetLocation) {
        this.mMayUserSetLocation = mayUserSetLocation;
    }

    public void setHasCompas(boolean hasCompas) {
        // Only a real change reloads the icon, before the flag is stored.
        if (this.mHasCompass != hasCompas) {
            getPositionBitmap(hasCompas, true);
            this.mHasCompass = hasCompas;
            postInvalidate();
        }
    }

    public void setDirection(float direction) {

        // Changes of 5 degrees or less are ignored to limit redraws: going from 10 to 14 is
        // skipped, while 10 to 16 is applied.
        if (Math.abs(mDirection - direction) > 5) {
            this.mDirection = direction;
            postInvalidate();
        }
    }

    /**
     * Finds the search item nearest mUserPosition by linear scan, using a strict comparison so the
     * first of equal distances wins; callers set mUserPosition first.
     */
    private void setNearestItem() {
        if (getContext() != null) {
            FairMapSearchItem best = null;

            float dist = 1E15f;

            for (FairMapSearchItem item : mSearchMapItems) {
                // Search item y is flipped so it compares in the same top-down space as the user
                // position.
                PointF p = new PointF(item.getCoordiante().getX(), mMapHeight - item.getCoordiante().getY());
                float distTemp = calcDistance(mUserPosition, p);
                if (distTemp < dist) {
                    dist = distTemp;
                    best = item;
                }
            }

            // Dijkstra runs again only when the nearest item's id changes, using that id minus one
            // as the source; an empty list leaves the previous result.
            if (best != null && (mNearestItem == null || !best.getId().equals(mNearestItem.getId()))) {
                mNearestItem = best;
                mRoutes = Routing.dijkstra(getContext(), Integer.parseInt(mNearestItem.getId()) - 1);
            }
        }
    }

    /**
     * Returns the id of the first hall whose rectangle contains the bitmap point, edges included,
     * or "" when none does.
     */
    private String getCenterHall(PointF point) {
        String hallNumber = "";

        for (FairMapHallLocation hallLocation : FairMapHallLocations.FAIR_MAP_HALL_LOCATIONS) {
            RectF hallRect = new RectF(hallLocation.x, hallLocation.y, hallLocation.x + hallLocation.w, hallLocation.y + hallLocation.h);

            if (isPointInRectangle(hallRect, point)) {
                hallNumber = hallLocation.id;
                break;
            }
        }
        return hallNumber;
    }

    private boolean isPointInRectangle(RectF rect, PointF point) {
        return rect.left <= point.x && rect.right >= point.x &&
                rect.top <= point.y && rect.bottom >= point.y;
    }

    /**
     * Clears the click so the following lift is not treated as a tap; when placement is allowed,
     * the touch-down point becomes the user position and the nearest item is recomputed.
     */
    private Runnable mLongPressed = new Runnable() {
        @Override
        public void run() {
            mIsClicking = false;
            if (mMayUserSetLocation) {
                mUserPosition = displayPointToBitmapPoint(new PointF(mCurrentX, mCurrenty));
                setNearestItem();
                invalidate();
            }
        }
    };
}
