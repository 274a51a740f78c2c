/*
 * Wraps one MediaItem as an entry in a list with several view types. getView fills a plain text
 * row with the title and makes this object the row's click handler. getViewType reports the
 * MEDIA_ITEM ordinal, so the list keeps rows of this kind apart. A tap either opens a gallery
 * holding one picture or asks the system to view the media URL.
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
import com.norrovio.android.event.activity.GalleryActivity;
import com.norrovio.android.event.adapter.model.GenericItemEntry;
import com.norrovio.android.event.enumeration.ItemType;
import com.norrovio.android.event.model.MediaItem;

import java.util.ArrayList;

/**
 * A picture or video row. A tap shows a picture (media type 0) in the gallery and hands any other
 * media URL to the system, as GenericListFragment does for a media item.
 */
@SuppressLint("InflateParams")
public class MediaItemView implements GenericItemEntry, View.OnClickListener {

    private LayoutInflater mInflater;
    private Context mContext;
    private MediaItem mItem;

    public MediaItemView(Context context, LayoutInflater inflater, MediaItem item) {
        mContext = context;
        mInflater = inflater;
        mItem = item;
    }

    @Override
    public View getView(View convertView) {
        if (convertView == null) {
            // Inflated without a parent, so the root layout parameters of the layout are not
            // applied; the lint warning for this is suppressed on the class.
            convertView = mInflater.inflate(R.layout.textitem_list_item, null);
        }
        // Reset on every bind, since a recycled row would otherwise still point at the entry it
        // was first made for.
        convertView.setOnClickListener(this);
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(mItem.getTitle());
        return convertView;
    }

    @Override
    public int getViewType() {
        return ItemType.MEDIA_ITEM.ordinal();
    }

    @Override
    public void onClick(View v) {
        // Only media type 0 opens the gallery; every other value, unknown ones included, becomes
        // an ACTION_VIEW intent for the media URL.
        if (mItem.getMediaType() != 0L) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mItem.getMediaUrl())));
        } else {
            // The gallery gets two parallel lists of one element each: the media URL as the image
            // path and the item's image data as the thumbnail path.
            ArrayList<String> images = new ArrayList<String>();
            ArrayList<String> thumbs = new ArrayList<String>();
            images.add(mItem.getMediaUrl());
            thumbs.add(mItem.getImageData());
            Intent intent = new Intent(mContext, GalleryActivity.class);
            intent.putStringArrayListExtra("image_paths", images);
            intent.putStringArrayListExtra("thumb_paths", thumbs);
            mContext.startActivity(intent);
        }
    }
}
