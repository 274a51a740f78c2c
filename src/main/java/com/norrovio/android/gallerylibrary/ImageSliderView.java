package com.norrovio.android.gallerylibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welnorix.android.gallerylibrary.R;
import com.norrovio.android.gallerylibrary.view.ImageSlider;
import com.norrovio.android.imageloader.ImageDownloadListener;
import com.norrovio.android.imageloader.ImageLoader;
import com.norrovio.android.imageloader.util.ScaleMode;

import java.util.ArrayList;
import java.util.List;

/**
 * View to display images in a horizontal gallery.
 */
@SuppressLint("UseSparseArrays")
public class ImageSliderView extends HorizontalScrollView implements View.OnTouchListener, ImageSlider, ImageDownloadListener {

    /**
     * Interface definintion to react on index changes
     */
    public interface GalleryIndexListener {
        /**
         * invoked when index update recognized
         * @param newIndex the new index
         */
        void indexUpdated(int newIndex);
    }

    /**
     * Interface definintion to react on clicked items
     */
    public interface OnClickListener {
        void onClick(View v);
    }

    // constants
    private static final String TAG = ImageSliderView.class.getName();
    /** Minimal swipe distance (in pixels)*/
    private static final float MIN_SWIPE_DISTANCE = 50;
    /** Minimal swipe velocity (pixel/s)*/
    private static final float MIN_SWIPE_VELOCITY = 100;

    // paths to picture, url or source path
    private List<String> mItems = new ArrayList<>();
    // lock object used when posting bitmap updates
    private Object lock = new Object();
    // view for horizontal alignment (linearlayout)
    private LinearLayout mContainer;
    // calculated width for one item
    private int mImageWidth;
    // calculated height for one item
    private int mImageHeight;
    // calculated margin for one item (additional to padding)
    private int mMinMargins;

    // active index of picture
    private int mActual = 0;
    // target scroll position of next item
    private int mScroll = -1;
    // request width (100 px as default)
    private int mReqWidth;
    // request margins (in px)
    private int mReqMargins;
    // place holder
    private int mPlaceHolder;
    private int mScaleType;
    private int mScaleTypePlaceHolder;

    private int mPaddingLeft;
    private int mPaddingRight;
    // indicator to identify, that bitmap loading is needed
    private volatile boolean mPaused = false;

    // listener for index change events
    private GalleryIndexListener mListener;

    // listener for click events
    private OnClickListener mClickListner;

    // touch gesture detector for fling events
    private GestureDetector mDetector;

    // initial touch position
    private int startPoint;

    @SuppressWarnings("unused")
	private boolean mForceReload = false;
    @SuppressWarnings("unused")
	private boolean mHttpCaching = false;

    private SparseArray<Boolean> mDownloads;
    private SparseBooleanArray mLoaded;

