package com.norrovio.android.event.adapter;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.android.event.R;
import com.norrovio.android.event.activity.ContentItemFragmentActivity;
import com.norrovio.android.event.activity.EventItemActivity;
import com.norrovio.android.event.activity.FairTabActivity;
import com.norrovio.android.event.activity.NewsItemActivity;
import com.norrovio.android.event.activity.PartyItemActivity;
import com.norrovio.android.event.activity.ReferentItemActivity;
import com.norrovio.android.event.enumeration.ItemType;
import com.norrovio.android.event.fragment.FavoritesListFragment;
import com.norrovio.android.event.model.EventInfo;
import com.norrovio.android.event.model.Favorite;
import com.norrovio.android.event.model.Module;
import com.norrovio.android.event.util.CommonItemDetailMethods;
import com.norrovio.android.event.util.DatabaseAccessUtil;
import com.norrovio.android.event.util.EventTextUtils;
import com.norrovio.android.event.util.FavoritesUtil;
import com.norrovio.android.event.widget.MultilineTextView;
import com.foound.widget.AmazingAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * custom adapter for favorites lists
 * 
 */
public class FavoritesListAdapter extends AmazingAdapter implements View.OnTouchListener, View.OnLongClickListener {

	private FairTabActivity mActivity;

	/** parent activity context **/
	private Context mContext;

	/** the list of items **/
	private ArrayList<Favorite> mFavorites;

	private EventInfo mEventInfo;

	private HashMap<String, String> moduleIdAndLabel;
	private HashMap<String, Integer> moduleLabelAndPosition;

	private DatabaseAccessUtil mDau;

	private String[] sections;
	private HashMap<String, Integer> indexer;

	private ActionMode mMode;

	private boolean isActionMode = false;
	private int selected = 0;
	private ArrayList<View> viewList = new ArrayList<View>();
	private HashMap<View, int[]> selectedIds = new HashMap<View, int[]>();

	private boolean mMergeEventItems = false;

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            activity from which the adapter has been called
	 * @param favorites
	 *            the list of items to be displayed in the list
	 * @param eventInfo
	 *            the eventinfo object needed to call ItemDetailActivities
	 * @param mergeEventItems
	 *            true, if the list should display all eventitems at the top of
	 *            the list
	 */
	public FavoritesListAdapter(FairTabActivity activity, ArrayList<Favorite> favorites, EventInfo eventInfo, boolean mergeEventItems) {
		super();
		mActivity = activity;
		mContext = activity;
		mFavorites = favorites;
		mEventInfo = eventInfo;

		mMergeEventItems = mergeEventItems;

		ContentResolver cr = mContext.getContentResolver();
		mDau = new DatabaseAccessUtil(cr);

		// generate moduleid<->modulelabel mapping
		createMappingHashMaps();

		// Ordering rules: party items sort by module position, then hall label, then title, then
		// subtitle, using locale-aware collation. With merging on, event items come before everything else and
		// sort by their start value. Every other pair falls back to module position. Sections are
		// derived from this order.
		Comparator<Favorite> comparator = new Comparator<Favorite>() {

			@Override
			public int compare(Favorite object1, Favorite object2) {
				int result = 0;
				if (object1.getItemType() == ItemType.PARTY_ITEM && object2.getItemType() == ItemType.PARTY_ITEM) {
					Collator collator = Collator.getInstance();
					result = new Integer(object1.getModulePosition()).compareTo(object2.getModulePosition());
					if (result == 0) {
						result = collator.compare(object1.getHallLabel(), object2.getHallLabel());
					}
					if (result == 0) {
						result = collator.compare(object1.getTitle(), object2.getTitle());
						if (result == 0) {
							result = collator.compare(object1.getSubTitle(), object2.getSubTitle());
						}
					}
				} else {
					if (mMergeEventItems) {
						if (object1.getItemType() == ItemType.EVENT_ITEM && object2.getItemType() == ItemType.EVENT_ITEM) {
							// The start value is parsed as a long, so a null or non-numeric start
							// throws NumberFormatException during the sort.
							Long start1 = Long.parseLong(object1.getStart());
							Long start2 = Long.parseLong(object2.getStart());
							return start1.compareTo(start2);
						} else if (object1.getItemType() == ItemType.EVENT_ITEM) {
							return -1;
						} else if (object2.getItemType() == ItemType.EVENT_ITEM) {
							return 1;
						}
					}
					// Mixed pairs, such as a party item against a non-party item, also land here
					// and are ordered by module position alone.
					result = new Integer(object1.getModulePosition()).compareTo(object2.getModulePosition());
				}

				return result;
			}
		};

		// Sorts the caller's list in place. The section index must be built after this, because it
		// records the first position at which each section key appears.
		Collections.sort(mFavorites, comparator);
		// set index for section headers
		renewSectionIndex();
	}

