/*
 * Binds a list of ad items as coupon images and turns a touch on a row into navigation. getView
 * inflates or recycles a row, stores the row position in its holder and loads the image from a
 * local file or from a URL. onTouch reads that position back to find the item. It highlights
 * exhibitor and stand rows while pressed and, on release, calls executeAdClick, which resolves the
 * ad's link id through the database to a map location or to an item.
 * findAndStartItemDetailActivity picks the screen for that item by its runtime type and attaches
 * the id and event info.
 */
package com.norrovio.android.event.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.norrovio.android.event.R;
import com.norrovio.android.event.activity.ContentItemFragmentActivity;
import com.norrovio.android.event.activity.EventItemActivity;
import com.norrovio.android.event.activity.GalleryActivity;
import com.norrovio.android.event.activity.MapActivity;
import com.norrovio.android.event.activity.NewsItemActivity;
import com.norrovio.android.event.activity.PartyItemActivity;
import com.norrovio.android.event.activity.ReferentItemActivity;
import com.norrovio.android.event.model.AdItem;
import com.norrovio.android.event.model.ContentItem;
import com.norrovio.android.event.model.EventInfo;
import com.norrovio.android.event.model.EventItem;
import com.norrovio.android.event.model.Item;
import com.norrovio.android.event.model.MapCoordinate;
import com.norrovio.android.event.model.MapItem;
import com.norrovio.android.event.model.MediaItem;
import com.norrovio.android.event.model.NewsItem;
import com.norrovio.android.event.model.PartyItem;
import com.norrovio.android.event.model.ReferentItem;
import com.norrovio.android.event.model.RouteItem;
import com.norrovio.android.event.util.AnalyticsUtils;
import com.norrovio.android.event.util.CommonItemDetailMethods;
import com.norrovio.android.event.util.DatabaseAccessUtil;
import com.norrovio.android.event.util.EventImageLoader;
import com.norrovio.android.event.util.EventTextUtils;
import com.norrovio.android.event.util.Properties;
import com.norrovio.android.event.widget.ImpressionThumbnailView;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter creates a list for coupons
 */
public class CouponListAdapter extends ArrayAdapter<AdItem> implements View.OnTouchListener{
	/**
	 * Context used for inflation, for database access through its content resolver, and for every
	 * startActivity call in this adapter.
	 */
	private Context context;
    /**
     * Event info of the current event, passed on as is or used as the base when deriving event
     * info for a linked item.
     */
    private EventInfo mEventInfo;
    
    public CouponListAdapter(Context context, List<AdItem> objects, EventInfo eventInfo) {
		super(context, R.layout.coupon_list_item, objects);
		
		this.context = context;
        this.mEventInfo = eventInfo;
	}
	
	@NonNull
    @Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		ViewHolder holder = null;
		
		// Only a newly inflated row gets the touch listener and a new holder; a recycled row
		// already carries both, with the holder as its tag.
		if (convertView == null) {
			// create new view
		    LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (vi != null) {
			    convertView = vi.inflate(R.layout.coupon_list_item, parent, false);
                if (convertView != null) {
                    convertView.setOnTouchListener(this);
                    
                    holder = new ViewHolder();
                    holder.ivCoupon = (ImpressionThumbnailView)convertView.findViewById(R.id.ivCoupon);
                    holder.flHighlight = (FrameLayout) convertView.findViewById(R.id.imageHighlight);
                    
                    convertView.setTag(holder);
                }
            }
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
		
		AdItem item = getItem(position);
		
		if (holder != null && item != null) {
            // The position is stored on every bind because a recycled row may now show a different
            // item than when it was created; onTouch relies on this value.
            holder.position = position;

            holder.ivCoupon.setVisibility(View.VISIBLE);

            // A local image path wins over the URL; the URL is loaded only when no path is set. If
            // the file cannot be decoded, no drawable is set.
            if (!EventTextUtils.isEmpty(item.getImageData())) {
                Bitmap bm = BitmapFactory.decodeFile(item.getImageData());
                BitmapDrawable drawBm = new BitmapDrawable(bm);
                if(bm != null) {
                    holder.ivCoupon.setDrawable(drawBm);
                }
            } else if (!EventTextUtils.isEmpty(item.getImageUrl())) {
                holder.ivCoupon.loadImage(EventImageLoader.getInstance(context).getImageLoader(), item.getImageUrl());
            }
        }

		return convertView;
	}
	
	/**
     * We override the click behaviour through the parent list view and
     * listen to touch event (from the container) that contains a coupon list
     * entry.
     *
     * @param v The root view of the coupon item.
     * @param event The motion event we listen to.
     */
	@SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
		// The tag set in getView maps the touched row back to its current adapter position.
		ViewHolder holder = (ViewHolder) v.getTag();
        AdItem item = getItem(holder.position);
        
