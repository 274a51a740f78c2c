/*
 * Shows a paging detail view of images with an optional horizontal bar of clickable thumbnails,
 * both inflated from one layout. Callers pass image paths through setLocalImages or
 * setRemoteImages, and thumbnail paths through those or the set*Thumbs methods. initPager and
 * initThumbnails each move the shared mStatus forward, and whichever of them is needed last calls
 * start(). start() hides the not-ready placeholder, jumps to the start position and tells the
 * listener. Remote thumbnails are downloaded by a background DownloadTask into the shared mBitmaps
 * array, and cleanUp cancels that task and recycles the bitmaps.
 */
package com.norrovio.android.gallerylibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welnorix.android.gallerylibrary.R;
import com.norrovio.android.gallerylibrary.adapter.ImageAdapter;
import com.norrovio.android.gallerylibrary.listener.GalleryListener;
import com.norrovio.android.gallerylibrary.listener.Zoomlistener;
import com.norrovio.android.gallerylibrary.view.GalleryViewPager;
import com.norrovio.android.imageloader.ImageLoader;
import com.norrovio.android.imageloader.util.ImageUtil;
import com.norrovio.android.imageloader.util.ScaleMode;

import java.util.ArrayList;
import java.util.List;

public class ImageGallery extends RelativeLayout implements Zoomlistener {

	private final static String TAG = ImageGallery.class.getName();
	/** Remote images */
	protected DownloadTask mTask;
	/** Paths for detail images and thumbnails */
	protected List<String> mDetailPaths = new ArrayList<String>(),
			mThumbPaths = new ArrayList<String>();
	/**
	 * Set in init() from the inflated layout; it is paged by the adapter that initPager installs.
	 */
	protected GalleryViewPager mDetailView;
	private HorizontalScrollView mThumbsbarView;
	/** Listeners */
	private GalleryListener mGalleryListener;
	/**
	 * Filled only by the two-argument constructor from XML attributes; the other constructors
	 * leave these at 0.
	 */
	private int mThumbsbarBackground, mThumbsOutlineColor, mThumbsOutlineWidth,
			mThumbsbarPaddingLeft, mThumbsbarPaddingTop,
			mThumbsbarPaddingRight, mThumbsbarPaddingBottom;

	/**
	 * The value -1 marks a value as unset; the attribute constructor replaces these with defaults
	 * such as 72 px thumbnails, 16 px margins and the gallery menu icon as fallback.
	 */
	private int mDrawableNoImage = -1, mDrawableNoThumb = -1, mThumbSize = -1,
			mThumbsMarginWidth = -1, mThumbsMarginHeight = -1;
	/**
	 * Read before init() in the attribute constructor, so init() can hide the thumbnail bar; when
	 * it is false, every thumbnail method returns without doing anything.
	 */
	private boolean mShowThumbsbar = true;
	/**
	 * Moves EMPTY -> THUMBS_READY or DETAILS_READY -> STARTED, so start() runs once, after the
	 * pager and, if shown, the thumbnails are both ready.
	 */
	private StatusEnum mStatus = StatusEnum.EMPTY;
	/**
	 * One slot per thumbnail path, filled either synchronously for local files or by DownloadTask;
	 * cleanUp nulls it, which the download loop checks in order to stop.
	 */
	public Bitmap[] mBitmaps;

	/**
	 * Applied by start() only when it is greater than 0 and below the number of detail paths, so
	 * it must be set before the images are given.
	 */
	private int mStartPosition = 0;

	/**
	 * Initializes the Gallery Layout.
	 * 
	 * @param context
	 *            the current context
	 */
	public ImageGallery(Context context) {
		super(context);
		init();
	}

