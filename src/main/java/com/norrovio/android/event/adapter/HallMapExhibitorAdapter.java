/*
 * Binds hall-map exhibitor entries into list rows, each showing a title, a location line and an
 * optional picture. The adapter keeps one hall name, given at construction, and appends it to
 * every row's location. getView reuses or inflates a row, caches its child views in a tag holder,
 * then fills them from the item at that position. The picture comes from a local file path first,
 * and from a URL only when no path is set.
 */
package com.norrovio.android.event.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.norrovio.android.event.R;
import com.norrovio.android.event.model.MapCoordinateCanvasItem;
import com.norrovio.android.event.util.EventImageLoader;
import com.norrovio.android.event.util.EventTextUtils;

import java.util.ArrayList;

public class HallMapExhibitorAdapter extends ArrayAdapter<MapCoordinateCanvasItem> {

	/**
	 * Holds the row's child views, looked up once and stored as the row's tag so that recycled
	 * rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		TextView tvExhibitor;
		TextView tvLocation;
		NetworkImageView ivExhibitorImage;
	}
	
	/**
	 * Appended to every row's location text; when it is empty it adds nothing.
	 */
	private String mHallName;
	
	public HallMapExhibitorAdapter(Context context, int resource, ArrayList<MapCoordinateCanvasItem> objects, String hallname) {
		super(context, resource, objects);
		mHallName = hallname;
	}

	@Override
	@NonNull
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_hallmap_exhibitor_list, parent, false);
		}
		// A recycled row already carries its holder as a tag, but a freshly inflated one has none
		// yet, so the else branch builds the holder and attaches it.
		if (convertView != null && convertView.getTag() != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			if (convertView != null) {
				viewHolder = new ViewHolder();
				viewHolder.tvExhibitor = (TextView) convertView.findViewById(R.id.tvExhibitorName);
				viewHolder.tvLocation = (TextView) convertView.findViewById(R.id.tvLocation);
				viewHolder.ivExhibitorImage = (NetworkImageView) convertView.findViewById(R.id.ivExhibitorItemImage);
				convertView.setTag(viewHolder);
			}
		}

		MapCoordinateCanvasItem item = getItem(position);
		if (viewHolder != null && item != null) {
			viewHolder.tvExhibitor.setText(item.getItemTitle());
			// Location example: stand name "A12" and hall "Hall 3" give the stand label, then
			// "A12, Hall 3"; with no stand name the text is only "Hall 3", and with neither it
			// stays empty. The comma is added only when a stand part comes before the hall.
			String location = "";
			if (!EventTextUtils.isEmpty(item.getName())) {
				location = getContext().getString(R.string.hallmap_stand) + " " + item.getName();
			}
			if (!EventTextUtils.isEmpty(mHallName)) {
				if (!EventTextUtils.isEmpty(location)) {
					location += ", ";
				}
				location += mHallName;
			}
			viewHolder.tvLocation.setText(location);
			if (!EventTextUtils.isEmpty(item.getImagePath())) {
				// When the file cannot be decoded, decodeFile yields null and the picture is
				// hidden with INVISIBLE, so it keeps its space in the row.
				Bitmap bmImage = BitmapFactory.decodeFile(item.getImagePath());
				if (bmImage != null) {
					// If the view later reports a load error, the listener restores the
					// transparent default and the decoded bitmap, so the error does not replace
					// the local picture.
					viewHolder.ivExhibitorImage.setErrorListener(new NetworkImageView.ImageErrorListener() {
						@Override
						public void onError(VolleyError error, NetworkImageView view) {
							view.setDefaultImageResId(android.R.color.transparent);
							view.setImageBitmap(bmImage);
						}
					});
					viewHolder.ivExhibitorImage.setDefaultImageResId(android.R.color.transparent);
					viewHolder.ivExhibitorImage.setImageBitmap(bmImage);
					viewHolder.ivExhibitorImage.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ivExhibitorImage.setVisibility(View.INVISIBLE);
				}
			} else {
				if (!EventTextUtils.isEmpty(item.getImageUrl())) {
					// With no local path, the URL is loaded through the shared image loader
					// instead.
					EventImageLoader.getInstance(getContext()).setImage(viewHolder.ivExhibitorImage, item.getImageUrl());
					viewHolder.ivExhibitorImage.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ivExhibitorImage.setVisibility(View.INVISIBLE);
				}
			}
			
		}
		return convertView;
	}

}
