/*
 * Shows impression photos and videos as grid cells and opens them on touch. The constructor walks
 * the items once to build the gallery lists: full image sources, local thumbnails, thumbnail URLs
 * and the positions of videos. getView fills a cell and records the item's URL, kind and position
 * in the cell's holder. onTouch reads that holder to highlight the cell while it is pressed, and
 * on release either opens the video URL or starts GalleryActivity with the image lists. The lists
 * are built only in the constructor, so later changes to the adapter's items do not reach them.
 */
package com.norrovio.android.event.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.android.event.R;
import com.norrovio.android.event.activity.GalleryActivity;
import com.norrovio.android.event.model.ImpressionListItem;
import com.norrovio.android.event.util.AnalyticsUtils;
import com.norrovio.android.event.util.EventImageLoader;
import com.norrovio.android.event.util.EventTextUtils;
import com.norrovio.android.event.util.Properties;
import com.norrovio.android.event.util.VideoArray;
import com.norrovio.android.event.widget.ImpressionThumbnailView;
import com.norrovio.android.imageloader.util.ImageUtil;

import java.util.ArrayList;

public class ImpressionGridAdapter extends ArrayAdapter<ImpressionListItem> implements View.OnTouchListener {
	
	/**
	 * Per-cell state: besides the cached views it keeps the bound item's url, video flag and
	 * position, because onTouch receives only the view.
	 */
	private static class ViewHolder {
		boolean isVideo;
		String url;
		int position;
		ImpressionThumbnailView ivThumbnail;
		RelativeLayout rlVideoContainer;
		TextView tvDuration;
	}
	
	/**
	 * Width passed to ImageUtil.scaleBitmap when a local thumbnail is decoded.
	 */
	private int mColWidth;
	
	private Context context;
	
	/**
	 * One source per non-video item that has any image field, in item order; the gallery index
	 * refers to this list.
	 */
	private ArrayList<String> mImages = new ArrayList<>();
	private VideoArray mVideos = new VideoArray();
	private ArrayList<String> mThumbs = new ArrayList<>();
	private ArrayList<String> mThumbUrls = new ArrayList<>();
	
	public ImpressionGridAdapter(Context context, int resource, ArrayList<ImpressionListItem> objects, int colWidth) {
		super(context, resource, objects);
		this.context = context;
		mColWidth = colWidth;
		
		prepareImageGallery(objects);
	}

	/**
	 * Example: items [image A, video, image B] give mVideos {1} and mImages [A, B]. Each image
	 * item adds its local thumbnail if present, otherwise its thumbnail URL, so mThumbs and
	 * mThumbUrls can be shorter than mImages and are not index-aligned with it. Items with no
	 * image field at all add nothing.
	 */
	private void prepareImageGallery(ArrayList<ImpressionListItem> objects) {
		for (int i = 0; i < objects.size(); i++) {
			if (objects.get(i).isVideo()) {
				mVideos.add(i);
			} else {
				String thumb = objects.get(i).getImageData();
				String thumbUrl = objects.get(i).getImageUrl();
				String image = objects.get(i).getUrl();
				if (!EventTextUtils.isEmpty(thumb) || !EventTextUtils.isEmpty(thumbUrl) || !EventTextUtils.isEmpty(image)) {
					if (!EventTextUtils.isEmpty(thumb)) {
						mThumbs.add(thumb);
					} else if (!EventTextUtils.isEmpty(thumbUrl)) {
						mThumbUrls.add(thumbUrl);
					}
					// Full-image preference is the item url, then the thumbnail URL, then the
					// local thumbnail data.
					mImages.add(TextUtils.isEmpty(image) ? (!TextUtils.isEmpty(thumbUrl) ? thumbUrl : thumb) : image);
				}
			}
		}
	}
	