	/**
	 * Initializes the Gallery Layout with the given XML attributes.
	 * 
	 * @param context
	 *            the current context
	 */
	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The TypedArray is recycled in finally, so it is released even if reading an attribute
		// throws.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ImageGallery);
		try {

			mThumbsbarBackground = a.getColor(
					R.styleable.ImageGallery_thumbsbar_background, Color.WHITE);

			mThumbsOutlineColor = a.getColor(
					R.styleable.ImageGallery_thumbs_outlineColor, Color.WHITE);

			mThumbsOutlineWidth = a.getDimensionPixelSize(
					R.styleable.ImageGallery_thumbs_outlineWidth, 1);

			mShowThumbsbar = a.getBoolean(
					R.styleable.ImageGallery_thumbsbar_visible, true);

			mThumbSize = a.getDimensionPixelSize(
					R.styleable.ImageGallery_thumbs_size, 72);

			mThumbsMarginWidth = a.getDimensionPixelSize(
					R.styleable.ImageGallery_thumbs_marginWidth, 16);

			mThumbsMarginHeight = a.getDimensionPixelSize(
					R.styleable.ImageGallery_thumbs_marginHeight, 16);

			mThumbsbarPaddingLeft = a.getDimensionPixelOffset(
					R.styleable.ImageGallery_thumbsbar_paddingLeft, 0);

			mThumbsbarPaddingTop = a.getDimensionPixelOffset(
					R.styleable.ImageGallery_thumbsbar_paddingTop, 0);

			mThumbsbarPaddingRight = a.getDimensionPixelOffset(
					R.styleable.ImageGallery_thumbsbar_paddingRight, 0);

			mThumbsbarPaddingBottom = a.getDimensionPixelOffset(
					R.styleable.ImageGallery_thumbsbar_paddingBottom, 0);
			/* Styles Drawables */
			mDrawableNoImage = a.getResourceId(
					R.styleable.ImageGallery_detail_fallback,
					android.R.drawable.ic_menu_gallery);
			mDrawableNoThumb = a.getResourceId(
					R.styleable.ImageGallery_thumb_fallback,
					android.R.drawable.ic_menu_gallery);

		} finally {
			a.recycle();
		}

