package com.norrovio.android.event.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovio.android.event.R;
import com.norrovio.android.event.adapter.ImpressionGridAdapter;
import com.norrovio.android.event.eventprovider.EventProvider;
import com.norrovio.android.event.model.ImpressionListItem;
import com.norrovio.android.event.util.ActionBarUtils;
import com.norrovio.android.view.TalkativeGridView;

import java.util.ArrayList;

@SuppressWarnings({
	"deprecation",
	"resource"
})
public class ImpressionsFragment extends Fragment {
	private TalkativeGridView gridView;
	
	// Taken from the "_id" argument. Without arguments it stays null and the grid shows nothing.
	private String mModuleId;
	
	@Override
	public void onAttach (Context context) {
		super.onAttach(context);
		
		if(getArguments() != null) {
			mModuleId = getArguments().getString("_id");
		}
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootview;
		
        if (container == null) {
            // We have different layouts, and in one of them this
            // fragment's containing frame doesn't exist.  The fragment
            // may still be created from its saved state, but there is
            // no reason to try to create its view hierarchy because it
            // won't be displayed.  Note this this is not needed -- we
            // could just run the code below, where we would create and
            // return the view hierarchy; it would just never be used.
            rootview = null;
        } else {
        	ActionBarUtils.setActionBarTitle(((AppCompatActivity)this.getActivity()).getSupportActionBar(), R.string.tab_impressions);
	        rootview = inflater.inflate(R.layout.impressionsgrid, container, false);
	        
        	gridView = (TalkativeGridView) rootview.findViewById(R.id.impressionsGridView);
        }
        
		return rootview;
	}
	
	@Override
	public void onResume () {
		super.onResume();

		if (gridView == null) {
			return;
		}

		// The column width is measured against the current window on each resume and passed to the
		// adapter for sizing the items.
		int colWidth = gridView.getAproxColumWidth(this.getActivity().getWindowManager(), 3);
		
		// A fresh adapter is built on every resume, so provider changes made while the fragment
		// was hidden appear on return.
		final ImpressionGridAdapter adapter = new ImpressionGridAdapter(this.getActivity(), R.layout.impressionsgrid_item, getImpressionsList(), colWidth);
		gridView.setAdapter(adapter);
	}
	
	//Map all Images and Videos from this event to a list (for the ImageAdapter)
	private ArrayList<ImpressionListItem> getImpressionsList() {
		ArrayList<ImpressionListItem> impressionList = new ArrayList<>();
		//add images and videos to the impressionList
		if(mModuleId != null) {
			String itemGroupId = getItemGroupId(mModuleId);
			if(itemGroupId != null) {
				ContentResolver cr = this.getActivity().getContentResolver();
				String[] columns = new String[] {
					"media_item._id",
					"image_data",
					"image_url",
					"media_type",
					"duration",
					"media_url",
					"media_data",
					"group_item_map.group_fk"
				};
				
				// Only media with invisible = 0 are listed. The group id and "0" are bound in this
				// order.
				String where = "group_item_map.group_fk = ? AND media_item.invisible = ?";
				String[] whereVal = new String[]{ itemGroupId, "0"};

				Cursor c = cr.query(EventProvider.GET_GROUP_MEDIA_ITEM_URI, columns, where, whereVal, null);
				if(c != null && c.moveToFirst()) {
					do {
						ImpressionListItem item = new ImpressionListItem();
						
						item.setId(c.getString(c.getColumnIndex("_id")));
						item.setImageData(c.getString(c.getColumnIndex("image_data")));
						item.setImageUrl(c.getString(c.getColumnIndex("image_url")));
						item.setUrl(c.getString(c.getColumnIndex("media_url")));
						item.setMediaData(c.getString(c.getColumnIndex("media_data")));
						
						try {
							int mediatype = c.getInt(c.getColumnIndex("media_type"));
							// Any nonzero media_type is treated as video, and zero as image.
							item.setVideo(mediatype != 0);						
						} catch(Exception e) {
							// A row whose type cannot be read is kept and shown as an image rather
							// than dropped.
							Log.e("ImpressionsFragment", "Could not parse mediaType for id: " + item.getId());
							item.setVideo(false);
						}
						
						item.setDuration(c.getString(c.getColumnIndex("duration")));
						
						impressionList.add(item);
					} while(c.moveToNext());
					
					// The cursor is closed on both branches, including a query that returned no
					// rows.
					c.close();
				} else if (c != null) {
					c.close();
				}
			}
		}
		
		return impressionList;
	}
	
	//Get the itemGroupId
	private String getItemGroupId(String moduleId) {
 		String ret = null;
	    
	    ContentResolver cr = this.getActivity().getContentResolver();
	    
		String[] columns = new String[] {
			"_id",
			"invisible",
			"module_fk"
		};
		 
		String where = "module_fk = ? AND invisible = ?";
		String[] whereVal = new String[]{moduleId + "", "0"};
	    
		Cursor c = cr.query(EventProvider.GET_GROUP_LIST_URI, columns, where, whereVal, null);
		// Returns null when the module has no visible group, and the grid then stays empty. Only
		// the first row is read.
		if(c != null && c.moveToFirst()) {
			//there should only be one ImpressionsGroup, but you never know :)
			ret = c.getString(c.getColumnIndex("_id"));
			
			c.close();
		} else if (c != null) {
			c.close();
		}
		
		return ret;
	}
}