	@Override
	@NonNull
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only freshly inflated cells get the touch listener and a new holder; recycled cells
		// already carry both.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (vi != null) {
				convertView = vi.inflate(R.layout.impressionsgrid_item, parent, false); 
				if (convertView != null) {
					convertView.setOnTouchListener(this);
					viewHolder = new ViewHolder();
					viewHolder.ivThumbnail = (ImpressionThumbnailView) convertView.findViewById(R.id.ivThumbnail);
					viewHolder.rlVideoContainer = (RelativeLayout) convertView.findViewById(R.id.videoInformationContainer);
					viewHolder.tvDuration = (TextView) convertView.findViewById(R.id.videoDuration);
					convertView.setTag(viewHolder);
				}
			}
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImpressionListItem item = getItem(position);
		if (viewHolder != null && item != null) {
			viewHolder.url = item.getUrl();
			viewHolder.isVideo = item.isVideo();
			viewHolder.position = position;
			
			if (viewHolder.isVideo) {
				viewHolder.rlVideoContainer.setVisibility(View.VISIBLE);
				String duration = item.getDuration();
				if (!EventTextUtils.isEmpty(duration)) {
					viewHolder.tvDuration.setText(duration);
					viewHolder.tvDuration.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tvDuration.setVisibility(View.GONE);
				}
			} else {
				viewHolder.rlVideoContainer.setVisibility(View.GONE);
			}
			
			String thumbnailPath = item.getImageData();
			String thumbnailUrl = item.getImageUrl();
			
			// A local thumbnail wins over a URL. It is decoded and scaled to the column width on
			// the calling thread at every bind.
			if (!EventTextUtils.isEmpty(thumbnailPath)) {
				viewHolder.ivThumbnail.setVisibility(View.VISIBLE);
				Bitmap bm = ImageUtil.scaleBitmap(thumbnailPath, mColWidth, -1);
				BitmapDrawable drawBm = new BitmapDrawable(context.getResources(), bm);
				viewHolder.ivThumbnail.setDrawable(drawBm);
			} else if (!EventTextUtils.isEmpty(thumbnailUrl)) {
				viewHolder.ivThumbnail.setVisibility(View.VISIBLE);
				viewHolder.ivThumbnail.loadImage(EventImageLoader.getInstance(context).getImageLoader(), thumbnailUrl);
			} else {
				viewHolder.ivThumbnail.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		FrameLayout highlighter = (FrameLayout) v.findViewById(R.id.imageHighlight);
		ViewHolder viewHolder = (ViewHolder) v.getTag();
		// The highlight is visible while the cell is pressed or moved over; any other action, such
		// as up or cancel, hides it.
		if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
			highlighter.setVisibility(View.VISIBLE);				
		} else {
			highlighter.setVisibility(View.INVISIBLE);				
		}
		
		// Only ACTION_UP opens content. Returning true consumes every event, so the cell's own
		// touch and click handling is not invoked.
		if(event.getAction() == MotionEvent.ACTION_UP){
			if (viewHolder.isVideo) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewHolder.url));
				// NEW_TASK lets startActivity work even when the adapter was built with a
				// non-Activity context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				// Example: touching position 4 with videos at positions 1 and 3 sends
				// images_selected 2.
				Intent intent = new Intent(getContext(), GalleryActivity.class);
				intent.putStringArrayListExtra("image_paths", mImages);
				if (mThumbs != null && mThumbs.size() > 0) {
					intent.putStringArrayListExtra("thumb_paths", mThumbs);
				}
				if (mThumbUrls != null && mThumbUrls.size() > 0) {
					intent.putStringArrayListExtra("thumb_urls", mThumbUrls);
				}
				// gallery index counts images only, so videos before this position are skipped
				intent.putExtra("images_selected", viewHolder.position - mVideos.videosBefore(viewHolder.position));
				context.startActivity(intent);
			}
			// The analytics view is sent for both videos and images, using the item URL, and only
			// when it is enabled in the properties.
			if (Properties.isGoogleAnalyticsActivated(context.getApplicationContext())) {
				AnalyticsUtils.sendView(context, viewHolder.url);
			}
		}
		return true;
	}
}
