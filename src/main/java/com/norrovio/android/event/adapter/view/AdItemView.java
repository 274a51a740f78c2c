/*
 * Binds an ad entry to a recycled list row that shows one thumbnail decoded from a local image
 * file, and acts as that row's click handler. getView reuses the ViewHolder stored in the row's
 * tag, so the adapter must hand back only rows built for the same view type. A click opens the map
 * at the linked stand for type "stand" and the PartyItemActivity screen for "exhibitor". Any other
 * type does nothing.
 */
package com.norrovio.android.event.adapter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.norrovio.android.event.R;
import com.norrovio.android.event.activity.MapActivity;
import com.norrovio.android.event.activity.PartyItemActivity;
import com.norrovio.android.event.adapter.model.GenericItemEntry;
import com.norrovio.android.event.enumeration.ItemType;
import com.norrovio.android.event.model.AdItem;
import com.norrovio.android.event.model.EventInfo;
import com.norrovio.android.event.model.MapCoordinate;
import com.norrovio.android.event.util.DatabaseAccessUtil;
import com.norrovio.android.event.widget.ImpressionThumbnailView;

public class AdItemView implements GenericItemEntry, View.OnClickListener {

	private LayoutInflater mInflater;
	private Context mContext;
	private AdItem mItem;
	private EventInfo mEventInfo;


	public AdItemView(Context context, LayoutInflater inflater, AdItem item, EventInfo eventInfo) {
		mContext = context;
		mInflater = inflater;
		mItem = item;
		mEventInfo = eventInfo;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(View convertView) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.coupon_list_item, null);
			if (convertView != null) {
				holder = new ViewHolder();
				holder.ivCoupon = (ImpressionThumbnailView) convertView.findViewById(R.id.ivCoupon);
				convertView.setOnClickListener(this);
				convertView.setTag(holder);
			}
		} else {
			// A recycled row carries the ViewHolder set when it was first inflated; a row built by
			// another entry class would fail this cast.
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Set on every bind, since a recycled row would otherwise still call the entry that last
		// used it.
		convertView.setOnClickListener(this);
		
		holder.ivCoupon.setVisibility(View.VISIBLE);
		// The downloaded image file is decoded. If decoding yields null, the thumbnail is hidden
		// but still takes its space.
		Bitmap bm = BitmapFactory.decodeFile(mItem.getImageData());
		BitmapDrawable drawBm = new BitmapDrawable(bm);
		if (bm != null) {
			holder.ivCoupon.setDrawable(drawBm);
		} else {
			holder.ivCoupon.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	@Override
	public int getViewType() {
		return ItemType.AD_ITEM.ordinal();
	}

	public class ViewHolder {
		public ImpressionThumbnailView ivCoupon;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Matching is exact and case-sensitive. Unknown types leave intent null, so the click is
		// ignored.
		if (mItem.getType().equals("stand")) {
			intent = new Intent(mContext, MapActivity.class);
			// The ad links a map coordinate: the map opens that stand's hall at the stand, as ints.
			MapCoordinate mapCoordinate = new DatabaseAccessUtil(mContext.getContentResolver()).getMapCoordinateById("" + mItem.getLinkId());
			intent.putExtra("hallIdArg", (int) mapCoordinate.getMapItemId());
			intent.putExtra("hallItemIdArg", (int) mapCoordinate.getId());
		}
		else if (mItem.getType().equals("exhibitor")) {
			intent = new Intent(mContext, PartyItemActivity.class);
		}
		if (intent != null) {
			// Both targets receive the linked id as a String under "_id", plus the event info.
			// REORDER_TO_FRONT brings an already running instance of the target activity forward
			// instead of stacking a new one.
			intent.putExtra("_id", "" + mItem.getLinkId());
			intent.putExtra("eventInfo", mEventInfo);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			mContext.startActivity(intent);
		}
	}
}
