/*
 * Shows the current event's saved favorites in a list with a pinned section header, or an
 * empty-state layout when there are none. onCreateView loads the favorites for the host activity's
 * event id and builds the adapter. onPause saves the scroll position and ends any open action
 * mode, and onResume restores the position. The pause and resume steps use the same non-empty
 * check as onCreateView, so mList is only touched when it was created.
 */
package com.norrovio.android.event.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovio.android.event.R;
import com.norrovio.android.event.activity.FairTabActivity;
import com.norrovio.android.event.adapter.FavoritesListAdapter;
import com.norrovio.android.event.model.EventInfo;
import com.norrovio.android.event.model.Favorite;
import com.norrovio.android.event.util.ActionBarUtils;
import com.norrovio.android.event.util.EventTextUtils;
import com.norrovio.android.event.util.FavoritesUtil;
import com.norrovio.android.event.util.Properties;
import com.foound.widget.AmazingListView;

import java.util.ArrayList;

/**
 * Content Fragment for the Favorites screen. If no Favorites are present an empty screen will be
 * shown, otherwise a list of all offline saved entries will be present.
 */

public class FavoritesListFragment extends Fragment {

  // Data

  private ArrayList<Favorite> mFavorites;

  // Elements

  private AmazingListView mList;
  /**
   * Stays null when the empty layout is shown; onPause checks for that.
   */
  private FavoritesListAdapter adapter;

  /**
   * First visible row and its pixel offset, saved in onPause and applied in onResume.
   */
  private int mCurrentListPosition = 0;
  private int mCurrentListPositionOffset = 0;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                           final Bundle savedInstanceState) {
    // The host must be a FairTabActivity; its event id selects the favorites.
    final String fairId = ((FairTabActivity) getActivity()).getEventId();
    final Context context = getActivity().getApplicationContext();
    ActionBarUtils.setActionBarTitle(((FairTabActivity) getActivity()).getSupportActionBar(), R.string.favorites);

    FavoritesUtil favoritesUtil = new FavoritesUtil(context);

    View root;
    mFavorites = new ArrayList<>();

    if(!EventTextUtils.isEmpty(fairId)) {
       // Parses the id as a decimal integer, so non-numeric text throws NumberFormatException.
       mFavorites = favoritesUtil.getFavoritesByEventId(Integer.parseInt(fairId));
    }

    // A null or empty result both lead to the empty screen.
    if (mFavorites != null && mFavorites.size() > 0) {
      // event info built from the values of the hosting activity
      EventInfo eventInfo = new EventInfo(((FairTabActivity) getActivity()).getBgColor(),
                                          ((FairTabActivity) getActivity()).getFontColor(), ((FairTabActivity) getActivity()).getEventId(),
                                          ((FairTabActivity) getActivity()).getEventName(), "", "");

      // Favorites screen
      root = inflater.inflate(R.layout.favoriteslist, container, false);
      root.setId(1);

      // The last argument is read from Properties and decides whether event entries are merged in
      // the list.
      adapter = new FavoritesListAdapter((FairTabActivity) getActivity(), mFavorites, eventInfo, Properties.mergeEventItemsInFavoritesList(getActivity().getApplicationContext()));
      mList = (AmazingListView) root.findViewById(android.R.id.list);

      // The header is inflated against mList but not attached, so the list can draw it as its
      // pinned header.
      mList.setPinnedHeaderView(inflater.inflate(R.layout.favoriteslist_section, mList, false));
      mList.setAdapter(adapter);
    } else {
      // empty screen
      root = inflater.inflate(R.layout.favorites_empty, container, false);
    }

    return root;
  }

  @Override
  public void onPause() {
    super.onPause();
    // list exists only if there are favorites
    if (mFavorites != null && mFavorites.size() > 0) {
      mCurrentListPosition = mList.getFirstVisiblePosition();
      final View v = mList.getChildAt(0);
      // A null first child gives offset 0; otherwise its top edge, which is negative when the row
      // is partly scrolled off.
      mCurrentListPositionOffset = v == null ? 0 : v.getTop();
    }
    // finish an open action mode
    if (adapter != null) {
      final ActionMode mode = adapter.getActionMode();
      if (mode != null && adapter.isActionMode()) {
        // Ends any open action mode so it does not stay open while the fragment is not in front.
        mode.finish();
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // list exists only if there are favorites
    if (mFavorites != null && mFavorites.size() > 0) {
      restoreScrollPosition();
    }
  }

  // Methods

  private void restoreScrollPosition() {
    // Restores the saved row with its saved pixel offset, so a half-scrolled row returns to the
    // same place.
    mList.setSelectionFromTop(mCurrentListPosition, mCurrentListPositionOffset);
  }
}
