/*
 * Wraps one RouteItem as a text row in a list with several view types. getView binds the title
 * through a ViewHolder tag and sets this object as the click listener. A tap builds an ACTION_VIEW
 * intent with the item's latitude and longitude as destination, leaving the system to choose an
 * app that shows the route.
 */
package com.norrovio.android.event.adapter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovio.android.event.R;
import com.norrovio.android.event.adapter.model.GenericItemEntry;
import com.norrovio.android.event.enumeration.ItemType;
import com.norrovio.android.event.model.RouteItem;

/**
 * A route row; a tap opens the route to the item's coordinates in a maps application.
 */
@SuppressLint("InflateParams")
public class RouteItemView implements GenericItemEntry, View.OnClickListener {

    private LayoutInflater mInflater;
    private Context mContext;
    private RouteItem mItem;

    public RouteItemView(Context context, LayoutInflater inflater, RouteItem item) {
        mContext = context;
        mInflater = inflater;
        mItem = item;
    }

    @Override
    public View getView(View convertView) {
        // The tag of a recycled row is cast to this ViewHolder, which relies on getViewType
        // keeping rows of other entry types away.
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

        // Reassigned on every bind so a tap uses this entry's coordinates, not those of the entry
        // the row was created for.
        convertView.setOnClickListener(this);

        holder.tvTitle.setText(mItem.getTitle());

        return convertView;
    }

    @Override
    public int getViewType() {
        return ItemType.ROUTE_ITEM.ordinal();
    }

    /**
     * Caches the title view so a recycled row skips findViewById.
     */
    public class ViewHolder {
        public TextView tvTitle;
    }

    @Override
    public void onClick(View v) {
        // The destination is latitude and longitude joined by a comma, so 52.5 and 13.4 give
        // 52.5,13.4.
        Intent routeIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?daddr=" + mItem.getLatitude() + "," + mItem.getLongitude()));
        mContext.startActivity(routeIntent);
    }
}