	/**
	 * map module-ids to their corresponding module-labels
	 */
	private void createMappingHashMaps() {
		moduleIdAndLabel = new HashMap<String, String>();
		moduleLabelAndPosition = new HashMap<String, Integer>();

		Module curModule = null;

		// get all modules
		ArrayList<Module> modules = mDau.getModulesByEventId(mEventInfo.getEventId());

		if (modules != null) {
			for (Iterator<Module> iterator = modules.iterator(); iterator.hasNext();) {
				curModule = iterator.next();

				moduleIdAndLabel.put(curModule.getId() + "", curModule.getLabel());
				moduleLabelAndPosition.put(curModule.getLabel(), curModule.getPosition());
				// Both the raw label and its upper-case form are stored, because section keys
				// reach getModulePosition already upper-cased.
				moduleLabelAndPosition.put(curModule.getLabel().toUpperCase(), curModule.getPosition());
			}
		}

	}

	/**
	 * regenerate section indexes
	 */
	private void renewSectionIndex() {
		// Each key is the upper-cased label of a row. Only the first position where a key appears
		// is kept, so rows sharing a key must already be adjacent.
		indexer = new HashMap<String, Integer>();

		for (int x = 0; x < getCount(); x++) {
			Favorite fav = mFavorites.get(x);

			String sectionKey = "";

			if (fav.getItemType() == ItemType.PARTY_ITEM && !EventTextUtils.isEmpty(fav.getHallLabel())) {

				// With merging on, party items with a hall label are keyed under the lecture label
				// instead of per hall.
				if (mMergeEventItems) {
					sectionKey = mContext.getString(R.string.favorites_lecture_label);
				}
				else {
					// Composite key. For example, module label "Stage", the "in" string and hall
					// "B" give "Stage in B", indexed as "STAGE IN B". It is also registered with
					// the module's position so the section sorts beside its module.
					sectionKey = getModuleLabel(fav.getModuleId(), fav.getItemType()) + " " + mContext.getString(R.string.in) + " " + fav.getHallLabel();

					Module module = mDau.getModuleById(fav.getModuleId() + "");
					moduleLabelAndPosition.put(sectionKey, module.getPosition());
					moduleLabelAndPosition.put(sectionKey.toUpperCase(), module.getPosition());
				}
			}
			else {
				sectionKey = getModuleLabel(fav.getModuleId(), fav.getItemType());
			}

			sectionKey = sectionKey.toUpperCase();
			if (!indexer.containsKey(sectionKey)) {
				indexer.put(sectionKey, x);
			}
		}
		Set<String> sectionLetters = indexer.keySet();

		// create a list from the set to sort
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

		// Sections are ordered by module position. The lecture label gets 0 when merging, unknown
		// labels get Integer.MAX_VALUE, and equal positions fall back to collation of the text.
		Collections.sort(sectionList, sectionComparator);

		sections = new String[sectionList.size()];

		sectionList.toArray(sections);
	}

	/**
	 * custom comparator to sort the section-headers
	 */
	private Comparator<String> sectionComparator = new Comparator<String>() {
		@Override
		public int compare(String object1, String object2) {
			int o1 = getModulePosition(object1);
			int o2 = getModulePosition(object2);

			int result = 0;

			if (o1 == o2) {
				Collator collator = Collator.getInstance();
				result = collator.compare(object1, object2);
			}
			else {
				result = (new Integer(o1)).compareTo(o2);
			}

			return result;
		}
	};

	/**
	 * return a position for a modulelabel
	 * 
	 * @param moduleLabel
	 * @return corresponding module-position or max value
	 */
	private int getModulePosition(String moduleLabel) {

		int position = Integer.MAX_VALUE;

		// Compared case-insensitively because section keys arrive upper-cased.
		if (mMergeEventItems && mContext.getString(R.string.favorites_lecture_label).equalsIgnoreCase(moduleLabel)) {
			position = 0;
		}
		else {
			if (moduleLabelAndPosition.get(moduleLabel) != null) {
				position = moduleLabelAndPosition.get(moduleLabel);
			}
		}

		return position;
	}

