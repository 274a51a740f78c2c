/*
 * Shows one content item in detail: the item id and event info arrive as arguments on attach, the
 * view is inflated once, and every resume reloads the item and its linked records from the
 * database and rebuilds the screen. On resume the order is view lookup, list reset, database read,
 * title and text, then the linked-item tables, so each later step can use what the earlier ones
 * set. The options menu offers a favorite toggle whose star icon follows the stored favorite
 * state, and a share action that sends a plain-text summary of the item. With no item id, resume
 * shows an error dialog once instead of loading.
 */
package com.norrovio.android.event.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.norrovio.android.dialog.activity.AlertDialog;
import com.norrovio.android.event.R;
import com.norrovio.android.event.activity.FairTabActivity;
import com.norrovio.android.event.activity.ItemFragmentActivity;
import com.norrovio.android.event.model.Address;
import com.norrovio.android.event.model.Attachment;
import com.norrovio.android.event.model.Category;
import com.norrovio.android.event.model.ContentItem;
import com.norrovio.android.event.model.EventInfo;
import com.norrovio.android.event.model.ExternalLink;
import com.norrovio.android.event.model.Favorite;
import com.norrovio.android.event.model.MapCoordinate;
import com.norrovio.android.event.model.Person;
import com.norrovio.android.event.util.AnalyticsUtils;
import com.norrovio.android.event.util.CommonItemDetailMethods;
import com.norrovio.android.event.util.DatabaseAccessUtil;
import com.norrovio.android.event.util.EventTextUtils;
import com.norrovio.android.event.util.FavoritesUtil;
import com.norrovio.android.event.util.Properties;
import com.norrovio.android.event.util.ShareKit;

import java.util.ArrayList;
import java.util.HashMap;

public class ContentItemFragment extends ItemFragmentActivity {

	private static final String TAG = "ContentItemActivity";
	
	private View mainLayout;
	private View contentItemContentDivider;
	/**
	 * Stays empty when no arguments were given; onResume then shows the error dialog once instead
	 * of loading anything.
	 */
	private String mItemId = "";
	/**
	 * Set on the first resume that finds no item id, so the error dialog starts at most once per
	 * fragment instance even though every later resume takes that branch again.
	 */
	private boolean errorDialogShown = false;
	private TextView tvContentItemTitle, tvContentItemContent;
	/**
	 * Comes from the arguments and supplies the module name, colors, and the event and module ids
	 * used for the title, favorites and sharing.
	 */
	private EventInfo mEventInfo;
	private ContentItem mItem;
	private FavoritesUtil favoritesUtil;
	/**
	 * Kept from onCreateView so createTableLayouts can rebuild mCidm if it is missing.
	 */
	private LayoutInflater mInflater;
	private CommonItemDetailMethods mCidm;
	/**
	 * Each list starts empty and is swapped by getData for the list the database returns; each
	 * item-link list holds one map per linked record and goes to the matching
	 * CommonItemDetailMethods builder.
	 */
	private ArrayList<MapCoordinate> mapList = new ArrayList<MapCoordinate>();
	private ArrayList<Person> personList = new ArrayList<Person>();
	private ArrayList<Address> addressList = new ArrayList<Address>();
	private ArrayList<Category> categoryList = new ArrayList<Category>();
	private ArrayList<HashMap<String, String>> partyItemLinkList = new ArrayList<HashMap<String,String>>();
	private ArrayList<HashMap<String, String>> referentItemLinkList = new ArrayList<HashMap<String,String>>();
	private ArrayList<HashMap<String, String>> eventItemLinkList = new ArrayList<HashMap<String,String>>();
	private ArrayList<HashMap<String, String>> contentItemLinkList = new ArrayList<HashMap<String,String>>();
	private ArrayList<HashMap<String, String>> mediaItemLinkList = new ArrayList<HashMap<String,String>>();
	private ArrayList<HashMap<String, String>> routeItemLinkList = new ArrayList<HashMap<String,String>>();
	private ArrayList<HashMap<String, String>> newsItemLinkList = new ArrayList<HashMap<String,String>>();
	private ArrayList<HashMap<String, String>> mapItemLinkList = new ArrayList<HashMap<String,String>>();
	private ArrayList<HashMap<String, String>> adItemLinkList = new ArrayList<HashMap<String,String>>();
	private ArrayList<Attachment> attachmentList = new ArrayList<Attachment>();
	private ArrayList<ExternalLink> externalLinkList = new ArrayList<ExternalLink>();