		// init() runs after the attributes are read because it uses mShowThumbsbar to set the
		// bar's visibility.
		init();
	}

	public ImageGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setGalleryListener(GalleryListener listener) {
		this.mGalleryListener = listener;
	}

	public void setStartPosition(int startPosition) {
		this.mStartPosition = startPosition;
	}

	/**
	 * return the pixelcount for scrolling to the given position.
	 */
	private int getScrollPixel(int position) {
		// Each thumbnail takes its size, an outline on both sides and one full margin (half on
		// each side). With 72 px, a 16 px margin and a 1 px outline that is 90 px, so position 3
		// scrolls to 270 px.
		return ((mThumbSize + mThumbsMarginWidth
				+ mThumbsOutlineWidth * 2) * position);
	}

	public void switchToThumb(int position) {
		if (this.mShowThumbsbar) {
			mThumbsbarView.smoothScrollTo(getScrollPixel(position), 0);
		}
	}

	/**
	 * Initializes the object and the view.
	 * 
	 */
	protected void init() {
		// Attaches the gallery layout to this view; the findViewById calls below depend on its
		// ids.
		getLayoutInflater().inflate(R.layout.image_gallery, this);
		this.mDetailView = (GalleryViewPager) findViewById(R.id.pager_detailview);
		this.mThumbsbarView = (HorizontalScrollView) findViewById(R.id.scrollview_thumbnails);
		this.mThumbsbarView.setVisibility(this.mShowThumbsbar ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * cancel(false) does not interrupt a running download, but the task checks isCancelled and a
	 * null mBitmaps after each image and stops.
	 */
	public void cleanUp() {
		if (this.mTask != null) {
			this.mTask.cancel(false);
		}
		if (this.mDetailView != null && this.mDetailView.getAdapter() != null) {
			((ImageAdapter) this.mDetailView.getAdapter()).cleanUp();
		}
		if (this.mBitmaps != null) {
			for (Bitmap bm : this.mBitmaps) {
				if (bm != null)
					bm.recycle();
			}
			this.mBitmaps = null;
		}
	}

	/**
	 * Works only after initPager has set the adapter, that is, after setLocalImages or
	 * setRemoteImages.
	 */
	public void setFitToScreen(boolean fit) {
		((ImageAdapter) this.mDetailView.getAdapter()).setFitToScreen(fit);
	}

	/**
	 * Initializes the Thumbnails.
	 */
	protected void initThumbnails(boolean useRemote) {
		// Builds thumbnails only before start, so a second set of thumbnails after THUMBS_READY or
		// STARTED is ignored.
		if (this.mShowThumbsbar
				&& (this.mStatus == StatusEnum.EMPTY || this.mStatus == StatusEnum.DETAILS_READY)) {
			LinearLayout thumbcontainer = (LinearLayout) findViewById(R.id.thumbnail_container);
			thumbcontainer.setBackgroundColor(this.mThumbsbarBackground);
			// The left padding is half a margin, so together with the first thumbnail's own half
			// margin the gap equals a full margin.
			thumbcontainer.setPadding(this.mThumbsMarginWidth / 2
					+ this.mThumbsbarPaddingLeft, this.mThumbsbarPaddingTop,
					this.mThumbsbarPaddingRight, this.mThumbsbarPaddingBottom);

			this.mBitmaps = new Bitmap[this.mThumbPaths.size()];
			View[] vlist = new View[this.mThumbPaths.size()];
			// Outer box size including the outline on both sides, for example 72 + 2 * 1 = 74 px.
			int tsize = this.mThumbSize + this.mThumbsOutlineWidth * 2;
			RelativeLayout v;
			for (int i = 0; i < this.mThumbPaths.size(); i++) {
				v = (RelativeLayout) getLayoutInflater().inflate(
						R.layout.snippet_thumbnail, thumbcontainer, false);

				// set Standard viewtag
				v.setTag(Integer.valueOf(i));

				// The outline is this container's background color showing through padding of
				// outline width around the image.
				LinearLayout tCont = (LinearLayout) v
						.findViewById(R.id.ll_thumb_container);
				tCont.setBackgroundColor(this.mThumbsOutlineColor);
				tCont.getLayoutParams().height = tsize;
				tCont.getLayoutParams().width = tsize;
				tCont.setPadding(this.mThumbsOutlineWidth,
						this.mThumbsOutlineWidth, this.mThumbsOutlineWidth,
						this.mThumbsOutlineWidth);

				ImageView tIv = (ImageView) v.findViewById(R.id.iv_thumb);
				tIv.getLayoutParams().height = this.mThumbSize;
				tIv.getLayoutParams().width = this.mThumbSize;

				// The params are LinearLayout params because the view was inflated with
				// thumbcontainer as parent but not attached.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v
						.getLayoutParams();

				// the last thumbnail gets the full margin on its right side
				params.setMargins(this.mThumbsMarginWidth / 2,
						this.mThumbsMarginHeight,
						i == this.mThumbPaths.size() - 1 ? this.mThumbsMarginWidth
								: this.mThumbsMarginWidth / 2,
						this.mThumbsMarginHeight);
				params.width = tsize;
				params.height = tsize;

				// Local thumbnails are scaled synchronously here; remote ones keep their progress
				// bar, and their image stays hidden until DownloadTask publishes them.
				if (!useRemote) {
					// load bitmap
					this.mBitmaps[i] = ImageUtil
							.scaleBitmap(this.mThumbPaths.get(i), tsize);
					tIv.setImageBitmap(this.mBitmaps[i]);

					// show the thumbnail and hide the progress bar
					tCont.setVisibility(View.VISIBLE);
					v.findViewById(R.id.pb_thumbnail).setVisibility(View.GONE);
				}

				// The click reads the index from the view's tag, not from the loop variable.
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// move to the Detailview
						changeDetailView(((Integer) v.getTag()).intValue());
					}
				});
				// vlist keeps the views in path order, so index i is the same for the tag,
				// mThumbPaths and mBitmaps.
				vlist[i] = v;
				thumbcontainer.addView(v);

			}

			if (useRemote) {
				this.mTask = new DownloadTask();
				this.mTask.execute(vlist);
			}
			// If the pager is not ready yet, only the status is recorded; otherwise the pager was
			// already waiting and the gallery starts now.
			if (this.mStatus == StatusEnum.EMPTY) {
				this.mStatus = StatusEnum.THUMBS_READY;
			} else {
				start();
			}

		}
	}

	private LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(getContext());
	}

	/**
	 * Ignores out-of-range indexes and any call made before start().
	 */
	public void moveTo(int selectedItem) {
		if (selectedItem > -1 && selectedItem < this.mDetailPaths.size()
				&& this.mStatus == StatusEnum.STARTED) {
			changeDetailView(selectedItem);
		}
	}

	/**
	 * Turns paging back on, since a zoomed page may have turned it off through isZoomed.
	 */
	protected void changeDetailView(int index) {
		this.mDetailView.setCurrentItem(index, true);
		this.mDetailView.enablePager(true);
		switchToThumb(index);
		updateTitle(index);
	}

	/**
	 * Updates the titles.
	 * 
	 * @param position
	 *            the new Position
	 */
	private void updateTitle(int position) {
		if (this.mGalleryListener != null) {
			this.mGalleryListener.updateTo(position);
		}
	}

	/**
	 * Initializes the Pager.
	 */
	protected void initPager(final boolean useRemote) {
		// Builds the pager once; calls after DETAILS_READY or STARTED do nothing.
		if (this.mStatus == StatusEnum.EMPTY
				|| this.mStatus == StatusEnum.THUMBS_READY) {
			final ImageAdapter adapter = new ImageAdapter(mDetailPaths,
					mDrawableNoImage, useRemote, getContext());
			adapter.setZoomListener(this);
			// The pager uses the gallery's own background.
			this.mDetailView.setBackgroundDrawable(getBackground());
			this.mDetailView
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {
							updateTitle(position);
							switchToThumb(position);
						}

						@Override
						public void onPageScrolled(int position, float positionOffset,
								int positionOffsetPixels) {
						}

						@Override
						public void onPageScrollStateChanged(int state) {
						}
					});
			this.mDetailView.setAdapter(adapter);

			// start if no Thumbsbar / else delay the start depending on their
			// status.
			if (this.mStatus == StatusEnum.EMPTY && this.mShowThumbsbar) {
				this.mStatus = StatusEnum.DETAILS_READY;
			} else {
				start();
			}
		}
	}

	/**
	 * Called once by initPager or initThumbnails when the last required part is ready.
	 */
	protected void start() {
		// hide the placeholder shown while not ready
		findViewById(R.id.fl_not_ready).setVisibility(View.GONE);
		this.mStatus = StatusEnum.STARTED;
		// initialize view
		if (mStartPosition > 0 && mStartPosition < mDetailPaths.size()) {
			// initialize Detailview
			this.mDetailView.setCurrentItem(mStartPosition, false);
			this.mDetailView.enablePager(true);
			if (this.mShowThumbsbar) {
				// The scroll is posted on the bar with a 500 ms delay instead of being run at
				// once.
				mThumbsbarView.postDelayed(new Runnable() {

					@Override
					public void run() {
						mThumbsbarView.smoothScrollTo(
								getScrollPixel(mStartPosition), 0);
					}
				}, 500);

			}

		}
		// The listener is told the start position even when it is 0 or out of range.
		updateTitle(mStartPosition);
	}

	@Override
	public void isZoomed(boolean zoomed) {
		// While a page is zoomed, paging is switched off.
		this.mDetailView.enablePager(!zoomed);
	}

	/**
	 * Displays and loads images and thumbnails from URLs.
	 * 
	 * @param imagePath
	 *            the List of Filepaths or -URLs.
	 * @param setRemoteThums
	 *            Do you want to load the thumbnails from URLs, too?
	 */
	public void setRemoteImages(List<String> imagePath, boolean setRemoteThums) {
		// set Entries
		this.mDetailPaths = imagePath;

		// initialize Pager
		initPager(true);

		// load remote Thumbs
		if (setRemoteThums) {
			// The thumbnails are downloaded from the same list as the detail images.
			setRemoteThumbs(imagePath);
		}

	}

	/**
	 * Displays images from given Ids from resources / imageLoader.
	 * 
	 * @param imagesIds
	 *            the List of Ids
	 * @param setThisAsThumb
	 *            Do you want to use this for thumbnails, too? The displayed
	 *            images will be scaled down bei the imageLoader.
	 */
	public void setLocalImages(List<String> imagesIds, boolean setThisAsThumb) {
		// set Detailentries
		this.mDetailPaths = imagesIds;

		// initialize Pager
		initPager(false);

		// load local Thumbs
		if (setThisAsThumb) {
			// The thumbnails are scaled from the same local paths as the detail images.
			setLocalThumbs(imagesIds);
		}
	}

	/**
	 * Displays and loads Thumbnails from URLs.
	 * 
	 * @param thumbsPath
	 *            the List of Filepaths or -URLS.
	 */
	public void setRemoteThumbs(List<String> thumbsPath) {
		// With the bar hidden the paths are not stored, so mThumbPaths stays empty.
		if (mShowThumbsbar) {
			this.mThumbPaths = thumbsPath;
			initThumbnails(true);
		}
	}

	/**
	 * Displays Thumbnails from given IDs.
	 * 
	 * @param thumbIds
	 *            the List of Ids.
	 */
	public void setLocalThumbs(List<String> thumbIds) {
		if (mShowThumbsbar) {
			this.mThumbPaths = thumbIds;
			initThumbnails(false);
		}
	}

	/**
	 * Runs the downloads in the background and hands each finished index to onProgressUpdate on
	 * the UI thread.
	 */
	public class DownloadTask extends AsyncTask<View, Integer, Void> {
		private View[] view = null;

		@Override
		protected Void doInBackground(View... params) {
			// Stored so that onProgressUpdate can find the view for a published index.
			this.view = params;
			for (int i = 0; i < params.length && !isCancelled(); i++) {
				if (params[i] != null) {
					int position = ((Integer) params[i].getTag()).intValue();
					ImageLoader loader = new ImageLoader(getContext());
					// Downscales only, with mThumbSize as the target size.
					Bitmap bm = loader.downloadImageSynchronously(getContext(),
							mThumbPaths.get(position), null, false,
							ScaleMode.DOWNSCALE_ONLY, new int[] { mThumbSize });
					// Local copy, because cleanUp can null the field between the check and the
					// store.
					Bitmap[] bitmaps = mBitmaps;
					if (isCancelled() || bitmaps == null) {
						break;
					}
					// Stored by loop index i, which is the same as position because each tag was
					// set to its index.
					bitmaps[i] = bm;
					publishProgress(Integer.valueOf(i));
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			int pos = values[0].intValue();
			this.view[pos].findViewById(R.id.pb_thumbnail).setVisibility(
					View.GONE);
			ImageView thumb = (ImageView) this.view[pos]
					.findViewById(R.id.iv_thumb);
			// A failed download (a null bitmap) or a cancelled task shows the fallback drawable
			// instead.
			if (isCancelled() || mBitmaps[pos] == null) {
				thumb.setImageResource(mDrawableNoThumb);
			} else {
				thumb.setImageBitmap(mBitmaps[pos]);
			}
			this.view[pos].findViewById(R.id.ll_thumb_container).setVisibility(
					View.VISIBLE);
		}
	}

	private enum StatusEnum {
		EMPTY, THUMBS_READY, DETAILS_READY, STARTED
	}

}
