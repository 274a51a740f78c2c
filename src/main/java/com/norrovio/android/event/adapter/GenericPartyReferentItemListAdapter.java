/*
 * Feeds a sectioned list of party items, some of which may be referent items. Premium items go in
 * their own sections, ahead of alphabetical letter sections, and touching a row opens the matching
 * detail screen. The constructor prepares the maps and calls renewSectionIndex, which fills
 * alphaIndexer, sectionTitleMap, premiumSymbolTitleMap, premiumTitlePosition and sections in one
 * pass. sectionComparator reads sectionTitleMap during that sort, and getSectionForPosition,
 * getPositionForSection and bindSectionHeader read all of them afterwards. getAmazingView binds
 * names, colors and dividers and records each row's item type and id in a ViewHolder, which
 * onTouch uses to choose between ReferentItemActivity and PartyItemActivity.
 */
package com.norrovio.android.event.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.android.event.R;
import com.norrovio.android.event.activity.PartyItemActivity;
import com.norrovio.android.event.activity.ReferentItemActivity;
import com.norrovio.android.event.enumeration.ItemType;
import com.norrovio.android.event.model.EventInfo;
import com.norrovio.android.event.model.PartyItem;
import com.norrovio.android.event.model.ReferentItem;
import com.norrovio.android.event.util.EventTextUtils;
import com.norrovio.android.event.widget.MultilineTextView;
import com.foound.widget.AmazingAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GenericPartyReferentItemListAdapter extends AmazingAdapter
		implements View.OnTouchListener {

	private ArrayList<PartyItem> data;
	private String[] sections;
	private Context context;
	private EventInfo eventInfo;

	/**
	 * Section titles of premium items
	 */
	private Map<String, String> sectionTitleMap;
	/**
	 * premiumSymbolTitleMap maps the position of the first item of each titled premium section to
	 * its title; premiumTitlePosition lists those titles in order of first appearance.
	 */
	private Map<Integer, String> premiumSymbolTitleMap;
	private ArrayList<String> premiumTitlePosition;
	
	/**
	 * Maps each section key (a letter, the premium label, or premium_symbol + "_" + title) to the
	 * position of the first item in that section.
	 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<>();

	private Comparator<String> sectionComparator = new Comparator<String>() {
		// Collator for the default locale, created on first use.
		private Collator collator;

		@Override
		public int compare(String lhs, String rhs) {

			// Keys in sectionTitleMap (symbol-prefixed premium titles and the plain premium label)
			// sort before all other keys. Among themselves they sort by the default-locale collator.
			if (collator == null)
				collator = Collator.getInstance();
			// Premium section titles sort before the letter sections
			if (sectionTitleMap != null
					&& sectionTitleMap.containsKey(lhs)
					&& sectionTitleMap.containsKey(rhs))
				return collator.compare(lhs, rhs);
			else if (sectionTitleMap != null
					&& sectionTitleMap.containsKey(lhs)
					&& !sectionTitleMap.containsKey(rhs))
				return -1;
			else if (sectionTitleMap != null
					&& !sectionTitleMap.containsKey(lhs)
					&& sectionTitleMap.containsKey(rhs))
				return 1;

			// Neither key is a premium key: plain String.compareTo, which orders by UTF-16 code
			// units, so "A" sorts before "B".
			return lhs.compareTo(rhs);
		}

	};

	private static class ViewHolder {
		/**
		 * The type and id let onTouch pick the detail activity without reading the item again.
		 */
		long itemId;
		ItemType itemType;
		MultilineTextView itemName;
		View itemDivider;
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the application context
	 * @param data
	 *            the complete item list
	 * @param eventInfo
	 *            the EventInfo object with informations about the current event
	 */
	public GenericPartyReferentItemListAdapter(Context context,
			ArrayList<PartyItem> data, EventInfo eventInfo) {
		super();
		this.context = context;
		this.data = data;
		this.sectionTitleMap = new HashMap<>();
		this.premiumSymbolTitleMap = new HashMap<>();
		this.premiumTitlePosition = new ArrayList<>();
		this.eventInfo = eventInfo;
		// renewSectionIndex needs the data assigned and the three maps created, so it runs last.
		renewSectionIndex();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public PartyItem getItem(int position) {
		// Returns null past the end instead of throwing; getSectionForPosition checks for this and
		// returns 0.
		return position < data.size() ? data.get(position) : null;
	}

    @Override
    public long getItemId(int position) {
        return position;
    }
	
	@Override
	protected void onNextPageRequested(int page) {}

	@Override
	protected void bindSectionHeader(View view, int position,
			boolean displaySectionHeader) {
		RelativeLayout headerContainer = (RelativeLayout) view
				.findViewById(R.id.exhibitorListItemSectionLinearLayout);
		if (displaySectionHeader) {
			headerContainer.setVisibility(View.VISIBLE);
			TextView tvSectionText = (TextView) headerContainer
					.findViewById(R.id.exhibitorListItemSection);

			// Titled premium sections are stored shortened to their first character, so for the
			// first item of such a section the header shows the full title from
			// premiumSymbolTitleMap instead.
			String section = (String) getSections()[getSectionForPosition(position)];
			if (section.startsWith(context.getString(R.string.premium_symbol))
					&& premiumSymbolTitleMap.containsKey(position))
				section = premiumSymbolTitleMap.get(position);

			tvSectionText.setText(section);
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

		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (vi != null) {
				convertView = vi.inflate(R.layout.exhibitorlist_item, parent,
						false);

				if (convertView != null) {
					holder = new ViewHolder();

					holder.itemName = (MultilineTextView) convertView
							.findViewById(R.id.exhibitorListItemExhibitor);
					holder.itemName.setMaxLines(1);
					holder.itemName.setEllipsize(TextUtils.TruncateAt.END);
					holder.itemDivider = convertView
							.findViewById(R.id.exhibitorListItemDivider);

					convertView.setTag(holder);
				}
			}
		} else
			holder = (ViewHolder) convertView.getTag();

		if (holder != null) {

			if (getItem(position) instanceof ReferentItem) {
				holder.itemType = ItemType.REFERENT_ITEM;

				ReferentItem item = (ReferentItem) getItem(position);
				String title = item.getName();
				// With name N, academic A and first name F the text becomes "N, A F"; with an
				// empty name it is "A F", because the comma and the separating spaces are only
				// added after non-empty text.
				if (!EventTextUtils.isEmpty(title))
					title += ",";
				if (!EventTextUtils.isEmpty(item.getAcademic())) {
					if (!EventTextUtils.isEmpty(title))
						title += " ";

					title += item.getAcademic();
				}
				if (!EventTextUtils.isEmpty(item.getFirstName())) {
					if (!EventTextUtils.isEmpty(title))
						title += " ";

					title += item.getFirstName();
				}

				holder.itemName.setText(title);
			} else {
				holder.itemType = ItemType.PARTY_ITEM;

				holder.itemName.setText(getItem(position).getTitle());
			}
			holder.itemId = getItem(position).getId();

			// Premium rows use the dark content color and all others the light one, set on every
			// bind because rows are recycled.
			if (getItem(position).isPremium())
				holder.itemName
						.setTextColor(ContextCompat.getColor(context, R.color.ContentDark));
			else
				holder.itemName
						.setTextColor(ContextCompat.getColor(context, R.color.ContentLight));

			// The divider is hidden under the last row of each section.
			if (isLastPositionInSection(position)) {
				holder.itemDivider.setVisibility(View.GONE);
			} else {
				holder.itemDivider.setVisibility(View.VISIBLE);
			}

			// The listener is set on every bind, for new and recycled rows alike.
			convertView.setOnTouchListener(this);
		}

		return convertView;
	}
	
	
	
	/**
     * Function to renew the section index
     */
    private void renewSectionIndex() {

        // Clear the map
        alphaIndexer.clear();

        // Record the first position of each section
        for (int x = 0; x < getCount(); x++) {
            String ch;
            PartyItem s = getItem(x);

            // Premium items never get a letter section: those with a section title use the key
            // premium_symbol + "_" + title, and the rest share the premium label key.
            if (s.isPremium()) {
                if (!EventTextUtils.isEmpty(s.getSectionTitle())) {
                    if (alphaIndexer.get(context.getString(R.string.premium_symbol) + "_" + s.getSectionTitle()) == null) {
                        alphaIndexer.put(context.getString(R.string.premium_symbol) + "_" + s.getSectionTitle(), x);
                        // Only the first item of each titled premium section is recorded, so
                        // premiumTitlePosition gets one entry per title, in order of first
                        // appearance.
                        premiumSymbolTitleMap.put(x, s.getSectionTitle());
                        premiumTitlePosition.add(s.getSectionTitle());
                    }
                    // The prefixed key is stored here, so the comparator sorts this section first.
                    sectionTitleMap.put(context.getString(R.string.premium_symbol) + "_" + s.getSectionTitle(), s.getSectionTitle());
                } else if (alphaIndexer.get(context.getString(R.string.premium)) == null) {
                    alphaIndexer.put(context.getString(R.string.premium), x);
                    sectionTitleMap.put(context.getString(R.string.premium), context.getString(R.string.premium));
                }
            } else {
                // Get the first character of the item's sort name or name
                if (s instanceof ReferentItem) {
                    ReferentItem t = (ReferentItem) s;
                    // The letter key is the first character of the sort name, falling back to the
                    // name for referents or the title for other items, then upper-cased; for
                    // example, sort name "apple" gives "A".
                    if (!EventTextUtils.isEmpty(t.getSortName()))
                        ch = t.getSortName().substring(0, 1);
                    else
                        ch = t.getName().substring(0, 1);
                } else {
                    if (!EventTextUtils.isEmpty(s.getSortName()))
                        ch = s.getSortName().substring(0, 1);
                    else
                        ch = s.getTitle().substring(0, 1);
                }

                // Set the first character to upper case
                ch = ch.toUpperCase();

                if (alphaIndexer.get(ch) == null) {
                    alphaIndexer.put(ch, x);
                }
            }
        }

        // Get a Set from the HashMap
        Set<String> sectionLetters = alphaIndexer.keySet();

        // Create a List
        ArrayList<String> sectionList = new ArrayList<>(sectionLetters);

        // Sort the sectionList alphabetically
        Collections.sort(sectionList, sectionComparator);

        // Create the sections string Array
        sections = new String[sectionList.size()];

        // Transform the ArrayList to an Array
        sectionList.toArray(sections);

        // Shorten all sections except the plain premium one to their first character
        for (int i = 0; i < sections.length; i++) {
            // Shortening runs after sorting, so order is decided on the full keys. For example,
            // keys premium_symbol + "_Gold", the premium label, "A" and "B" sort with the two
            // premium keys first, then A and B. The prefixed key is then cut to its first
            // character.
            if (sections[i].length() > 1 && !sections[i].equals(context.getString(R.string.premium)))
                sections[i] = sections[i].substring(0, 1);
        }
    }

	/**
	 * Function to check if item at position is the last Element of a section or not
	 * @param position
	 * 			the current position
	 * @return true
	 * 			if position is the last of a section
	 */
	private boolean isLastPositionInSection(int position) {
		// True for the last item of the list or when the next item falls in a different section;
		// the first test also keeps position + 1 inside the list.
		return position >= (getCount() - 1)
				|| (getSectionForPosition(position) != getSectionForPosition(position + 1));
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		TextView tvSectionText = (TextView) header
				.findViewById(R.id.exhibitorListItemSection);
		TextView tvSectionCount = (TextView) header
				.findViewById(R.id.exhibitorListItemCount);

		tvSectionText.setText((String) getSections()[getSectionForPosition(position)]);

		// The total item count appears only on the pinned header of the first section, followed by
		// the exhibitor string.
		if (getSectionForPosition(position) == 0) {
			tvSectionCount.setVisibility(View.VISIBLE);
			tvSectionCount.setText(getCount() + " "
					+ context.getString(R.string.exhibitor));
		} else {
			tvSectionCount.setVisibility(View.GONE);
		}
	}

	@Override
	public int getPositionForSection(int s) {
		// Clamps s into 0..sections.length-1 before any lookup.
		if (s < 0)
			s = 0;
		if (s >= sections.length)
			s = sections.length - 1;

		int positionForSection;
		String sectionTitle = sections[s];
		// For a section starting with premium_symbol, the title stored at the same index s in
		// premiumTitlePosition rebuilds the full key. Other sections are looked up directly by
		// their stored text.
		if (sectionTitle.startsWith(context.getString(R.string.premium_symbol))) {
			String premiumTitle = premiumTitlePosition.get(s);
			positionForSection = alphaIndexer.get(context.getString(R.string.premium_symbol)+"_"+premiumTitle);
		} else
			positionForSection = alphaIndexer.get(sectionTitle);

		return positionForSection;
	}

	@Override
	public int getSectionForPosition(int position) {
		if (getItem(position) != null) {
			String query;
			// The query is built the same way as the keys in renewSectionIndex, before shortening.
			if (getItem(position).isPremium()) {
				if (!EventTextUtils.isEmpty(getItem(position).getSectionTitle())) 
					query = context.getString(R.string.premium_symbol)+"_"+
							getItem(position).getSectionTitle();
				else 
					query = context.getString(R.string.premium);
			}
			else if (getItem(position) instanceof ReferentItem) {
				ReferentItem item = (ReferentItem) getItem(position);
				if (!EventTextUtils.isEmpty(item.getSortName()))
					query = item.getSortName().substring(0, 1).toUpperCase();
				else
					query = item.getName().substring(0, 1).toUpperCase();
			} else {
				if (!EventTextUtils.isEmpty(getItem(position).getSortName()))
					query = getItem(position).getSortName()
							.substring(0, 1).toUpperCase();
				else
					query = getItem(position).getTitle()
							.substring(0, 1).toUpperCase();
			}

			// Letter queries and the premium label match a section directly. A titled premium
			// query keeps its full key, so it does not equal a shortened section. Instead, when
			// the scan reaches a section equal to premium_symbol and position is the first item of
			// a titled premium section, the index of its title in premiumTitlePosition is
			// returned. Otherwise the result is 0.
			for (int i = 0; i < sections.length; i++) {
				if (sections[i].equals(query)) {
					return i;
				} else if (sections[i].equals(context.getString(R.string.premium_symbol))
						&& premiumSymbolTitleMap.containsKey(position)) {
					String sectionTitle = premiumSymbolTitleMap.get(position);
					
					for (int j = 0; j < premiumTitlePosition.size(); j++) {
						if (sectionTitle.equals(premiumTitlePosition.get(j)))
							return j;
					}
				}
			}
		}
		return 0;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the name view is highlighted while pressed or moving, and restored on any other
		// action.
		MultilineTextView mtv = (MultilineTextView) v
				.findViewById(R.id.exhibitorListItemExhibitor);
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			// Change the background of the View to highlight.
			int bottom = mtv.getPaddingBottom();
			int top = mtv.getPaddingTop();
			int right = mtv.getPaddingRight();
			int left = mtv.getPaddingLeft();

			// Setting a background resource can replace the view's padding, so the padding read
			// above is applied again.
			mtv.setBackgroundResource(R.color.ListHighlight);

			mtv.setPadding(left, top, right, bottom);
		} else {
			// Change the background of the View to original background.
			int bottom = mtv.getPaddingBottom();
			int top = mtv.getPaddingTop();
			int right = mtv.getPaddingRight();
			int left = mtv.getPaddingLeft();

			mtv.setBackgroundResource(R.color.background);

			mtv.setPadding(left, top, right, bottom);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			ViewHolder holder = (ViewHolder) v.getTag();

			if (holder != null) {
				// Start the corresponding activity
				Intent intent = null;
				// The type recorded in getAmazingView picks the detail activity.
				switch (holder.itemType) {
				case REFERENT_ITEM:
					intent = new Intent(context, ReferentItemActivity.class);
					break;
				case PARTY_ITEM:
					intent = new Intent(context, PartyItemActivity.class);
					break;
				default:
					break;
				}
				if (intent != null) {
					intent.putExtra("_id", "" + holder.itemId);
					intent.putExtra("eventInfo", eventInfo);
					// REORDER_TO_FRONT brings an existing instance of the target activity to the
					// front of its task instead of creating another.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					context.startActivity(intent);
				}
			}
		}
		// Returning true consumes every touch event, so this listener alone handles highlighting
		// and opening the item.
		return true;
	}
}
