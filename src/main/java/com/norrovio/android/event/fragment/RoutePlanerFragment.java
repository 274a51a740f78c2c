/*
 * Offers a button that opens map directions to the location of the module's item group. The module
 * id arrives as the "_id" argument in onAttach. onCreateView resolves the id's item group, queries
 * the event provider for that group's coordinates and wires the button to the first row found. It
 * disables the button when the query returns no row.
 */
package com.norrovio.android.event.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norrovio.android.event.R;
import com.norrovio.android.event.eventprovider.EventProvider;
import com.norrovio.android.event.util.DatabaseAccessUtil;
import com.norrovio.android.event.util.EventTextUtils;

public class RoutePlanerFragment extends Fragment{
  
  private String mModuleId;
  
  @Override
  public void onAttach(Context context) {
      super.onAttach(context);
      if(null != this.getArguments()){
		  // onAttach runs before onCreateView, so the id is already set when the query is built.
		  // Without arguments it stays null and no lookup happens.
		  mModuleId = this.getArguments().getString("_id");
      }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    if (container == null)
      return null;
    
    View v = inflater.inflate(R.layout.route_planer, container, false);
    setHasOptionsMenu(true);

    DatabaseAccessUtil dau = new DatabaseAccessUtil(getActivity().getContentResolver());
    if(!EventTextUtils.isEmpty(mModuleId)){
      String itemGroupId = dau.getItemGroupId(mModuleId);
      if(!EventTextUtils.isEmpty(itemGroupId)){
        ContentResolver cr = getActivity().getContentResolver();
        String[] projection = new String[]{"longitude", "latitude"};
        // The group id is bound to the placeholder rather than concatenated into the selection
        // text.
        String selection = "group_item_map.group_fk = ?";
        String[] selectionArgs = new String[]{itemGroupId};
        Cursor c = cr.query(EventProvider.GET_GROUP_ROUTE_ITEM_URI, projection, selection, selectionArgs, null);
        
        Button but = (Button) v.findViewById(R.id.route_button);
        // Only the first matching row is used. Its values are copied into strings before the
        // cursor is closed, so the click handler never touches the cursor. Example: latitude 52.5
        // and longitude 13.4 give a destination of "52.5,13.4", latitude first.
        if (c != null && c.moveToFirst()) {
          String routeLongitude = c.getString(c.getColumnIndex("longitude"));
          String routeLatitude = c.getString(c.getColumnIndex("latitude"));
          but.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
              Intent routeIntent = new Intent(Intent.ACTION_VIEW, 
                  Uri.parse("http://maps.google.com/maps?daddr="+routeLatitude+","+routeLongitude));
              startActivity(routeIntent);
            }
          });
          c.close();
        }else{
          if (c != null) {
            c.close();
          }
          but.setEnabled(false);
        }
      }
    }
    
    return v;
  }
}