	/**
	 * 
	 * @param moduleId
	 * @return label for modulid
	 */
	private String getModuleLabel(int moduleId, ItemType itemType) {
		String moduleLabel;
		if (moduleIdAndLabel.get(moduleId + "") != null) {
			moduleLabel = moduleIdAndLabel.get(moduleId + "");
		}
		else {
			// Items whose module id has no mapping fall under the upper-cased "other" string.
			moduleLabel = mContext.getString(R.string.other).toUpperCase();
		}

		// With merging on, every event item gets the lecture label regardless of its module.
		if (mMergeEventItems && itemType == ItemType.EVENT_ITEM) {
			moduleLabel = mContext.getString(R.string.favorites_lecture_label);
		}

		return moduleLabel;
	}

	@Override
	public int getCount() {
		return mFavorites.size();
	}

	@Override
	public Favorite getItem(int position) {
		return mFavorites.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, not stable item ids.
		return position;
	}

	@Override
	protected void onNextPageRequested(int page) {
		// not used
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		TextView tvSectionText = (TextView) header.findViewById(R.id.favoritesListItemSection);
		TextView tvSectionCount = (TextView) header.findViewById(R.id.favoritesListItemCount);

		// Only the first section's header shows the total favorites count.
		if (getSectionForPosition(position) == 0) {
			tvSectionCount.setVisibility(View.VISIBLE);
			tvSectionCount.setText(getCount() + " " + mContext.getString(R.string.favorites));
		}
		else {
			tvSectionCount.setVisibility(View.GONE);
		}

		tvSectionText.setText(sections[getSectionForPosition(position)]);
	}

