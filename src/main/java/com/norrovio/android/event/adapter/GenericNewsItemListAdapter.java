/*
 * Feeds a sectioned list of news items grouped by formatted date, with the newest date first, and
 * opens a detail screen when a row is touched. The constructor builds the date index once through
 * renewSectionIndex, which fills alphaIndexer and sections. getSectionForPosition,
 * getPositionForSection, bindSectionHeader and configurePinnedHeader all read that shared state.
 * getAmazingView inflates rows, registers the adapter as each row's touch listener and caches the
 * row's item data in a ViewHolder tag. On finger release, onTouch reads that tag to fill the
 * Intent for NewsItemActivity.
 */
package com.norrovio.android.event.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.android.event.R;
import com.norrovio.android.event.activity.NewsItemActivity;
import com.norrovio.android.event.constant.CommonConstants;
import com.norrovio.android.event.model.EventInfo;
import com.norrovio.android.event.model.NewsItem;
import com.norrovio.android.event.util.EventTextUtils;
import com.norrovio.android.event.widget.MultilineTextView;
import com.foound.widget.AmazingAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class GenericNewsItemListAdapter extends AmazingAdapter implements
		View.OnTouchListener {

	private static final String TAG = GenericNewsItemListAdapter.class.getSimpleName();

	private ArrayList<NewsItem> objects;
	private Context context;
	private String[] sections;
	private EventInfo eventInfo;

	/**
	 * Maps each upper-cased formatted date to the position of the first item carrying it; later
	 * items with the same date leave the entry unchanged.
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<>();

	/**
	 * Orders section keys by parsing them with the detail_date pattern. If either key fails to
	 * parse, the error is logged and 0 is returned, so the pair counts as equal.
	 */
	private Comparator<String> sectionComparator = new Comparator<String>() {

		/*
		 * (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(String lhs, String rhs) {

			SimpleDateFormat formatter = new SimpleDateFormat(context.getString(R.string.detail_date));
			int value = 0;
			try {
				Date lhsDate = formatter.parse(lhs);
				Date rhsDate = formatter.parse(rhs);
				// The operands are reversed: when lhs is earlier than rhs,
				// rhsDate.compareTo(lhsDate) is positive, so lhs sorts after rhs and later dates
				// come first.
				value = rhsDate.compareTo(lhsDate);
			} catch (ParseException e) {
				Log.e(TAG, e.getMessage());
			}
			return value;
		}

	};

	/**
	 * helper class for the on touch handler
	 */
	private static class ViewHolder {
		MultilineTextView itemTitle;
		MultilineTextView itemSubtitle;
		/**
		 * itemId is set for every bound row and title whenever the title is non-empty; content,
		 * image, summary and date are only filled for rows whose id equals CommonConstants.RSS_ID,
		 * since onTouch only forwards them in that case.
		 */
		long itemId;
		String title;
		String content;
		String image;
		String summary;
		String date;
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * 			the application context
	 * @param objects
	 * 			the news items
	 * @param eventInfo
	 * 			the informations about the current event
	 */
	public GenericNewsItemListAdapter(Context context,
			ArrayList<NewsItem> objects, EventInfo eventInfo) {
		super();
		this.context = context;
		this.objects = objects;
		this.eventInfo = eventInfo;
		// Runs after objects is assigned because getCount and getItem read it; renewSectionIndex
		// is private and only called here, so sections reflect the list as passed to the
		// constructor.
		renewSectionIndex();
	}

	/**
	 * Function to renew the section index
	 */
	private void renewSectionIndex() {

		// Clear the map
		alphaIndexer.clear();

		// Record the first position of each date
		for (int x = 0; x < getCount(); x++) {
			NewsItem s = getItem(x);

			// The upper-cased formatted date is the section key
			String date = s.getFormattedDate().toUpperCase();

			// For item dates [D1, D1, D2] the map becomes {D1: 0, D2: 2}, and sections then holds
			// D1 and D2 in sectionComparator order.
			if (alphaIndexer.get(date) == null) {
				alphaIndexer.put(date, x);
			}
		}

		// Get a Set from the HashMap
		Set<String> sectionLetters = alphaIndexer.keySet();

		// Create a List
		ArrayList<String> sectionList = new ArrayList<>(sectionLetters);

		// Sort the sectionList by date, newest first
		Collections.sort(sectionList, sectionComparator);

		// Create the sections string Array
		sections = new String[sectionList.size()];

		// Transform the ArrayList to an Array
		sectionList.toArray(sections);

	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public NewsItem getItem(int position) {
		return objects.get(position);
	}
	
	/**
	 * All items are held in objects from the start, so page requests do nothing.
	 */
	@Override
	protected void onNextPageRequested(int page) {}

	@Override
	protected void bindSectionHeader(View view, int position,
			boolean displaySectionHeader) {
		RelativeLayout headerContainer = (RelativeLayout) view
				.findViewById(R.id.newsListItemSectionLinearLayout);
		// The row's inline header shows the text of the section found for the row's date, or is
		// removed from layout with GONE.
		if (displaySectionHeader) {
			headerContainer.setVisibility(View.VISIBLE);
			TextView tvSectionText = (TextView) headerContainer
					.findViewById(R.id.newsListItemSection);

			tvSectionText.setText((String) getSections()[getSectionForPosition(position)]);
		} else {
			headerContainer.setVisibility(View.GONE);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A fresh row gets a new holder stored as its tag, and a recycled convertView hands it
		// back; if no inflater is available, convertView stays null and null is returned.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (vi != null) {
				convertView = vi.inflate(R.layout.newslist_item,
						parent, false);

				if (convertView != null) {
					convertView.setOnTouchListener(this);

					holder = new ViewHolder();

					holder.itemTitle = (MultilineTextView) convertView
							.findViewById(R.id.newsListItemTitle);
					holder.itemSubtitle = (MultilineTextView) convertView
							.findViewById(R.id.newsListItemSubTitle);
					// Title and subtitle are each cut to one line, ending in an ellipsis.
					holder.itemTitle.setMaxLines(1);
					holder.itemTitle.setEllipsize(TextUtils.TruncateAt.END);
					holder.itemSubtitle.setMaxLines(1);
					holder.itemSubtitle.setEllipsize(TextUtils.TruncateAt.END);

					convertView.setTag(holder);
				}
			}
		} else
			holder = (ViewHolder) convertView.getTag();

		if (holder != null) {
			String title = getItem(position).getTitle();
			// An empty title hides its view with GONE so it takes no space; the subtitle below
			// follows the same rule.
			if (!EventTextUtils.isEmpty(title)) {
				holder.itemTitle.setVisibility(View.VISIBLE);
				holder.itemTitle.setText(title);
				holder.title = title;
			} else
				holder.itemTitle.setVisibility(View.GONE);

			String subTitle = getItem(position).getSubtitle();
			if (!EventTextUtils.isEmpty(subTitle)) {
				holder.itemSubtitle.setVisibility(View.VISIBLE);
				holder.itemSubtitle.setText(subTitle);
			} else
				holder.itemSubtitle.setVisibility(View.GONE);

			holder.itemId = getItem(position).getId();
			// Only RSS items carry their body into the holder; the description is used when
			// content is empty.
			if (holder.itemId == CommonConstants.RSS_ID) {
				if (!EventTextUtils.isEmpty(getItem(position).getContent()))
					holder.content = getItem(position).getContent();
				else
					holder.content = getItem(position).getDescription();
				holder.image = getItem(position).getImageData();
				holder.date = getItem(position).getFormattedDate();
				holder.summary = getItem(position).getSubtitle();
			}
		}

		return convertView;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
        TextView tvSectionText = (TextView) header
                .findViewById(R.id.newsListItemSection);
        TextView tvSectionCount = (TextView) header
                .findViewById(R.id.newsListItemCount);

        tvSectionText.setText((String) getSections()[getSectionForPosition(position)]);

        // The item count appears only on the pinned header of the first section; for example, 12
        // items give "12 " followed by the news string.
        if (getSectionForPosition(position) == 0) {
            tvSectionCount.setVisibility(View.VISIBLE);
            tvSectionCount.setText(getCount() + " " + context.getString(R.string.news));

        } else {
            tvSectionCount.setVisibility(View.GONE);
        }
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.SectionIndexer#getSectionForPosition(int)
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Linear scan comparing each section to the row's upper-cased date; for example, with
		// sections [D2, D1] a row dated D1 gives 1. Returns 0 when nothing matches.
		for (int i = 0; i < sections.length; i++) {
			if (sections[i].equals(getItem(position).getFormattedDate().toUpperCase())) {
				return i;
			}
		}
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.SectionIndexer#getSections()
	 */
	@Override
	public Object[] getSections() {
		return sections;
	}

	@Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.SectionIndexer#getPositionForSection(int)
	 */
	@Override
	public int getPositionForSection(int s) {
		// Clamps s into 0..sections.length-1; for example, s = 5 with three sections becomes 2.
		// Returns the first position recorded for that date.
		if (s < 0)
			s = 0;
		if (s >= sections.length)
			s = sections.length - 1;
		return alphaIndexer.get(sections[s]);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
	 * android.view.MotionEvent)
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		// The row's inner layout is highlighted while pressed or moving and restored on any other
		// action, cancel included.
		LinearLayout linearLayout = (LinearLayout) v
				.findViewById(R.id.newsListItemLinearLayout);
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			// Change the background of the View to highlight.
			int bottom = linearLayout.getPaddingBottom();
			int top = linearLayout.getPaddingTop();
			int right = linearLayout.getPaddingRight();
			int left = linearLayout.getPaddingLeft();

			// Setting a background resource can replace a view's padding with the drawable's, so
			// the padding read above is applied again.
			linearLayout.setBackgroundResource(R.color.ListHighlight);

			linearLayout.setPadding(left, top, right, bottom);
		} else {
			// Change the background of the View to original background.
			int bottom = linearLayout.getPaddingBottom();
			int top = linearLayout.getPaddingTop();
			int right = linearLayout.getPaddingRight();
			int left = linearLayout.getPaddingLeft();

			linearLayout.setBackgroundResource(R.color.background);

			linearLayout.setPadding(left, top, right, bottom);
		}
		// On release, the tag written by getAmazingView supplies the id and, for RSS items, the
		// text and image to show.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			ViewHolder holder = (ViewHolder) v.getTag();

			if (holder != null) {
				// Start the corresponding activity
				Intent intent = new Intent(context, NewsItemActivity.class);

				// The id is passed as a string, built by concatenating with an empty string.
				intent.putExtra("_id", "" + holder.itemId);
				intent.putExtra("eventInfo", eventInfo);

				if (holder.itemId == CommonConstants.RSS_ID) {
					intent.putExtra("title", holder.title);
					intent.putExtra("date", holder.date);
					intent.putExtra("content", holder.content);
					intent.putExtra("image_data", holder.image);
					intent.putExtra("subtitle", holder.summary);
				}

				// NEW_TASK lets startActivity run from a context that is not an Activity, such as
				// the application context the constructor takes.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}

		// Returning true consumes every touch event, so this listener alone handles press feedback
		// and opening the item.
		return true;
	}
}