    /**
     * Interface definition to catch click and fling events (gesture detection)
     */
    public class SimpleGestureDetecture extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            itemClicked();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The first event of a fling can be null, and no direction can be measured then.
            if (e1 == null || e2 == null) {
                return false;
            }
            float p1 = e1.getX();
            float p2 = e2.getX();
            // The finger has to move more than 50 px and faster than 100 px/s. Moving left shows
            // the next item, moving right the previous one.
            if (p1 - p2 > MIN_SWIPE_DISTANCE && Math.abs(velocityX) > MIN_SWIPE_VELOCITY) {
                scrollRight();
                return true;
            } else if (p2 - p1 > MIN_SWIPE_DISTANCE && Math.abs(velocityX) > MIN_SWIPE_VELOCITY) {
                scrollLeft();
                return true;
            }
            return false;
        }
    }

    /**
     * Constructs a view to display items in horizontal order (e.g., like {@link android.widget.Gallery}).
     * @param context the expected context
     */
    public ImageSliderView(Context context) {
        super(context);
        init();
    }

    /**
     * Constructs a view to display items in horizontal order (e.g., like {@link android.widget.Gallery}).
     * @param context the expected context
     * @param attrs the attribute set
     */
    public ImageSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttribs(context, attrs);
        init();
    }

    /**
     * Constructs a view to display items in horizontal order (e.g., like {@link android.widget.Gallery}).
     * @param context the expected context
     * @param attrs the attribute set
     * @param defStyle theme defintion
     */
    public ImageSliderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttribs(context, attrs);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	DEBUG("Height: " + (b - t));
        super.onLayout(changed, l, t, r, b);
        if(changed) {
            // Sizes and item views are only computed once there are items and the bounds have
            // changed.
            if(mItems != null && mItems.size() > 0) {
                int width = r - l;
                int height = b - t;
                DEBUG("LAYOUT changed to " + width + " x " + height);
                calcSizes(width, height);
                doLayout();
            }
        }
    }

    /**
     * Gets the attributes defined in XML resource.
     * @param context the expected context
     * @param attrs the attributes set
     */
    protected void initAttribs(Context context, AttributeSet attrs) {
        TypedArray a =  context.obtainStyledAttributes(attrs, R.styleable.ImageSliderView);
        try {
            // getLayoutDimension also accepts match_parent, which calcSizes checks for; the
            // default is 100 px.
            mReqWidth = a.getLayoutDimension(R.styleable.ImageSliderView_imageWidth, 100);
            mPaddingLeft = a.getDimensionPixelSize(R.styleable.ImageSliderView_paddingLeft, 0);
            mPaddingRight = a.getDimensionPixelSize(R.styleable.ImageSliderView_paddingRight, 0);
            mReqMargins = a.getDimensionPixelSize(R.styleable.ImageSliderView_minMargins, 0);
            mPlaceHolder = a.getResourceId(R.styleable.ImageSliderView_placeHolderRes, android.R.drawable.ic_menu_report_image);
            // Defaults 6 and 3 map to CENTER_CROP for images and FIT_CENTER for the placeholder in
            // getScaleType.
            mScaleType = a.getInteger(R.styleable.ImageSliderView_scaleType, 6);
            mScaleTypePlaceHolder = a.getInteger(R.styleable.ImageSliderView_scaleTypePlaceHolder, 3);
        }
        finally {
            a.recycle();
        }
    }

    /**
     * Updates the bitmaps (load images of active and previous and next item)
     * @param position the active position
     * @param l2r true if the scroll went to the right
     */
    private void update(int position, boolean l2r) {
    	DEBUG("update direction: " + (l2r?"nach rechts":"nach links"));
        int[] positions;
        if(l2r) {
        	// scroll nach rechts -> dann lade zuerst die noch nicht sichtbaren nach vorne
        	positions = new int[]{position, position + 1, position - 1};
        }
        else {
        	// scroll nach links -> dann lade zuerst die noch nicht sichtbaren nach hinten
        	positions = new int[]{position, position - 1, position + 1};
        }
        
        for(int pos : positions) {
            // skip not available positions
            if(pos > -1 && pos < mContainer.getChildCount()) {
            	if(!mLoaded.get(pos)) {
                    loadBitmap(pos);
                    // check for pause after each loading (may cost heavy resources and time)
                    if(mPaused) {
                    	return;
                    }
            	}
            }
        }
        // The item two places behind the direction of travel is released; moving right to 5
        // unloads 3, moving left to 5 unloads 7.
        int i = l2r?position-2:position+2;
        // nicht mehr wichtige Bilder
        // aufräumen für mehr Platz
        if(i > -1 && i < mContainer.getChildCount()) {
        	if(mLoaded.get(i)) {
	            unloadBitmap(i);
        	}
        }
    }

    /**
     * Loads the bitmap at given position.
     * @param pos value in range [0, mContainer.getChildCount)
     */
    private void loadBitmap(int pos) {
        SliderItemHolder holder = (SliderItemHolder) mContainer.getChildAt(pos).getTag();

        // A pending download only shows the progress bar; the async result callback fills the view
        // later if the item is still near the active one.
        if(mDownloads.get(pos) == null) {
            DEBUG("Bitmap not downloaded yet");
            holder.iv.setVisibility(View.GONE);
            holder.pb.setVisibility(View.VISIBLE);
        } else {
            DEBUG("Load bitmap");
            holder.iv.setVisibility(View.VISIBLE);
            holder.pb.setVisibility(View.GONE);

            if(mDownloads.get(pos)) {
                ImageLoader loader = new ImageLoader(getContext());
                // The path (holder.toString()) is the loader key; the image is scaled to the
                // computed item size.
                Bitmap bm = loader.downloadImageSynchronously(getContext(), holder.toString(), null, false, ScaleMode.SCALE_ALWAYS, new int[]{mImageWidth, mImageHeight});
                holder.iv.setImageBitmap(bm);
                holder.iv.setScaleType(getScaleType(mScaleType));
            } else {
                holder.iv.setImageResource(mPlaceHolder);
                holder.iv.setScaleType(getScaleType(mScaleTypePlaceHolder));
            }
        }

        // The position counts as loaded even when only the progress bar is shown, so update skips
        // it until unloadBitmap clears the flag.
        mLoaded.put(pos, true);
    }

    /**
     * Removes the bitmap at given position.
     * @param pos value in range [0, mContainer.getChildCount)
     */
    private void unloadBitmap(int pos) {
        DEBUG("Unload image " + pos);
        SliderItemHolder holder = (SliderItemHolder)mContainer.getChildAt(pos).getTag();
        try {
	        // Placeholder and transparent drawables are not BitmapDrawable; the cast then throws
	        // and the exception is ignored.
	        BitmapDrawable bm = (BitmapDrawable)holder.iv.getDrawable();
	        bm.getBitmap().recycle();
        } catch (Exception e) {}
        // The progress bar stays visible until the next loadBitmap for this position.
        holder.iv.setImageResource(android.R.color.transparent);
        holder.iv.setVisibility(View.GONE);
        holder.pb.setVisibility(View.VISIBLE);
        mLoaded.put(pos, false);
    }

    /**
     * Scrolls to previous item, if is exsists (otherwise dosn't change anything).
     */
    public void scrollLeft() {
        DEBUG("Scroll left");
        // At the first item the index stays the same, but scroll() still runs so the view snaps
        // back and the listener is notified.
        if(mActual > 0) {
            --mActual;
        }
        scroll();
    }

    /**
     * Scrolls to next item, if is exsists (otherwise dosn't change anything).
     */
    public void scrollRight() {
        DEBUG("Scroll right");
        // At the last item the index stays the same, but scroll() still runs so the view snaps
        // back and the listener is notified.
        if(mActual < (getItemsCount() - 1)) {
            ++mActual;
        }
        scroll();
    }

    /**
     * performs scroll (async method!) and updates the index
     */
    private void scroll() {
        DEBUG("Scroll to " + mActual);
        // The listener learns the new index before the smooth scroll starts, not when it ends.
        updateIndex();
        // mScroll stores the target x so onScrollChanged can detect when this smooth scroll
        // arrives; index 3 with a 300 px item width gives 900.
        mScroll = mActual * mImageWidth;
        smoothScrollTo(mActual * mImageWidth, 0);
    }
    /**
     * Notifies the index listener about the active index.
     */
    private void updateIndex() {
        if(mListener != null) {
            mListener.indexUpdated(mActual);
        }
    }

    /**
     * Sets the interface to get notified on changed actual item position (active index).
     * @param listener the listener to set
     */
    public void setOnGalleryIndexListener(GalleryIndexListener listener) {
        mListener = listener;
    }

    /**
     * Sets the listener to handle click events
     * @param listener the listener to set
     */
    public void setOnClickListener(OnClickListener listener) {
        mClickListner = listener;
    }

    /**
     * Is called when any item is clicked.
     * If OnClickListener is registered the listener click-handler function is invoked.
     */
    public void itemClicked() {
        DEBUG("Clicked= "+ mActual);
        if(mClickListner != null) {
            // The listener receives the view of the active item, not the view under the tap.
            mClickListner.onClick(mContainer.getChildAt(mActual));
        }

    }

    /**
     * initial operations
     */
    private void init() {
        mContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, params);
        DEBUG("init: imagewidth, displaywidth " + mImageWidth + ", " + getDisplayWidth());
        DEBUG("container: " + mContainer.getLayoutParams().width + "x"+ mContainer.getLayoutParams().height);
        // A height of 120 dp serves until the first layout; onLayout then recalculates with the
        // real size.
        calcSizes(getDisplayWidth(), (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics()));

        // ontouch listener
        mDetector = new GestureDetector(getContext(), new SimpleGestureDetecture());
        setOnTouchListener(this);
    }

    /**
     * Calculates the image width. In respect to min margin and display size.
     */
    protected void calcSizes(int width, int height) {
        int available = width - mPaddingLeft - mPaddingRight - 2 * mReqMargins;
        // The item fills the free width when imageWidth is match_parent or does not fit. Otherwise
        // the leftover width is split evenly into the margins. Example: width 1080, paddings 20
        // and 20, minMargins 10 leave 1020; a requested 600 gives a margin of 10 + 210 = 220.
        if(mReqWidth == LayoutParams.MATCH_PARENT|| available < mReqWidth) {
            mImageWidth = available;
            mMinMargins = mReqMargins;
        }
        else {
            mImageWidth = mReqWidth;
            mMinMargins = mReqMargins + (available - mImageWidth) / 2;
        }
        DEBUG("Sizes calc: " + mImageWidth + "," + available + " padding " + (mMinMargins + mPaddingLeft));

        mImageHeight = height;

    }

    /**
     * Creates the layout for multiple images
     */
    private void doLayout() {

        DEBUG("Do layout");
        // Padding the container by margin plus outer padding on each side centres the item within
        // the scroll view.
        mContainer.setPadding(mMinMargins + mPaddingLeft, 0, mMinMargins + mPaddingRight, 0);
        DEBUG("container: " + mContainer.getWidth() + "x"+ mContainer.getHeight());

        if(mItems.size() > 0) {
            // Existing item views are only resized. They are inflated and their downloads started
            // only when the container is empty.
            if(mContainer.getChildCount() > 0) {
                DEBUG("Layouting: adjust views");
                for(int i=0;i<mContainer.getChildCount();i++) {
                    RelativeLayout sliderItem = (RelativeLayout)mContainer.getChildAt(i);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sliderItem.getLayoutParams();
                    params.width = mImageWidth;
                    params.height = mImageHeight;
                    // Each item gets half of the outer padding on either side.
                    int pl = mPaddingLeft / 2;
                    int pr = mPaddingRight / 2;
                    sliderItem.setPadding(pl, 0, pr, 0);
                }
            } else {
                DEBUG("Layouting: add new views: " + mImageWidth + "x" + mImageHeight);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mImageWidth, mImageHeight);
                LayoutInflater li = LayoutInflater.from(getContext());
                ImageLoader loader = new ImageLoader(getContext());

                for(int i=0;i<mItems.size();i++) {
                    RelativeLayout sliderItem = (RelativeLayout)li.inflate(R.layout.snippet_image_slider_item, null);
                    // All items share this one LayoutParams instance.
                    sliderItem.setLayoutParams(params);
                    sliderItem.requestLayout();
                    SliderItemHolder holder = new SliderItemHolder();
                    holder.iv = (ImageView)sliderItem.findViewById(R.id.iv_sliderItem);
                    holder.iv.setImageResource(mPlaceHolder);
                    holder.path = mItems.get(i);
                    holder.pb = (ProgressBar)sliderItem.findViewById(R.id.pb_sliderItem);
                    int pl = mPaddingLeft / 2;
                    int pr = mPaddingRight / 2;
                    // The index string is the tag that onImageDownloadResult and
                    // onImageDownloadFailure parse back into a position.
                    loader.downloadImageAsynchronously(getContext(), this, ""+i, holder.path, "", null, mForceReload, "", "", ScaleMode.SCALE_ALWAYS, mImageWidth, mImageHeight);
                    DEBUG("Download: " + i + " / " + holder.path);
                    sliderItem.setPadding(pl, 0, pr, 0);
                    sliderItem.setTag(holder);
                    DEBUG("Item sizes:" + sliderItem.getWidth() + "," + sliderItem.getHeight());
                    mContainer.addView(sliderItem);
                }
            }

            // Workaround: request layout of container after small delay
            mContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mContainer.requestLayout();
                }
            }, 100l);
        }
    }

    private void DEBUG(String message) {
    }

    /**
     * requests the display width
     * @return the running display width
     */
    @SuppressLint("NewApi")
	protected int getDisplayWidth() {
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        // check android version
        int displayWidth;
        // Display.getSize exists from API 13; older versions read the width directly.
        if(Build.VERSION.SDK_INT < 13) {
            displayWidth = wm.getDefaultDisplay().getWidth();
        }
        else {
            Point displaysize = new Point();
            wm.getDefaultDisplay().getSize(displaysize);
            displayWidth = displaysize.x;
        }
        return displayWidth;
    }

    /**
     * initializes the slider with list of image paths
     * @param paths the paths (url oder file path)
     */
    public void setImagePaths(List<String> paths) {
        // A null list is ignored. New paths replace the download and loaded state, which exists
        // only after this call, so it has to run before the items are laid out.
        if(paths != null) {
            mDownloads = new SparseArray<>(paths.size());
            mLoaded = new SparseBooleanArray(paths.size());
            mItems = paths;
        }
    }

    /**
     * gets the scale type
     * @param scaleType the scale type index
     * @return the ScaleType
     */
    protected static ImageView.ScaleType getScaleType(int scaleType) {
        ImageView.ScaleType type;
        switch (scaleType) {
            case 0:
                type = ImageView.ScaleType.MATRIX;
                break;
            case 1:
                type = ImageView.ScaleType.FIT_XY;
                break;
            case 2:
                type = ImageView.ScaleType.FIT_START;
                break;
            case 3:
                type = ImageView.ScaleType.FIT_CENTER;
                break;
            case 4:
                type = ImageView.ScaleType.FIT_END;
                break;
            case 5:
                type = ImageView.ScaleType.CENTER;
                break;
            case 6:
                type = ImageView.ScaleType.CENTER_CROP;
                break;
            // Any value outside 0 to 6 falls through to CENTER_INSIDE.
            default:
            case 7:
                type = ImageView.ScaleType.CENTER_INSIDE;
        }
        return type;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	boolean handled = false;
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
        	DEBUG("Action down");
            // disable parent view scrolling
            getParent().requestDisallowInterceptTouchEvent(true);
            startPoint = (int)event.getRawX();
        }
        // Every event goes to the gesture detector first. A detected tap or fling consumes it and
        // skips the drag handling below.
        if(mDetector.onTouchEvent(event)) {
            // fling or click detected - was handled in corresponding method
        	handled = true;
        } else {
            int x = (int)event.getRawX();
            if(event.getAction() == MotionEvent.ACTION_SCROLL) {
            	DEBUG("SCROLL");
            }
            if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            	// enable parent view scrolling
                getParent().requestDisallowInterceptTouchEvent(false);
                // A drag longer than a third of the item width changes the item; with 300 px
                // items, more than 100 px to the right goes to the previous one. Any shorter
                // movement snaps back to the current item.
                if(x - startPoint > mImageWidth / 3) {
                    DEBUG("Scroll left on up");
                    scrollLeft();
                    handled = true;
                } else if(startPoint - x > mImageWidth / 3) {
                    DEBUG("Scroll right on up");
                    scrollRight();
                    handled = true;
                } else if(Math.abs(startPoint -x) > 0) {
                    scroll();
                    handled = true;
                } else {
                	DEBUG("ACTION up or cancel");
            	}
            }
        }
        return handled;
    }

    // ----------------------------------------------------------------------------
    // ImageSlider interface implementation
    // ----------------------------------------------------------------------------

    @Override
    public int getIndex() {
        return  mActual;
    }

    @Override
    public int getItemsCount() {
        return mItems.size();
    }

    public void resume() {
    	DEBUG("resume() called");
        if(mPaused) {
            // no synchronizations needed - just continue on update of bitmaps
            mPaused = false;
       		if(mContainer.getChildCount() != 0)
       			synchronized(lock) {
		    		post(new Runnable() {
							public void run() {
								// Only the active item and its existing neighbours are reloaded
								// after a pause.
								loadBitmap(mActual);
								if(mActual > 0)
									loadBitmap(mActual-1);
								if(mActual < mContainer.getChildCount() - 1)
									loadBitmap(mActual+1);
							}
		    			});
		       	}
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
    	super.onWindowVisibilityChanged(visibility);
    	// Only VISIBLE and GONE change the loading state; INVISIBLE leaves it as it is.
    	switch (visibility) {
		case View.VISIBLE:
			resume();
			break;
		case View.GONE:
			pause();
			break;
		default:
			break;
		}
    }

    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	DEBUG("Attached to window");
    	if(mItems != null && mItems.size() > 0 && mContainer.getChildCount() == 0) {
    		mDownloads.clear();
    		mLoaded.clear();
    		if(getWidth() > 0) {
    			calcSizes(getWidth(), getHeight());
    			doLayout();
    		}
    	}
    }
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	// Detaching removes all item views, so a later doLayout inflates them again and restarts
    	// the downloads.
    	destroy();
    	DEBUG("Detached from Window");
    }

    public void pause() {
    	DEBUG("Pause() called");
        mPaused = true;
        // Pausing releases every item, so resume has to reload the visible ones.
        for(int i=0;i<mContainer.getChildCount();i++) {
        	unloadBitmap(i);
        }
    }

    public void destroy() {
    	DEBUG("destroy() called");
        if(mContainer != null) {
        	mContainer.removeAllViews();
        }
    }

    public boolean isForceReload() {
		return mForceReload;
	}

	public void setForceReload(boolean mForceReload) {
		this.mForceReload = mForceReload;
	}

	public boolean isHttpCaching() {
		return mHttpCaching;
	}

	public void setHttpCaching(boolean mHttpCaching) {
		this.mHttpCaching = mHttpCaching;
	}

	/**
     * Helper object for holding the image view and the horizontal progress bar.
     */
    private class SliderItemHolder {
        public ImageView iv;
        public ProgressBar pb;
        public String path;

        /**
         * Gives the image path (so this can be used as 'key').
         * @return the image path
         */
        @Override
        public String toString() {
            // loadBitmap passes this value as the image key.
            return path;
        }
    }

    @Override
    public void onImageDownloadResult(String tag, Bitmap bitmap) {
        // The tag is the child index, passed as ""+i when the download was started in doLayout.
        int pos = Integer.parseInt(tag);
        DEBUG("Downloaded: " + pos);
        // mDownloads has three states per position: null while pending, true once downloaded,
        // false after a failure. loadBitmap chooses between progress bar, image and placeholder
        // from this.
        mDownloads.put(pos, true);
        // Only the active item and its direct neighbours take the bitmap, since pos > mActual - 2
        // and pos < mActual + 2 means mActual - 1 to mActual + 1 (mActual 5 accepts 4, 5 and 6).
        // Any other result is recycled at once; loadBitmap later fetches it again synchronously
        // because mDownloads now holds true.
        if(mContainer.getChildCount()>0 && (pos > mActual -2 && pos < mActual + 2)) {
            SliderItemHolder holder = (SliderItemHolder)mContainer.getChildAt(pos).getTag();
            if(holder != null) {
                holder.iv.setImageBitmap(bitmap);
                holder.iv.setVisibility(View.VISIBLE);
                holder.pb.setVisibility(View.GONE);
                mLoaded.put(pos, true);
            }
        } else {
            bitmap.recycle();
        }
    }

    @Override
    public void onImageDownloadFailure(String tag) {
        DEBUG("Downloaded failed: " + tag);
        int pos = Integer.parseInt(tag);
        // After a failure loadBitmap shows the placeholder for this position instead of the
        // progress bar.
        mDownloads.put(pos, false);
        if(mContainer.getChildCount()>0 && (pos > mActual - 2 && pos < mActual + 2)) {
            SliderItemHolder holder = (SliderItemHolder)mContainer.getChildAt(pos).getTag();
            if(holder != null) {
                holder.iv.setImageResource(mPlaceHolder);
                holder.iv.setVisibility(View.VISIBLE);
                holder.pb.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the exact target position counts as the end of the scroll. Resetting mScroll to -1
        // keeps later scroll events from triggering another update.
        if(l == mScroll) {
        	
        	DEBUG("Scroll finished");

        	// jetzt wurde das update an die Reihe des Scrollens gekoppelt
    		final boolean l2r = l>oldl?true:false;
    		synchronized (lock) {
        		// update may download synchronously, so it is posted to run after the scroll
        		// callback returns instead of inside it.
        		post(new Runnable() {
					@Override
					public void run() {
						update(mActual, l2r);
					}
				});
        	}
            mScroll = -1;
        }

    }
}
