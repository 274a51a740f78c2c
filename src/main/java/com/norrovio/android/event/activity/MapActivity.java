/*
 * Hosts one HallMapFragment at a time, built from the extras of the intent that reached the
 * activity. onCreate builds it only on a fresh start. onNewIntent replaces the stored intent and
 * swaps in a new fragment, so a running instance moves to another hall without being recreated.
 * The Up button just finishes the activity.
 */
package com.norrovio.android.event.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.norrovio.android.event.R;
import com.norrovio.android.event.constant.CommonConstants;
import com.norrovio.android.event.fragment.HallMapFragment;

/**
 * Shows the hall map named by the extras "hallIdArg" (map item id) and "hallItemIdArg" (map
 * coordinate to select, optional), with "eventInfo". Started with REORDER_TO_FRONT or CLEAR_TOP, so
 * a running instance gets the next hall through onNewIntent.
 */
public class MapActivity extends EventActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // After a recreation the fragment manager restores the shown map itself.
        if (savedInstanceState == null) {
            showHallMap(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the hall now shown, so later reads of the intent see the
        // new extras instead of those from the first start.
        setIntent(intent);
        showHallMap(intent);
    }

    private void showHallMap(Intent intent) {
        Bundle args = new Bundle();
        // A missing extra becomes -1, so the fragment always finds both keys; an intent carrying
        // only the map id 3 gives the arguments 3 and -1.
        args.putInt(CommonConstants.HALL_MAP_ID_ARG, intent.getIntExtra(CommonConstants.HALL_MAP_ID_ARG, -1));
        args.putInt(CommonConstants.HALL_MAP_ITEM_ID_ARG, intent.getIntExtra(CommonConstants.HALL_MAP_ITEM_ID_ARG, -1));
        // Passed on as it is, and null when the intent has no event info.
        args.putSerializable(CommonConstants.EVENT_INFO, intent.getSerializableExtra(CommonConstants.EVENT_INFO));

        HallMapFragment fragment = new HallMapFragment();
        fragment.setArguments(args);
        switchFragment(fragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
