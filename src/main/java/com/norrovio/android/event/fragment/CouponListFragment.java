/*
 * Shows a list of coupon ad items passed in the "couponList" argument, through an adapter that
 * also gets colors and event data from the host FairTabActivity. The list's scroll position is
 * saved on pause and restored on resume.
 */
package com.norrovio.android.event.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norrovio.android.event.R;
import com.norrovio.android.event.activity.FairTabActivity;
import com.norrovio.android.event.adapter.CouponListAdapter;
import com.norrovio.android.event.model.AdItem;
import com.norrovio.android.event.model.EventInfo;

import java.util.ArrayList;

public class CouponListFragment extends Fragment {
	
	private ListView mList;
	/**
	 * Index of the first visible row and that row's top offset in pixels, kept from pause to the
	 * next resume.
	 */
	private int mCurrentListPosition = 0, mCurrentListPositionOffset = 0;
	private EventInfo mEventInfo;
	private ArrayList<AdItem> mCouponList;
	private CouponListAdapter adapter;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mList = (ListView) inflater.inflate(R.layout.coupon_list, container, false);

		FairTabActivity activity = (FairTabActivity) this.getActivity();
		if(activity!=null){
		    mEventInfo = new EventInfo(activity.getBgColor(), activity.getFontColor(), activity.getEventId(), activity.getEventName(), "", "");
		}
		
		mCouponList = new ArrayList<AdItem>();

		Bundle args = this.getArguments();
		if (args != null) {
			// If the key is absent this yields null, and the size checks in onResume and onPause
			// then skip all scroll handling.
			mCouponList = (ArrayList<AdItem>) args.getSerializable("couponList");
		}
	
		// The adapter is created once per fragment instance, so a recreated view reuses it with
		// the list it was first built from.
		if (adapter == null) {
		    adapter = new CouponListAdapter(this.getActivity(), mCouponList, mEventInfo);
		}
		mList.setAdapter(adapter);
		return mList;
	}

	public void onResume() {

		super.onResume();

		// restore the scroll position
		if (mCouponList != null && mCouponList.size() > 0) {
			restoreScrollPosition();
		}
	}

	private void restoreScrollPosition() {

		mList.setSelectionFromTop(mCurrentListPosition, mCurrentListPositionOffset);
	}

	public void onPause() {

		super.onPause();

		if (mCouponList != null && mCouponList.size() > 0) {
			mCurrentListPosition = mList.getFirstVisiblePosition();
			View v = mList.getChildAt(0);
			// A partly scrolled first row has a negative top, e.g. -40, which setSelectionFromTop
			// later reapplies so that row sits at the same offset.
			mCurrentListPositionOffset = (v == null) ? 0 : v.getTop();
		}
	}
}
