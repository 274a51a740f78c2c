/*
 * Binds a content entry's title to a recycled single-text row and opens
 * ContentItemFragmentActivity when that row is tapped. Only the TextView is cached in the
 * ViewHolder kept in the row's tag, and the text is rebound on each getView call.
 */
package com.norrovio.android.event.adapter.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovio.android.event.R;
import com.norrovio.android.event.activity.ContentItemFragmentActivity;
import com.norrovio.android.event.adapter.model.GenericItemEntry;
import com.norrovio.android.event.enumeration.ItemType;
import com.norrovio.android.event.model.ContentItem;
import com.norrovio.android.event.model.EventInfo;

public class ContentItemView implements GenericItemEntry, View.OnClickListener {

	private LayoutInflater mInflater;
	private Context mContext;
	private ContentItem mItem;
	private EventInfo mEventInfo;


	public ContentItemView(Context context, LayoutInflater inflater, ContentItem item, EventInfo eventInfo) {
		mContext = context;
		mInflater = inflater;
		mItem = item;
		mEventInfo = eventInfo;
	}

	@Override
	public View getView(View convertView) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.textitem_list_item, null);
			if (convertView != null) {
				holder = new ViewHolder();
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reassigned on every bind so a recycled row reacts for this entry, not the one it showed
		// before.
		convertView.setOnClickListener(this);

		holder.tvTitle.setText(mItem.getTitle());

		return convertView;
	}

	@Override
	public int getViewType() {
		return ItemType.CONTENT_ITEM.ordinal();
	}

	public class ViewHolder {
		public TextView tvTitle;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext, ContentItemFragmentActivity.class);
		// The id travels as a String under "_id" alongside the event info. REORDER_TO_FRONT reuses
		// an open detail activity rather than starting another.
		intent.putExtra("_id", "" + mItem.getId());
		intent.putExtra("eventInfo", mEventInfo);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mContext.startActivity(intent);
	}
}
