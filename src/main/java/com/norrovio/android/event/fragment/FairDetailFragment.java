/*
 * Shows the event held by the host FairTabActivity: its name as the action bar title, its time,
 * its description and its logo. It also adds a menu entry that opens a calendar event editor
 * prefilled with the event's name, description, start and end. All data is read from the activity
 * on each resume, so the fragment keeps no event state of its own.
 */
package com.norrovio.android.event.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.android.event.R;
import com.norrovio.android.event.activity.FairTabActivity;
import com.norrovio.android.event.util.ActionBarUtils;

public class FairDetailFragment extends Fragment {
	
	private View content;
	
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        if (container == null) {
            return null;
        }
        	content = inflater.inflate(R.layout.fair, container, false);
        return content;
    }
    
    public void onResume() {
        super.onResume();
        
        // The cast requires a FairTabActivity host; any other host throws ClassCastException here.
        FairTabActivity activity = (FairTabActivity) this.getActivity();
        ActionBarUtils.setActionBarTitle(activity.getSupportActionBar(), activity.getEventName());
        TextView time = (TextView)content.findViewById(R.id.fairTimeText);
        time.setText(activity.getTime());
        
        TextView description = (TextView)content.findViewById(R.id.eventDescription);
        // A description that is empty or the literal text "(NULL)", in any letter case, is not
        // set, leaving the layout's own text.
        if (!TextUtils.isEmpty(activity.getDescription()) && !"(NULL)".equalsIgnoreCase(activity.getDescription())) {
            description.setText(activity.getDescription());
        } 
        
        LinearLayout llLogo = (LinearLayout)content.findViewById(R.id.llLogo);
        ImageView logo = (ImageView)content.findViewById(R.id.imageView1);
        // The logo row is collapsed entirely when the activity has no bitmap.
        if (activity.getLogo() != null) {
            llLogo.setVisibility(View.VISIBLE);
            logo.setImageBitmap(activity.getLogo());
        } else {
            llLogo.setVisibility(View.GONE);
        }
        // Tell the framework that we have a menu entry to contribute
        setHasOptionsMenu(true);
    }
    
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Expects the host to have put at least two items in the menu before this runs; getItem(2)
        // is looked up only after the calendar entry has been added.
        MenuItemCompat.setShowAsAction(menu.getItem(1), MenuItem.SHOW_AS_ACTION_IF_ROOM);
    	
    	MenuItemCompat.setShowAsAction(menu.add(0, 1, 0, getString(R.string.save_in_calendar)).setIcon(R.drawable.ic_menu_today_holo_dark), MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    	MenuItemCompat.setShowAsAction(menu.getItem(2), MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case 1:
            // ACTION_EDIT with the calendar event MIME type opens an event editor; the extras
            // prefill the title, the description and the begin and end times.
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            intent.putExtra("title", ((FairTabActivity)getActivity()).getEventName());
            intent.putExtra("description", ((FairTabActivity)getActivity()).getDescription());
            intent.putExtra("beginTime", ((FairTabActivity)getActivity()).getEventStart());
            intent.putExtra("endTime", ((FairTabActivity)getActivity()).getEventEnd());
            startActivity(intent);
            break;
        }
        // Returns the superclass result even after handling id 1.
        return super.onOptionsItemSelected(item);
    }
}
