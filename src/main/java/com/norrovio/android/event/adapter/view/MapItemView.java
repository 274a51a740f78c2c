/*
 * Binds a map entry's title to a recycled single-text row and, on tap, opens MapActivity for that
 * entry's id. The row reuses the ViewHolder kept in its tag and has its click listener reset on
 * every bind.
 */
package com.norrovio.android.event.adapter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovio.android.event.R;
import com.norrovio.android.event.activity.MapActivity;
import com.norrovio.android.event.adapter.model.GenericItemEntry;
import com.norrovio.android.event.enumeration.ItemType;
import com.norrovio.android.event.model.EventInfo;
import com.norrovio.android.event.model.MapItem;

@SuppressLint("InflateParams")
public class MapItemView implements GenericItemEntry, View.OnClickListener {

	private LayoutInflater mInflater;
	private Context mContext;
	private MapItem mItem;
	private EventInfo mEventInfo;


	public MapItemView(Context context, LayoutInflater inflater, MapItem item, EventInfo eventInfo) {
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

		// Reset on each bind so a recycled row opens this entry's map rather than a previous
		// entry's.
		convertView.setOnClickListener(this);

		holder.tvTitle.setText(mItem.getTitle());

		return convertView;
	}

	@Override
	public int getViewType() {
		return ItemType.MAP_ITEM.ordinal();
	}

	public class ViewHolder {
		public TextView tvTitle;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext, MapActivity.class);
		// Only the id, narrowed to int, is sent as the hall argument. Unlike the stand branch in
		// AdItemView, no hallItemIdArg or "_id" extra is added.
		intent.putExtra("hallIdArg", (int) mItem.getId());
		intent.putExtra("eventInfo", mEventInfo);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mContext.startActivity(intent);
	}
}
