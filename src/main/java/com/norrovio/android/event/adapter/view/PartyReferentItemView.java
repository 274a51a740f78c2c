/*
 * Binds either a plain party entry or a referent entry to the same recycled one-text row, and
 * opens the matching detail screen on tap. getView records in the ViewHolder which kind it bound,
 * and onClick switches on that recorded kind. Both classes therefore share one view type but reach
 * different activities.
 */
package com.norrovio.android.event.adapter.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.norrovio.android.event.R;
import com.norrovio.android.event.activity.PartyItemActivity;
import com.norrovio.android.event.activity.ReferentItemActivity;
import com.norrovio.android.event.adapter.model.GenericItemEntry;
import com.norrovio.android.event.enumeration.ItemType;
import com.norrovio.android.event.model.EventInfo;
import com.norrovio.android.event.model.PartyItem;
import com.norrovio.android.event.model.ReferentItem;
import com.norrovio.android.event.util.EventTextUtils;
import com.norrovio.android.event.widget.MultilineTextView;

public class PartyReferentItemView implements GenericItemEntry, View.OnClickListener {

	private LayoutInflater mInflater;
	private Context mContext;
	private PartyItem mItem;
	private EventInfo mEventInfo;


	public PartyReferentItemView(Context context, LayoutInflater inflater, PartyItem item, EventInfo eventInfo) {
		mContext = context;
		mInflater = inflater;
		mItem = item;
		mEventInfo = eventInfo;
	}

	@Override
	public View getView(View convertView) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.partyitem_list_item, null);
			if (convertView != null) {
				holder = new ViewHolder();
				holder.tvTitle = (MultilineTextView) convertView.findViewById(R.id.tvTitle);
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		convertView.setOnClickListener(this);

		// A referent's title is assembled from name, academic part and first name. For example,
		// name N, academic A and first name F give "N, A F", and without A they give "N, F".
		if (mItem instanceof ReferentItem) {
			holder.itemType = ItemType.REFERENT_ITEM;
			ReferentItem item = (ReferentItem) mItem;
			String title = item.getName();
			if (!EventTextUtils.isEmpty(title)) {
				title += ",";
			}
			if (!EventTextUtils.isEmpty(item.getAcademic())) {
				if (!EventTextUtils.isEmpty(title)) {
					title += " ";
				}
				title += item.getAcademic();
			}
			if (!EventTextUtils.isEmpty(item.getFirstName())) {
				if (!EventTextUtils.isEmpty(title)) {
					title += " ";
				}
				title += item.getFirstName();
			}
			holder.tvTitle.setText(title);
		} else {
			holder.tvTitle.setText(mItem.getTitle());
			holder.itemType = ItemType.PARTY_ITEM;
		}
		

		return convertView;
	}

	@Override
	public int getViewType() {
		// Both kinds report PARTY_ITEM, so their rows recycle into each other. itemType is
		// rewritten on each bind to keep clicks going to the right screen.
		return ItemType.PARTY_ITEM.ordinal();
	}

	public class ViewHolder {
		public MultilineTextView tvTitle;
		public ItemType itemType;		
	}

	@Override
	public void onClick(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		if (holder != null) {
			Intent intent = null;
			// Only the two kinds set by getView open a screen; any other value leaves intent null.
			switch (holder.itemType) {
			case PARTY_ITEM:
				intent = new Intent(mContext, PartyItemActivity.class);
				break;
			case REFERENT_ITEM:
				intent = new Intent(mContext, ReferentItemActivity.class);
				break;
			default:
				break;			
			}

			if (intent != null) {
				// The id comes from mItem rather than the holder and is sent as a String.
				intent.putExtra("_id", "" + mItem.getId());
				intent.putExtra("eventInfo", mEventInfo);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				mContext.startActivity(intent);
			}
		}
	}
}