        if(item != null) {
            // Only exhibitor and stand coupons get the pressed highlight. It shows on down and
            // move, and hides on up, cancel or any other action.
            if ((item.getType().equals("exhibitor") || item.getType().equals("stand"))) {
                if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    holder.flHighlight.setVisibility(View.VISIBLE);
                } else {
                	holder.flHighlight.setVisibility(View.INVISIBLE);
                }
            }
        }

        // A release completes the tap and triggers navigation for the item.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            executeAdClick(item);
        }
        
        // we do not need to handover the event to the parent list
        return true;
    }
	
	/**
	 * Ad types other than stand and exhibitor open nothing. A stand opens the map at the
	 * coordinate whose id equals the ad's link id, passing the hall id, the coordinate id and
	 * event info derived for that hall. An exhibitor opens the detail screen of the item with that
	 * id.
	 */
	private void executeAdClick(AdItem adItem) {
        String type = adItem.getType();
        DatabaseAccessUtil dau = new DatabaseAccessUtil(context.getContentResolver());
        
        if (type.equals("stand")) {
            CommonItemDetailMethods cidm = new CommonItemDetailMethods((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), context);
            MapCoordinate mapCoordinate = dau.getMapCoordinateById("" + adItem.getLinkId());
            
            if (mapCoordinate != null) {
                Intent intent = new Intent(context, MapActivity.class);
                intent.putExtra("hallIdArg", (int) mapCoordinate.getMapItemId());
                intent.putExtra("hallItemIdArg", (int) mapCoordinate.getId());
                intent.putExtra("eventInfo", cidm.getEventInfoFromLinkedItem(mEventInfo, "" + mapCoordinate.getMapItemId()));
                // Reorder-to-front brings a map screen already in the task forward instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
            }
        } else if (type.equals("exhibitor")) {
        	Item item = dau.getItemByItemId("" + adItem.getLinkId());
        	if (item != null) {
        		findAndStartItemDetailActivity(item, false);
        	}
        }
    }
	
	/**
	 * The first matching type decides the target. Route and media items start their own activity
	 * and leave intent null, so the shared extras below apply only to content, event, referent,
	 * party, news and map items.
	 */
	private void findAndStartItemDetailActivity(Item item, boolean useCurrentEventInfo) {
        Intent intent = null;

        if (item instanceof ContentItem) {
            intent = new Intent(context, ContentItemFragmentActivity.class);
        } else if (item instanceof EventItem) {
            intent = new Intent(context, EventItemActivity.class);
        } else if (item instanceof ReferentItem) {
            intent = new Intent(context, ReferentItemActivity.class);
        } else if (item instanceof PartyItem) {
            intent = new Intent(context, PartyItemActivity.class);
        } else if (item instanceof NewsItem) {
            intent = new Intent(context, NewsItemActivity.class);
        } else if (item instanceof MapItem) {
            intent = new Intent(context, MapActivity.class);
            intent.putExtra("hallIdArg", (int) item.getId());
        }
        else if (item instanceof RouteItem) {
            // Opens a maps URL with the route's latitude and longitude as the destination, in
            // whichever app handles the view intent.
            RouteItem routeItem = (RouteItem) item;
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, 
                    Uri.parse("http://maps.google.com/maps?daddr=" + routeItem.getLatitude() + "," + routeItem.getLongitude()));
            context.startActivity(mapIntent); 
        } else if (item instanceof MediaItem) {
            MediaItem mediaItem = (MediaItem) item;
            
            // A media type of 0 means a local image, which the gallery shows from one-element path
            // and thumbnail lists. Any other type hands the media URL to the system.
            if (mediaItem.getMediaType() != 0) {
                Intent mediaIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mediaItem.getMediaUrl())); 
                context.startActivity(mediaIntent);
            } else {
                // local image content
                ArrayList<String> images = new ArrayList<>();
                ArrayList<String> thumbs = new ArrayList<>();
                
                images.add(mediaItem.getMediaUrl());
                thumbs.add(mediaItem.getImageData());

                Intent galleryIntent = new Intent(context, GalleryActivity.class);
                galleryIntent.putStringArrayListExtra("image_paths", images);
                galleryIntent.putStringArrayListExtra("thumb_paths", thumbs);
                context.startActivity(galleryIntent);
            }

            // For either branch, a media view is reported to analytics only when analytics is
            // enabled in the app properties.
            if (Properties.isGoogleAnalyticsActivated(context.getApplicationContext())) {
                AnalyticsUtils.sendView(context, mediaItem.getMediaUrl());
            }
        }
        
        // we have an valid intent to start an activity
        if (intent != null) {
            // The id travels as a string extra. When useCurrentEventInfo is false, as it is from
            // executeAdClick, the event info is derived from the linked item's id rather than
            // taken from the current event.
            intent.putExtra("_id", "" + item.getId());
            if (useCurrentEventInfo) {
                intent.putExtra("eventInfo", mEventInfo);
            } else {
                CommonItemDetailMethods cidm = new CommonItemDetailMethods((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), context);
                intent.putExtra("eventInfo", cidm.getEventInfoFromLinkedItem(mEventInfo, "" + item.getId()));
            }
        
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }
    }
	
	/**
	 * Per-row view references, plus the position last bound to that row.
	 */
	private class ViewHolder {
		ImpressionThumbnailView ivCoupon;
		FrameLayout flHighlight;
		int position;
	}
}
