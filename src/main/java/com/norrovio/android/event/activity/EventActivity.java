package com.norrovio.android.event.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.norrovio.android.event.R;
import com.norrovio.android.event.constant.CommonConstants;
import com.norrovio.android.event.fragment.FairMapFragment;
import com.norrovio.android.event.listener.OnBackPressedListener;

/**
 * Base of the screens that host the fair map and hall map fragments. Subclass layouts hold a
 * container with the id event_fragment_container, in which the map fragments replace each other.
 */
public class EventActivity extends AppCompatActivity {

    private OnBackPressedListener mOnBackPressedListener;
    /**
     * Route target chosen on the fair map, kept while the hall map is shown so that a fair map
     * created later starts with the same target.
     */
    private String mSelectedFairMapItem;
    private int mSelectedFairMapItemId;

    /**
     * Replaces the fragment in the container. A fair map that is not given a route target gets the
     * one last stored by setSelectedFairMapItems.
     */
    public void switchFragment(Fragment fragment) {
        if (fragment instanceof FairMapFragment) {
            Bundle args = fragment.getArguments();
            if (args == null) {
                args = new Bundle();
                fragment.setArguments(args);
            }
            if (!args.containsKey(CommonConstants.FAIR_MAP_ROUTE_ITEM)) {
                args.putString(CommonConstants.FAIR_MAP_ROUTE_ITEM, mSelectedFairMapItem);
                args.putInt(CommonConstants.FAIR_MAP_ROUTE_ITEM_ID, mSelectedFairMapItemId);
            }
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.event_fragment_container, fragment)
                .commit();
    }

    public void setSelectedFairMapItems(String selection, int selectedIndex) {
        mSelectedFairMapItem = selection;
        mSelectedFairMapItemId = selectedIndex;
    }

    /**
     * The listener gets the back key first; null removes it.
     */
    public void setOnBackPressedListener(OnBackPressedListener listener) {
        mOnBackPressedListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (mOnBackPressedListener == null || !mOnBackPressedListener.onBack()) {
            super.onBackPressed();
        }
    }
}