      /**
       * Reads the item id under "_id" and the serialized EventInfo under "eventInfo"; without
       * arguments the id stays empty and the event info stays null, which sends onResume down its
       * error branch.
       */
      public void onAttach(Context context) {
            super.onAttach(context);
          if (getArguments() != null) {
              mItemId = getArguments().getString("_id");
              mEventInfo = (EventInfo) getArguments().getSerializable("eventInfo");
          }
      }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState 	) {
        // Without a parent container nothing is inflated and null is returned, so favoritesUtil
        // and mCidm stay unset; onResume and createTableLayouts create those two helpers again
        // when they find them null.
        if (container == null) {
            return null;
        }

            mInflater = inflater;
            mainLayout = inflater.inflate(R.layout.contentitem, container, false);
            favoritesUtil = new FavoritesUtil(this.getActivity().getApplicationContext());
            mCidm = new CommonItemDetailMethods(inflater, getActivity());
        return mainLayout;
    }

	public void onResume() {
            super.onResume();
            // Tell the framework that we have a menu entry to contribute
            setHasOptionsMenu(true);

		// Recreated here because onCreateView may have returned before creating it.
		if(favoritesUtil == null){
			favoritesUtil = new FavoritesUtil(this.getActivity().getApplicationContext());
		}
		
            // Views are looked up before anything writes to them; clearLists then empties the
            // lists left from the previous pass, and getData replaces them when an id is present.
            initViews();
            clearLists();
            ActionBar actionbar = ((AppCompatActivity)getActivity()).getSupportActionBar();

            // This branch expects mEventInfo to have come with the id, since it is read below
            // without a null check.
            if(!EventTextUtils.isEmpty(mItemId)) {
                getData();

                if(actionbar != null) {
                    // The module name wins over the item's short title, e.g. module "Exhibitors"
                    // and short title "Stand A" give "Exhibitors"; with both empty the action bar
                    // keeps its current title.
                    if(!EventTextUtils.isEmpty(mEventInfo.getModuleName())) {
                        actionbar.setTitle(mEventInfo.getModuleName());
                    } else if(!EventTextUtils.isEmpty(mItem.getShortTitle())) {
                        actionbar.setTitle(mItem.getShortTitle());
                    }
                }

                setTextInTextViews();
                // Runs after getData and setTextInTextViews because every builder reads the
                // freshly loaded lists and mItem.
                createTableLayouts();

                // The screen view is reported under the item's full title, not the action bar
                // title.
                if(Properties.isGoogleAnalyticsActivated(this.getActivity().getApplicationContext())) {
                    AnalyticsUtils.sendView(this.getActivity().getApplicationContext(), mItem.getTitle());
                }
            } else {
                // Even without an item id, the module name is shown when the event info provides
                // one.
                if(actionbar != null && mEventInfo != null && !EventTextUtils.isEmpty(mEventInfo.getModuleName())) {
                    actionbar.setTitle(mEventInfo.getModuleName());
                }

                Log.e(TAG, "Item ID not found!");
                // The intent is built on every resume in this branch, but it is started only while
                // errorDialogShown is still false.
                Intent alertDialog = new Intent(this.getActivity().getApplicationContext(), AlertDialog.class);
                alertDialog.putExtra("headlineColor", R.color.DialogColor);
                alertDialog.putExtra("highlightColor", R.color.ListHighlight);
                alertDialog.putExtra("showNegativeButton", false);
                alertDialog.putExtra("positiveButtonText", getString(R.string.ok));
                alertDialog.putExtra("alertDialogText", getString(R.string.error_message));
                if (!errorDialogShown) {
                    errorDialogShown = true;
                    startActivity(alertDialog);
                }
            }

            // Invalidating the menu makes the framework call onCreateOptionsMenu again, so the
            // star icon matches the favorite state of the item just loaded.
            this.getActivity().supportInvalidateOptionsMenu();
	}

	/**
	 * Replaces every list reference with what the database returns for mItemId, rather than
	 * filling the existing lists.
	 */
	private void getData() {

		DatabaseAccessUtil dau = new DatabaseAccessUtil(getActivity().getContentResolver());
		
		// The casts below require the item's getters to return ArrayList instances; any other List
		// implementation throws a ClassCastException here.
		mItem = dau.getContentItemByItemId(mItemId);
		
		personList = (ArrayList<Person>) mItem.getPersons();
		addressList = (ArrayList<Address>) mItem.getAddresses();
		mapList = (ArrayList<MapCoordinate>) mItem.getMapCoordinates();
		categoryList = (ArrayList<Category>) mItem.getCategories();
		
		// Each linked-item kind is queried separately by the same item id and later handed to its
		// own table builder.
		partyItemLinkList = dau.getPartyItemLinkData(mItemId);
		referentItemLinkList = dau.getReferentItemLinkData(mItemId);
		eventItemLinkList = dau.getEventItemLinkData(mItemId);
		newsItemLinkList = dau.getNewsItemLinkData(mItemId);
		contentItemLinkList = dau.getContentItemLinkData(mItemId);
		mediaItemLinkList = dau.getMediaItemLinkData(mItemId);
		routeItemLinkList = dau.getRouteItemLinkData(mItemId);
		mapItemLinkList = dau.getMapItemLinkData(mItemId);
		adItemLinkList = dau.getAdItemLinkData(mItemId);
		attachmentList = dau.getAttachmentsByItemId(mItemId);
		externalLinkList = dau.getExternalLinksByItemId(mItemId);
	}

	private void createTableLayouts() {

		// Same fallback as in onResume: mCidm is missing when onCreateView returned early.
		if(mCidm == null) {
			mCidm = new CommonItemDetailMethods(mInflater, getActivity());
		}
		TableLayout exhibitionStandTableLayout = (TableLayout) mainLayout.findViewById(R.id.tlExhibitionStand);
		// The exhibition stand section combines the event info, the map coordinates and the item's
		// stand value; its trailing flag is false, as for most builders below.
		mCidm.createExhibitionStandLayout(exhibitionStandTableLayout, mEventInfo, mapList, mItem.getExhibitionStand(), mItemId, false);

		TableLayout personTableLayout = (TableLayout) mainLayout.findViewById(R.id.tlPerson);
		mCidm.createPersonLayout(personTableLayout, personList, false);

		TableLayout addressTableLayout = (TableLayout) mainLayout.findViewById(R.id.tlAddress);
		// The address section gets three empty strings besides the address list.
		mCidm.createAddressLayout(addressTableLayout, addressList, "", "", "");

		LinearLayout categoryLayout = (LinearLayout) mainLayout.findViewById(R.id.llCategory);
		LinearLayout categoryLayoutExpandable = (LinearLayout) mainLayout.findViewById(R.id.llCategoryExpandable);
		mCidm.createCategoryLayout(categoryLayout, categoryLayoutExpandable, categoryList);

		TableLayout partyItemLinkTableLayout = (TableLayout) mainLayout.findViewById(R.id.tlPartyItemLink);
		mCidm.createPartyItemLinkLayout(partyItemLinkTableLayout, mEventInfo, partyItemLinkList, false);

		TableLayout referentItemLinkTableLayout = (TableLayout) mainLayout.findViewById(R.id.tlReferentItemLink);
		mCidm.createReferentItemLinkLayout(referentItemLinkTableLayout, mEventInfo, referentItemLinkList, false);

		TableLayout eventItemLinkTableLayout = (TableLayout) mainLayout.findViewById(R.id.tlEventItemLink);
		mCidm.createEventItemLinkLayout(eventItemLinkTableLayout, mEventInfo, eventItemLinkList, false);

		TableLayout newsItemLinkTableLayout = (TableLayout) mainLayout.findViewById(R.id.tlNewsItemLink);
		mCidm.createNewsItemLinkLayout(newsItemLinkTableLayout, mEventInfo, newsItemLinkList, false);

		TableLayout contentItemLinkTableLayout = (TableLayout) mainLayout.findViewById(R.id.tlContentItemLink);
		// Only the content-item links get a flag that depends on the host: true unless the
		// fragment sits in a FairTabActivity, while the other link builders here always get false.
		mCidm.createContentItemLinkLayout(contentItemLinkTableLayout, mEventInfo, contentItemLinkList, !(getActivity() instanceof FairTabActivity));

		TableLayout mediaItemLinkTableLayout = (TableLayout) mainLayout.findViewById(R.id.tlMediaItemLink);
		mCidm.createMediaItemLinkLayout(mediaItemLinkTableLayout, mEventInfo, mediaItemLinkList, false);

		TableLayout routeItemLinkTableLayout = (TableLayout) mainLayout.findViewById(R.id.tlRouteItemLink);
		mCidm.createRouteItemLinkLayout(routeItemLinkTableLayout, routeItemLinkList);

		TableLayout mapItemLinkTableLayout = (TableLayout) mainLayout.findViewById(R.id.tlMapItemLink);
		mCidm.createMapItemLinkLayout(mapItemLinkTableLayout, mEventInfo, mapItemLinkList, false);

		TableLayout adItemLinkTableLayout = (TableLayout) mainLayout.findViewById(R.id.tlAdItemLink);
		mCidm.createAdItemLinkLayout(adItemLinkTableLayout, mEventInfo, adItemLinkList, false);

		TableLayout attachmentTableLayout = (TableLayout) mainLayout.findViewById(R.id.tlAttachment);
		// Inside a FairTabActivity the attachment builder gets that activity and null; elsewhere
		// it gets this fragment for both arguments.
		if( getActivity() instanceof FairTabActivity) {
			mCidm.createAttachmentLayout(attachmentTableLayout, attachmentList, (FairTabActivity)this.getActivity(), null);
		} else {
			mCidm.createAttachmentLayout(attachmentTableLayout, attachmentList, this, this);
		}
		

		TableLayout externalLinkAttachmentTableLayout = (TableLayout) mainLayout.findViewById(R.id.tlExternalLink);
		mCidm.createExternalLinkLayout(externalLinkAttachmentTableLayout, externalLinkList);
	}

	/**
	 * Adds menu id 0 for the favorite toggle and id 1 for sharing, matching the cases in
	 * onOptionsItemSelected.
	 */
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

            super.onCreateOptionsMenu(menu, inflater);

            if(favoritesUtil == null) {
                favoritesUtil = new FavoritesUtil(this.getActivity().getApplicationContext());
            }
            // The favorite lookup parses mItemId as a decimal int, so an id such as "345" works
            // while a non-numeric one throws NumberFormatException; an empty id skips the lookup
            // and shows the inactive star.
            if(!EventTextUtils.isEmpty(mItemId) && favoritesUtil.isItemFavorite(Integer.parseInt(mItemId))) {
                MenuItemCompat.setShowAsAction(menu.add(0, 0, 0, getString(R.string.favorite)).setIcon(R.drawable.ic_action_star_active), MenuItem.SHOW_AS_ACTION_IF_ROOM);
            } else {
                MenuItemCompat.setShowAsAction(menu.add(0, 0, 0, getString(R.string.favorite)).setIcon(R.drawable.ic_action_star), MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
            MenuItemCompat.setShowAsAction(menu.add(0, 1, 0, getString(R.string.share)).setIcon(R.drawable.ic_action_share), MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 0:
			// Add to Favorites
			if ((!EventTextUtils.isEmpty(mEventInfo.getEventId()) && !EventTextUtils.isEmpty(mItemId))) {
				// Toggles the stored favorite: add and delete build the same Favorite from event
				// id, item id and module id, e.g. "12", "345" and "6" give Favorite(12, 345, 6);
				// only the first two are checked for emptiness, yet all three must parse as ints.
				if (favoritesUtil.isItemFavorite(Integer.parseInt(mItemId))) {
					favoritesUtil.deleteFavorite(new Favorite(Integer.parseInt(mEventInfo.getEventId()), Integer.parseInt(mItemId), Integer.parseInt(mEventInfo.getModuleId())));
				} else {
					favoritesUtil.addFavorite(new Favorite(Integer.parseInt(mEventInfo.getEventId()), Integer.parseInt(mItemId), Integer.parseInt(mEventInfo.getModuleId())));
				}
				// Refreshes the menu so the star switches between its active and inactive icons.
				this.getActivity().supportInvalidateOptionsMenu();

			}
			break;
		case 1:
			// share item
			String text = ShareKit.getContentItemShareText(this.getActivity().getApplicationContext(), mItem, mapList, personList, addressList, categoryList, mEventInfo.getEventName(), Properties.isMultiEvent(this.getActivity().getApplicationContext()));
			
			// Shares through the system chooser as plain text built from the item and the lists of
			// the last load; the subject is the share_email_subject string, a space and the item
			// title.
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_email_subject) + " " + mItem.getTitle());
			startActivity(Intent.createChooser(sharingIntent,	getString(R.string.share_chooser_title)));
			break;
		}

		// Both handled cases fall through to here, so the superclass's return value is what the
		// caller sees.
		return super.onOptionsItemSelected(item);
	}
	
	private void setTextInTextViews() {

            // Colors are strings parsed by Color.parseColor, which accepts forms such as "#RRGGBB"
            // and throws IllegalArgumentException on unrecognised text; empty values leave the
            // layout's colors in place.
            if (tvContentItemTitle != null && !EventTextUtils.isEmpty(mEventInfo.getBgColor())) {
                tvContentItemTitle.setBackgroundColor(Color.parseColor(mEventInfo.getBgColor()));
            }
            if (tvContentItemTitle != null && !EventTextUtils.isEmpty(mEventInfo.getFontColor())) {
                tvContentItemTitle.setTextColor(Color.parseColor(mEventInfo.getFontColor()));
            }
            // An empty title leaves whatever text the layout defines.
            if (tvContentItemTitle != null && !EventTextUtils.isEmpty(mItem.getTitle())) {
                tvContentItemTitle.setText(mItem.getTitle());
            }
            // With no content text both the content view and its divider are hidden; the divider
            // is used without a null check, so the layout must contain it.
            if (tvContentItemContent != null && !EventTextUtils.isEmpty(mItem.getContent())) {
                tvContentItemContent.setText(mItem.getContent());
            } else {
                if (tvContentItemContent != null) {
                    tvContentItemContent.setVisibility(View.GONE);
                }
                contentItemContentDivider.setVisibility(View.GONE);
            }
	}

	/**
	 * Empties, in place, the lists held from the previous pass before getData swaps in new ones.
	 */
	private void clearLists() {
            personList.clear();
            addressList.clear();
            mapList.clear();
            categoryList.clear();
            partyItemLinkList.clear();
            referentItemLinkList.clear();
            eventItemLinkList.clear();
            contentItemLinkList.clear();
            routeItemLinkList.clear();
            newsItemLinkList.clear();
            mapItemLinkList.clear();
            adItemLinkList.clear();
            attachmentList.clear();
            externalLinkList.clear();
	}

	/**
	 * Runs on each resume and scrolls back to the top, so every resume starts at the item title
	 * rather than the old scroll position.
	 */
	private void initViews() {
            tvContentItemTitle = (TextView) mainLayout.findViewById(R.id.tvContentItemTitle);
            tvContentItemContent = (TextView) mainLayout.findViewById(R.id.tvContentItemContent);
            contentItemContentDivider = mainLayout.findViewById(R.id.contentItemContentDivider);

            // make the scrollview scroll to 0,0
            ScrollView scrollView = (ScrollView) mainLayout.findViewById(R.id.scrollView1);
            scrollView.scrollTo(0, 0);
	}
}
