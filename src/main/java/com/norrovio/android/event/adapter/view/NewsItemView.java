/*
 * Binds a news entry to a recycled row with a title and a two-line subtitle, and opens
 * NewsItemActivity on tap. Besides the views, the ViewHolder stores the entry's id and, for
 * entries whose id equals CommonConstants.RSS_ID, the text fields that onClick forwards as extras.
 * onClick reads these values back from the row's tag, so it depends on getView having run for the
 * clicked row.
 */
package com.norrovio.android.event.adapter.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.norrovio.android.event.R;
import com.norrovio.android.event.activity.NewsItemActivity;
import com.norrovio.android.event.adapter.model.GenericItemEntry;
import com.norrovio.android.event.constant.CommonConstants;
import com.norrovio.android.event.enumeration.ItemType;
import com.norrovio.android.event.model.EventInfo;
import com.norrovio.android.event.model.NewsItem;
import com.norrovio.android.event.util.EventTextUtils;
import com.norrovio.android.event.widget.MultilineTextView;

public class NewsItemView implements GenericItemEntry, View.OnClickListener {

	private LayoutInflater mInflater;
	private Context mContext;
	private NewsItem mItem;
	private EventInfo mEventInfo;


	public NewsItemView(Context context, LayoutInflater inflater, NewsItem item, EventInfo eventInfo) {
		mContext = context;
		mInflater = inflater;
		mItem = item;
		mEventInfo = eventInfo;
	}

	@Override
	public View getView(View convertView) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.newsitem_list_item, null);
			if (convertView != null) {
				holder = new ViewHolder();
				holder.tvTitle = (MultilineTextView) convertView.findViewById(R.id.tvTitle);
				holder.tvSubtitle = (MultilineTextView) convertView.findViewById(R.id.tvSubtitle);
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		convertView.setOnClickListener(this);

		String title = mItem.getTitle();
		if (!EventTextUtils.isEmpty(title)) {
			holder.tvTitle.setVisibility(View.VISIBLE);
			holder.tvTitle.setText(title);
			holder.title = title;
		} else {
			holder.tvTitle.setVisibility(View.GONE);
		}

		String subtitle = mItem.getSubtitle();
		if (!EventTextUtils.isEmpty(subtitle)) {
			holder.tvSubtitle.setVisibility(View.VISIBLE);
			holder.tvSubtitle.setMaxLines(2);
			holder.tvSubtitle.setEllipsize(TextUtils.TruncateAt.END);
			holder.tvSubtitle.setText(subtitle);
		} else {
			holder.tvSubtitle.setVisibility(View.GONE);
		}

		// The id is kept in the holder so that onClick can tell RSS rows apart.
		holder.itemId = mItem.getId();
		// ohne ID werden die Inhalte direkt an die Detailansicht uebergeben
		if (holder.itemId == CommonConstants.RSS_ID) {
			// The full content is preferred, and an empty content falls back to the description.
			if (!EventTextUtils.isEmpty(mItem.getContent())) {
				holder.content = mItem.getContent();
			} else {
				holder.content = mItem.getDescription();
			}
			// Image, formatted date and subtitle are copied too, because onClick sends them under
			// "image_data", "date" and "subtitle".
			holder.image = mItem.getImageData();
			holder.date = mItem.getFormattedDate();
			holder.summary = mItem.getSubtitle();
		}

		return convertView;
	}

	@Override
	public int getViewType() {
		return ItemType.NEWS_ITEM.ordinal();
	}

	public class ViewHolder {
		public MultilineTextView tvTitle;
		public MultilineTextView tvSubtitle;
		long itemId;
		String title;
		String date;
		String content;
		String image;
		String summary;
	}

	@Override
	public void onClick(View v) {
		// The tag is the ViewHolder set in getView; a row without one ignores the click.
		ViewHolder holder = (ViewHolder) v.getTag();
		if (holder != null) {
			Intent intent = new Intent(mContext, NewsItemActivity.class);
			intent.putExtra("_id", "" + mItem.getId());
			intent.putExtra("eventInfo", mEventInfo);

			// Non-RSS rows send only "_id" and the event info. RSS rows also send the cached
			// title, date, content, image and summary.
			if (holder.itemId == CommonConstants.RSS_ID) {
				intent.putExtra("title", holder.title);
				intent.putExtra("date", holder.date);
				intent.putExtra("content", holder.content);
				intent.putExtra("image_data", holder.image);
				intent.putExtra("subtitle", holder.summary);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			mContext.startActivity(intent);
		}
	}
}
