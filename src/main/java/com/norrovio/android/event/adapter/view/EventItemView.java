/*
 * Binds an event entry to a recycled row showing a title, a derived date range and a two-line
 * subtitle, and opens EventItemActivity on tap. Each text part is set to GONE when empty, so rows
 * collapse instead of showing blanks. getDateString builds the date text: it parses the stored
 * start and end with one pattern and reformats them with date and time patterns taken from string
 * resources.
 */
package com.norrovio.android.event.adapter.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrovio.android.event.R;
import com.norrovio.android.event.activity.EventItemActivity;
import com.norrovio.android.event.adapter.model.GenericItemEntry;
import com.norrovio.android.event.enumeration.ItemType;
import com.norrovio.android.event.model.EventInfo;
import com.norrovio.android.event.model.EventItem;
import com.norrovio.android.event.util.EventTextUtils;
import com.norrovio.android.event.widget.MultilineTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EventItemView implements GenericItemEntry, View.OnClickListener {

	/**
	 * These formats are static, so all instances share them. Every constructor re-creates them
	 * from string resources, which means the most recently built entry sets the patterns that
	 * every entry uses.
	 */
	private static SimpleDateFormat databaseFormat;
	private static SimpleDateFormat timeFormat;
	private static SimpleDateFormat dateFormat;
	private static final String TAG = EventItemView.class.getSimpleName();
	private LayoutInflater mInflater;
	private Context mContext;
	private EventItem mItem;
	private EventInfo mEventInfo;


	public EventItemView(Context context, LayoutInflater inflater, EventItem item, EventInfo eventInfo) {
		databaseFormat = new SimpleDateFormat(context.getString(R.string.event_item_date_format));
		dateFormat = new SimpleDateFormat(context.getString(R.string.date));
		timeFormat = new SimpleDateFormat(context.getString(R.string.time));
		mContext = context;
		mInflater = inflater;
		mItem = item;
		mEventInfo = eventInfo;
	}

	@Override
	public View getView(View convertView) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.eventitem_list_item, null);
			if (convertView != null) {
				holder = new ViewHolder();
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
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
		} else {
			holder.tvTitle.setVisibility(View.GONE);
		}

		String date = getDateString();
		if (!EventTextUtils.isEmpty(date)) {
			holder.tvDate.setVisibility(View.VISIBLE);
			holder.tvDate.setText(date);
		} else {
			holder.tvDate.setVisibility(View.GONE);
		}

		// When the subtitle is empty, this line falls back to the description. Max lines and
		// ellipsis are set on each bind so that a recycled row gets the same two-line cut.
		String subtitle = mItem.getSubtitle();
		if (!EventTextUtils.isEmpty(subtitle)) {
			holder.tvSubtitle.setVisibility(View.VISIBLE);
			holder.tvSubtitle.setMaxLines(2);
			holder.tvSubtitle.setEllipsize(TextUtils.TruncateAt.END);
			holder.tvSubtitle.setText(subtitle);
		} else {
			String description = mItem.getDescription();
			if (!EventTextUtils.isEmpty(description)) {
				holder.tvSubtitle.setVisibility(View.VISIBLE);
				holder.tvSubtitle.setMaxLines(2);
				holder.tvSubtitle.setEllipsize(TextUtils.TruncateAt.END);
				holder.tvSubtitle.setText(description);
			} else {
				holder.tvSubtitle.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	@Override
	public int getViewType() {
		return ItemType.EVENT_ITEM.ordinal();
	}

	public class ViewHolder {
		public TextView tvTitle;
		public TextView tvDate;
		public MultilineTextView tvSubtitle;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext, EventItemActivity.class);
		intent.putExtra("_id", "" + mItem.getId());
		intent.putExtra("eventInfo", mEventInfo);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mContext.startActivity(intent);
	}


	/**
	 * return Event in Format:
	 * Datum, Uhrzeit - Uhrzeit (gleicher Tag)
	 * Datum, Uhrzeit (Ende 0:00 am Folgetag)
	 * Datum, Uhrzeit - Datum, Uhrzeit (unterschiedliche Tage)
	 */
	private String getDateString() {
		String dateString = null;
		try {
			// A parse failure, or any other exception in this block, is caught below and leaves
			// the result null.
			Date startDate = databaseFormat.parse(mItem.getStart());
			Date endDate = databaseFormat.parse(mItem.getEnd());

			// Tage von Beginn und Ende bestimmen
			Calendar cal = Calendar.getInstance();
			cal.setTime(startDate);
			int startDay = cal.get(Calendar.DAY_OF_YEAR);
			// cal now holds endDate, and the next-day branch relies on this when it reads the hour
			// and minute.
			cal.setTime(endDate);
			int endDay = cal.get(Calendar.DAY_OF_YEAR);

			// Only day-of-year numbers are compared. For example, a start on day 100 at 10:00 and
			// an end on day 100 at 12:00 give "date, start time - end time", plus the clock suffix
			// when that resource is non-empty.
			if (startDay == endDay) {
				// gleicher Tag
				dateString = dateFormat.format(startDate) + ", " + timeFormat.format(startDate) + " - " + timeFormat.format(endDate);
				if (!EventTextUtils.isEmpty(mContext.getString(R.string.clock))) {
					dateString += " " + mContext.getString(R.string.clock);
				}
			} else if (startDay + 1 == endDay && cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0) {
				// Ende 0:00 am Folgetag
				dateString = dateFormat.format(startDate) + ", " + timeFormat.format(startDate);
				if (!EventTextUtils.isEmpty(mContext.getString(R.string.clock))) {
					dateString += " " + mContext.getString(R.string.clock);
				}			
			} else {
				// unterschiedliche Tage
				dateString = dateFormat.format(startDate) + ", " + timeFormat.format(startDate) + " - " + dateFormat.format(endDate) + ", " + timeFormat.format(endDate);
			}

		} catch (Exception e) {
			Log.e(TAG, "Date-Format not parseable");
		}

		return dateString;
	}
}