	@Override
	protected void bindSectionHeader(View v, int position, boolean displaySectionHeader) {
		RelativeLayout sectionHeaderLayout = (RelativeLayout) v.findViewById(R.id.favoritesListItemSectionLinearLayout);

		if (isFirstPositionInSection(position)) {
			sectionHeaderLayout.setVisibility(View.VISIBLE);
			TextView tvSectionText = (TextView) sectionHeaderLayout.findViewById(R.id.favoritesListItemSection);
			TextView tvSectionCount = (TextView) sectionHeaderLayout.findViewById(R.id.favoritesListItemCount);

			if (getSectionForPosition(position) == 0) {
				tvSectionCount.setVisibility(View.VISIBLE);
				tvSectionCount.setText(getCount() + " " + mContext.getString(R.string.favorites));
			}
			else {
				tvSectionCount.setVisibility(View.GONE);
			}

			tvSectionText.setText(sections[getSectionForPosition(position)]);
		}
		else {
			sectionHeaderLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;

		Favorite favorite = mFavorites.get(position);
		if (convertView == null) {

			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (vi != null) {
				// custom view
				convertView = vi.inflate(R.layout.favoriteslist_item, parent, false);

				if (convertView != null) {
					convertView.setOnTouchListener(this);
					convertView.setOnLongClickListener(this);

					vh = new ViewHolder();
					vh.itemTitle = (MultilineTextView) convertView.findViewById(R.id.favoritesListItemTitle);
					vh.itemSubtitle = (MultilineTextView) convertView.findViewById(R.id.favoritesListItemSubTitle);

					vh.itemTitle.setMaxLines(1);
					vh.itemTitle.setEllipsize(TextUtils.TruncateAt.END);
					vh.itemSubtitle.setMaxLines(1);
					vh.itemSubtitle.setEllipsize(TextUtils.TruncateAt.END);

					vh.itemDivider = convertView.findViewById(R.id.favoritesListItemDivider);

					convertView.setTag(vh);
				}
			}

		}
		else {
			vh = (ViewHolder) convertView.getTag();
		}

		// format and display list item
		if (vh != null) {
			Favorite item = getItem(position);
			vh.itemType = item.getItemType();
			vh.itemId = item.getItemId();
			vh.moduleId = item.getModuleId();
			// check for title
			if (!EventTextUtils.isEmpty(item.getTitle())) {
				vh.itemTitle.setText(item.getTitle());
			}
			else {
				vh.itemTitle.setText(item.getSubTitle());
			}

			// check for subtitle
			if (!EventTextUtils.isEmpty(item.getSubTitle()) && !EventTextUtils.isEmpty(item.getTitle())) {
				vh.itemSubtitle.setVisibility(View.VISIBLE);
				vh.itemSubtitle.setText(item.getSubTitle());
			}
			else {
				vh.itemSubtitle.setVisibility(View.GONE);
			}

			if (isLastPositionInSection(position)) {
				vh.itemDivider.setVisibility(View.GONE);
			}
			else {
				vh.itemDivider.setVisibility(View.VISIBLE);
			}

		}

		return convertView;
	}

	/**
	 * check if given position is the first in its section
	 * 
	 * @param position
	 * @return true, if the position is the first in the section or if it is a
	 *         single item not part of a list of items
	 */
	private boolean isFirstPositionInSection(int position) {
		// The position 0 check short-circuits before position - 1 is read.
		return ((position == 0 || isSingleItemInSection(position)) || (getSectionForPosition(position) != getSectionForPosition(position - 1))) ? true
				: false;
	}

	/**
	 * check if given position is the last in its section
	 * 
	 * @param position
	 * @return true, if the position is the lastin the section or if it is a
	 *         single item not part of a list of items
	 */
	private boolean isLastPositionInSection(int position) {
		// The bound is checked first, so position + 1 is only read when it is inside the list.
		return ((position >= (getCount() - 1)) || (getSectionForPosition(position) != getSectionForPosition(position + 1))) ? true : false;
	}

	/**
	 * check if the given position in a list with only one item
	 * 
	 * @param position
	 * @return true if only one item is in the section of given position
	 */
	private boolean isSingleItemInSection(int position) {
		// A row is single when neither neighbour shares its section. The first and last rows check
		// only their one neighbour, so no index leaves the list.
		boolean isSingleItem = true;

		if (getCount() == 1) {
			isSingleItem = true;
		}
		else {
			if (position >= (getCount() - 1)) {
				isSingleItem = (getSectionForPosition(position) == getSectionForPosition(position - 1)) ? false : true;
			}
			else if (position == 0) {
				isSingleItem = (getSectionForPosition(position) == getSectionForPosition(position + 1)) ? false : true;
			}
			else {
				isSingleItem = (getSectionForPosition(position) == getSectionForPosition(position - 1) || getSectionForPosition(position) == getSectionForPosition(position + 1)) ? false
						: true;
			}
		}
		return isSingleItem;
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range section numbers are clamped to the first or last section.
		int tmpSection = section;
		if (section < 0) {
			tmpSection = 0;
		}

		if (section >= sections.length) {
			tmpSection = sections.length - 1;
		}
		return indexer.get(sections[tmpSection]);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Builds the key the same way as renewSectionIndex. It then
		// scans sections linearly and falls back to section 0 when no key matches.
		Favorite fav = getItem(position);

		String sectionText;

		if (fav.getItemType() == ItemType.PARTY_ITEM && !EventTextUtils.isEmpty(fav.getHallLabel())) {
			if (mMergeEventItems) {
				sectionText = mContext.getString(R.string.favorites_lecture_label);
			}
			else {
				sectionText = getModuleLabel(fav.getModuleId(), fav.getItemType()) + " " + mContext.getString(R.string.in) + " " + fav.getHallLabel();
			}
		}
		else {
			sectionText = getModuleLabel(fav.getModuleId(), fav.getItemType());
		}

		sectionText = sectionText.toUpperCase();

		int section = 0;
		for (int i = 0; i < sections.length; i++) {
			if (sections[i].equals(sectionText)) {
				section = i;
				break;
			}
		}
		return section;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	/**
	 * on touch events
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While the action mode is active, touches neither highlight rows nor open items.
		if (!isActionMode) {
			// Highlights on down and move; any other action, including cancel, restores the
			// background.
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
				v.setBackgroundColor(ContextCompat.getColor(mContext, R.color.ListHighlight));
			}
			else {
				v.setBackgroundColor(ContextCompat.getColor(mContext, R.color.background));
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				ViewHolder holder = (ViewHolder) v.getTag();
				if (holder != null) {
					Intent intent = null;

					// decide which item detail activitiy to call
					switch (holder.itemType) {
					case EVENT_ITEM:
						intent = new Intent(mContext, EventItemActivity.class);

						break;

					case REFERENT_ITEM:
						intent = new Intent(mContext, ReferentItemActivity.class);

						break;

					case PARTY_ITEM:
						intent = new Intent(mContext, PartyItemActivity.class);

						break;
					case NEWS_ITEM:
						intent = new Intent(mContext, NewsItemActivity.class);

						break;

					case CONTENT_ITEM:
						intent = new Intent(mContext, ContentItemFragmentActivity.class);

						break;
					default:
						break;
					}

					if (intent != null) {
						// get a new commondetailmethod object
						CommonItemDetailMethods cidm = new CommonItemDetailMethods(
								(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE), mContext);

						intent.putExtra("eventInfo", cidm.getEventInfoFromLinkedItem(mEventInfo, holder.itemId + ""));
						intent.putExtra("_id", holder.itemId + "");

						// Brings an existing instance of the detail activity forward instead of
						// stacking another one.
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						mContext.startActivity(intent);
					}
				}
			}

		}

		// Once the last selection is cleared, touches open items again.
		if (selected == 0)
			isActionMode = false;

		// Returning false leaves the event unconsumed, so the view's own handling, including
		// long-click detection, still runs.
		return false;
	}

	@Override
	public boolean onLongClick(View v) {
		// A long click toggles selection. selected always equals the number of views in viewList.
		if (v.isSelected()) {
			v.setBackgroundColor(ContextCompat.getColor(mContext, R.color.background));
			v.setSelected(false);
			viewList.remove(v);
			selectedIds.remove(v);
			selected--;
		} else {
			v.setBackgroundColor(ContextCompat.getColor(mContext, R.color.ListHighlight));
			v.setSelected(true);
			viewList.add(v);
			ViewHolder holder = (ViewHolder) v.getTag();
			selectedIds.put(v, new int[] { holder.itemId, holder.moduleId });
			selected++;
		}

		if (!isActionMode) {
			mMode = mActivity.startSupportActionMode(new ContactActionMode());
			// The flag is set before the finger lifts, so the ACTION_UP that follows a long press
			// does not also open the item.
			isActionMode = true;
			// Title shows the count, e.g. three selected rows give "3 " followed by the chosen
			// string.
			mMode.setTitle(selected + " " + mContext.getString(R.string.chosen));
		} else {
			// Deselecting the last row finishes the mode, and onDestroyActionMode then resets the
			// selection state.
			if (selected == 0)
				mMode.finish();
			else
				mMode.setTitle(selected + " " + mContext.getString(R.string.chosen));

		}

		return false;
	}

	/**
	 * Static container to avoid calling findViewById() on every invocation of getView() for a row
	 * 
	 */
	private static class ViewHolder {
		// content item info
		ItemType itemType;
		int itemId;
		int moduleId;

		MultilineTextView itemTitle;
		MultilineTextView itemSubtitle;

		View itemDivider;
	}

	public ActionMode getActionMode() {
		return mMode;
	}

	public boolean isActionMode() {
		return isActionMode;
	}

	private final class ContactActionMode implements ActionMode.Callback {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// Menu id 1 is the delete action handled in onActionItemClicked.
			MenuItemCompat.setShowAsAction(menu.add(0, 1, 0, mContext.getString(R.string.delete)).setIcon(R.drawable.ic_action_delete),
					MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Nothing in the menu changes after creation.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
			case 1:

				// Each selected row is deleted using the event id and the item and module ids
				// recorded when it was selected. The event id must parse as an int.
				for (int[] ids : selectedIds.values()) {
					FavoritesUtil favUtil; 
					favUtil = new FavoritesUtil(mContext);
											
					favUtil.deleteFavorite(new Favorite(Integer.parseInt( mEventInfo.getEventId()
													),
							ids[0], ids[1]));
				}

				// After deleting, the list is rebuilt rather than updated. The "history" back
				// stack is popped inclusively and a fresh favorites fragment replaces the list in
				// the host's container, under the tag "tabFavorites".
				FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
				mActivity.getSupportFragmentManager().popBackStack("history",FragmentManager.POP_BACK_STACK_INCLUSIVE);
				Fragment fragment = Fragment.instantiate(mActivity, FavoritesListFragment.class.getName(), null);
				ft.replace(R.id.event_fragment_container, fragment, "tabFavorites");
				ft.commit();
				
				isActionMode = false;
				mode.finish();
				break;
			// Any other menu item clears the selection and ends the mode without deleting.
			default:
				for (View v : viewList) {
					v.setBackgroundColor(ContextCompat.getColor(mContext, R.color.background));
					v.setSelected(false);
				}
				selected = 0;
				isActionMode = false;
				viewList.clear();
				selectedIds.clear();
				mode.finish();
				break;
			}
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Runs on every finish, including after a delete, so selection never outlives the
			// action mode.
			for (View v : viewList) {
				v.setBackgroundColor(ContextCompat.getColor(mContext, R.color.background));
				v.setSelected(false);
			}
			selected = 0;
			isActionMode = false;
			viewList.clear();
			selectedIds.clear();
		}
	}
}
