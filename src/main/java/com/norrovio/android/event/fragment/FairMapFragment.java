/*
 * Shows the fair's route map and feeds it live position, compass heading and route highlighting.
 * onCreateView builds a FairMapView from the event's route map data and two item lists from
 * CSVHandler, then tags it so later callbacks can find it through getView(). onStart and onStop
 * register and remove the network and GPS location listeners and the magnetic and accelerometer
 * sensors, and they start or interrupt a TimerThread. That thread warns once per hour if no
 * accurate fix arrived within 10 seconds. A target picked in a single-choice dialog filters the
 * drawn items, and an overzoom switches to the HallMapFragment for that hall.
 */
package com.norrovio.android.event.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovio.android.dialog.activity.AlertDialog;
import com.norrovio.android.dialog.activity.SingleChoiceAlertDialog;
import com.norrovio.android.event.R;
import com.norrovio.android.event.activity.EventActivity;
import com.norrovio.android.event.eventprovider.EventProvider;
import com.norrovio.android.event.listener.OnFairMapListener;
import com.norrovio.android.event.model.EventInfo;
import com.norrovio.android.event.model.FairMapCanvasItem;
import com.norrovio.android.event.model.FairMapSearchItem;
import com.norrovio.android.event.model.Orientation;
import com.norrovio.android.event.util.ActionBarUtils;
import com.norrovio.android.event.util.CSVHandler;
import com.norrovio.android.event.util.DatabaseAccessUtil;
import com.norrovio.android.event.util.EventTextUtils;
import com.norrovio.android.event.view.FairMapView;

import java.util.ArrayList;
import java.util.Iterator;

public class FairMapFragment extends Fragment implements OnFairMapListener {
	
	/**
	 * Tag under which the map view is found again from the location and sensor listeners and from
	 * setSelectedRouteItem.
	 */
	private static final String MAP_VIEW_TAG = "fairMapView";
	private static final int REQUEST_CODE_CHOOSE_TARGET = 1;
	
	private static final int LOCATION_PERMISSIONS_REQUEST = 32;
	
	/**
	 * Its coordinates are never set here, so declination without a fix is computed for this
	 * Location's default latitude and longitude.
	 */
	private static final Location MAP_ORIGIN = new Location("");
	/**
	 * 1000*60*60 = 3,600,000 ms.
	 */
	private static final long TIME_BETWEEN_DIALOGS = 1000*60*60; // minimum time between two "no gps signal" dialogs: one hour
	/**
	 * Compared with strict less-than against Location.getAccuracy(), so a fix reported at exactly
	 * 20 m is dropped.
	 */
	private static final long MINACCURACY = 20; // accepts only locations more accurate than 20m
	/**
	 * Time in milliseconds that TimerThread sleeps before it checks for a position.
	 */
	private static final long MAXTIME = 10000; // got a fix within 10s?
	private static final double mapRotation = 18.189249251;
	/**
	 * Only one of this array and gravity changes per sensor event; the other keeps its last
	 * reading.
	 */
	private float[] geomagnetic = new float[3];    // magnetic field -> north
	private float[] rotationMat = new float[16];
	private float[] gravity = new float[3]; // gravity -> down
	private float[] mappedRotationMatrix = new float[16];
	private float[] orientationMat = new float[3]; 
	/**
	 * Set only by EventLocationListener for accurate fixes and reset to null in
	 * stopGettingPosition; read by TimerThread and by the declination step.
	 */
	private Location currentPosition = null;
	/**
	 * Static, as is dialogShownAt, so the one-hour limit is shared by every instance of this
	 * fragment in the process.
	 */
	private static boolean dialogShown = false; // dialog has been shown, used to avoid spamming 
	private EventInfo mEventInfo;	
	private static long dialogShownAt; // give a time between dialogs

	  /**
	   * Route target labels from R.array.route_items; index 0 is the "All" entry that clears the
	   * filter.
	   */
	  private String[] mItems;
	  private int mSelectedItem = 0;
	  private String mSelection;
	  
	  private LocationManager networkLocationManager;
	  private LocationManager gpsLocationManager;
	  
	  private EventLocationListener networkLocationListener;
	  private EventLocationListener gpsLocationListener;
	  
	  private SensorManager sensMan;
	  private EventSensorListener sensorListener;
	  private Sensor magSensor;
	  private Sensor gravSensor;
	  private TimerThread mTimer;
	  private Orientation orientation = null;
  
	@SuppressLint("InlinedApi")
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		
		// The cast requires the host to be an EventActivity, whose action bar and fragment
		// switching are used here and in onOverzoom.
		final EventActivity activity = (EventActivity)getActivity();
		ActionBarUtils.setActionBarTitle(activity.getSupportActionBar(), R.string.tab_fairmap);
		setHasOptionsMenu(true);
		
		FairMapView fairMapView;
		String hallId = "";
		
		// Retrieve arguments passed to the fragment from the parent Activity
		final Bundle args = getArguments();
        if (args != null) {
        	// check if a hall id was given
        	hallId = args.getString("hallIdArg");
        	// mEventInfo must be set before getFairMapData below, which returns null while it is
        	// missing.
        	mEventInfo = (EventInfo) args.getSerializable("eventInfo");
        }        
        
        // create data
        final ArrayList<FairMapCanvasItem> mapItems = CSVHandler.getMapItems(activity);
        final ArrayList<FairMapSearchItem> searchMapItems = CSVHandler.getSearchMapItems(activity);
        
		// getFairMapData may return null when there is no event info or no matching event row.
		fairMapView = new FairMapView(activity, getFairMapData(), mapItems, searchMapItems, this);
		fairMapView.setTag(MAP_VIEW_TAG);
		fairMapView.mayUserSetLocation(true);
		// if a hall id is given, zoom into that hall, do nothing otherwise
		if(!EventTextUtils.isEmpty(hallId)) {
			// set zoom on selected hall
			fairMapView.setZoomToHall(hallId);
		}
		// Loads mItems so the targets dialog has labels before any menu click.
		readRouteItems();
	
		// start dialog thread to check for signals
		if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
		{
			// Started here only if the permission is already granted; onStart then sees a non-null
			// mTimer and does not start a second thread.
			mTimer = new TimerThread();
			mTimer.start();
		}
		
		return (fairMapView);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final Bundle args = getArguments();
        if (args != null) {
        	// A route selection passed in the arguments is applied as soon as the view exists.
        	mSelection = args.getString("fairMapRouteItem");
        	mSelectedItem = args.getInt("fairMapRouteItemId");
        }   
        
        if(!EventTextUtils.isEmpty(mSelection)) {
        	setSelectedRouteItem();
        }
        
        // "Long Press Hint"?
		if(PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("LongPressExplanation", true))
		{
			// The flag is cleared before the hint is shown, so the long-press hint appears only on
			// the first visit.
			PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("LongPressExplanation", false).apply();
			
			final Snackbar snackbar = Snackbar.make(view, 
					getString(R.string.position_long_press), 5000);
			
			((TextView)snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(10);
			
			snackbar.show();
		}
	}
	
	public void onStart()
	{
		super.onStart();
		
		// Without the permission, location and sensors wait for onRequestPermissionsResult, which
		// runs the same start steps.
		if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
		{
			requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSIONS_REQUEST);
		}
		else
		{
			getPosition();		
			getDirection();	
			
			if(mTimer == null)
			{
				mTimer = new TimerThread();
				mTimer.start();
			}
		}
	}
	
	public void onStop() {
		super.onStop();
				
		// Unregistering also resets currentPosition, so after a restart the timer can warn again
		// if no new fix arrives.
		stopGettingPosition();	
		stopGettingDirection();
		
		if(mTimer != null)
		{
			// Interrupting makes the thread's finally block skip the dialog, even if it is in the
			// middle of its 10-second sleep.
			mTimer.interrupt();
			mTimer = null;
		}
	}

	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		// Item id 0 is the one onOptionsItemSelected turns into the targets dialog.
		MenuItemCompat.setShowAsAction(menu.add(0, 0, 0, getString(R.string.targets)).setIcon(R.drawable.ic_action_route), MenuItem.SHOW_AS_ACTION_IF_ROOM);
		// Items at indexes 1 and 2, when present, are shown with their text.
		if(menu.size() > 1) {
			MenuItemCompat.setShowAsAction(menu.getItem(1), MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		}
		if(menu.size() > 2) {
			MenuItemCompat.setShowAsAction(menu.getItem(2), MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		}
	}

	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();

		switch(id) {
		case 0:
			final Intent intent = new Intent(getActivity().getApplicationContext(), SingleChoiceAlertDialog.class);
			intent.putExtra("items", mItems);
			intent.putExtra("headlineText", getString(R.string.fairmap_dialog_targets));
			intent.putExtra("headlineColor", R.color.DialogColor);
			intent.putExtra("highlightColor", R.color.ListHighlight);
			intent.putExtra("negativeButtonText", getString(R.string.cancel));
			intent.putExtra("positiveButtonText", getString(R.string.ok));
			// Passes the current index so the dialog opens with the previous choice marked.
			intent.putExtra("lastSelectedItem", mSelectedItem);
           	startActivityForResult(intent, REQUEST_CODE_CHOOSE_TARGET);
			break;
		default:
			break;
		}

		// The result comes back in onActivityResult under REQUEST_CODE_CHOOSE_TARGET.
		return (super.onOptionsItemSelected(item));
	}

	// react to result from single choice dialog
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    switch(requestCode) {
	    	case REQUEST_CODE_CHOOSE_TARGET:
	    		if(resultCode == Activity.RESULT_OK) {
	    			// choose target
	    			final Bundle extras = data.getExtras();         
	    			if (extras != null) {
	    				// Example: index 0 gives an empty mSelection, so every item is shown
	    				// again; index 2 makes mItems[2] the filter.
	    				mSelectedItem = extras.getInt("selectedItem");
	    				mSelection = "";
	    				// if this is not first entry "All", set selection for that item
	    				if(mSelectedItem != 0) {
	    					mSelection = mItems[mSelectedItem];
	    				}
	    				setSelectedRouteItem();
	    			}
	    		}
	    		break;
	    }
	}	
	
	public void onOverzoom(String hallShortTitle) {
	    final EventActivity activity = (EventActivity)getActivity();
	    // Without an activity or event info the overzoom is ignored.
	    if(activity != null && mEventInfo != null) {
		    DatabaseAccessUtil dau = new DatabaseAccessUtil(getActivity().getContentResolver());
			// Resolves the hall's map item id from its short title within this event; an empty
			// result leaves the map as it is.
			String mapId = dau.getMapItemIdByItemShortTitle(mEventInfo.getEventId(), hallShortTitle);
			if(!EventTextUtils.isEmpty(mapId)) {
				final Bundle extras = new Bundle();
				extras.putSerializable("eventInfo", mEventInfo);
				// Integer.parseInt throws NumberFormatException if the id text is not a decimal
				// number.
				extras.putSerializable("hallIdArg", Integer.parseInt(mapId));
				final HallMapFragment fragment = new HallMapFragment();
				// pass event and hall to the hall map
				fragment.setArguments(extras);
				// Hands the current route choice to the activity before the fragment is replaced.
				activity.setSelectedFairMapItems(mSelection, mSelectedItem);
				activity.switchFragment(fragment);
			}
	    }
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, 
			@NonNull final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		switch(requestCode)
		{
			case LOCATION_PERMISSIONS_REQUEST:
			{
				// Only the first result is checked because only one permission is requested.
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					getPosition();		
					getDirection();	
					
					if(mTimer == null)
					{
						mTimer = new TimerThread();
						mTimer.start();
					}
				}
				
				break;
			}
		}
	}

	/**
	 * Reloads the items from CSVHandler on each call and refreshes the map with either all of them
	 * or only those whose German name, English name or short title equals mSelection, ignoring
	 * case. Example: selection "hall 3" keeps an item whose short title is "Hall 3". Both branches
	 * call setHighlight(false). Nothing is drawn if the view is gone.
	 */
	private void setSelectedRouteItem() {
		  FairMapCanvasItem readedItem;
		  final ArrayList<FairMapCanvasItem> mapItems = CSVHandler.getMapItems(getActivity());
		  ArrayList<FairMapCanvasItem> mapsItemsRet = new ArrayList<FairMapCanvasItem>();
		  // all entries of route are selected
		  if(EventTextUtils.isEmpty(mSelection)) {
			  mapsItemsRet = mapItems;
			  Iterator<FairMapCanvasItem> it = mapsItemsRet.iterator();
			  while (it.hasNext()) {
				  readedItem = it.next();
				  readedItem.setHighlight(false);
			  }
		  } 
		  // only selected route item will be taken for selected route
		  else {
		  	  Iterator<FairMapCanvasItem> it = mapItems.iterator();
			  while (it.hasNext()) {
				  readedItem = it.next();
				  // set highlight mode
				  if(readedItem.getDeName().equalsIgnoreCase(mSelection) 
						  || readedItem.getEnName().equalsIgnoreCase(mSelection)
						  || (readedItem.getShortTitle() != null && readedItem.getShortTitle().equalsIgnoreCase(mSelection))) {
					 readedItem.setHighlight(false);
					 mapsItemsRet.add(readedItem);
				  } 
			  }		    
		  }

          if(getView() != null)
              ((FairMapView)getView().findViewWithTag(MAP_VIEW_TAG)).refreshMapItems(mapsItemsRet);
          
	}
	
	private void readRouteItems() {
		 mItems = getResources().getStringArray(R.array.route_items);
	}

	/**
	 * One-shot thread: it sleeps MAXTIME, then opens the no-signal AlertDialog if the fragment is
	 * still added, currentPosition is still null, the thread was not interrupted, and no dialog
	 * was shown in the last hour.
	 */
	private class TimerThread extends Thread
	{
		public void run() // waits for a positional fix and shows a dialog if none arrived
		{
			setPriority(Thread.MIN_PRIORITY);
			
			try
			{
				sleep(MAXTIME);
			}
			catch (InterruptedException e)
			{
				// Restoring the flag lets the isInterrupted() check in finally see the
				// interruption and skip the dialog.
				Log.e(FairMapFragment.class.getSimpleName(), e.getMessage(), e);
				// keep the interrupted state so the check below skips the dialog
				Thread.currentThread().interrupt();
			}
			finally
			{				
				// check that there is no position available
				if(getActivity() != null && isAdded() && currentPosition == null
					&& !isInterrupted())
				{
					// Milliseconds since the last dialog; the check below ignores it until
					// dialogShown becomes true.
					final long dif = System.currentTimeMillis() - dialogShownAt;
	
					// if the dialog was shown no more than an hour ago -> do not spam
					if(!dialogShown || dif > TIME_BETWEEN_DIALOGS)
					{
						// show dialog
						dialogShownAt = System.currentTimeMillis();
						dialogShown = true;
		
						final Intent alertDialog = new Intent(getActivity(), AlertDialog.class);
						alertDialog.putExtra("alertDialogText", getString(R.string.no_gps_signal));
						alertDialog.putExtra("headlineColor", R.color.DialogColor);
						alertDialog.putExtra("highlightColor", R.color.ListHighlight);
						alertDialog.putExtra("showNegativeButton", false);
						alertDialog.putExtra("positiveButtonText", getString(R.string.ok));
						// Request code -1 is used, and onActivityResult handles only
						// REQUEST_CODE_CHOOSE_TARGET.
						startActivityForResult(alertDialog, -1);
					}
				}
			}		
		}
	}
	
	  
	private void getPosition() {
		  if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			{
				ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, LOCATION_PERMISSIONS_REQUEST);
			}
			else
			{	
				  // coarse update for network provider
				  networkLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
				  networkLocationListener = new EventLocationListener();
				  // Network updates at most every 1000 ms and 10 m of movement; GPS below uses
				  // 1000 ms and 2 m, and both feed the same kind of listener.
				  networkLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10, networkLocationListener);
				  // and we add the gps for fine resolution
				  gpsLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
				  gpsLocationListener = new EventLocationListener();
				  gpsLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 2, gpsLocationListener);
			}
	}
	
	private void stopGettingPosition() 
	{
		if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)		{
			  if(networkLocationManager != null)
				  networkLocationManager.removeUpdates(networkLocationListener);
			  if(gpsLocationManager != null)
				  gpsLocationManager.removeUpdates(gpsLocationListener);
			  
			  // position is no more available
			  currentPosition = null;
		}
	}
	
	
	/**
	 * Both providers use this class; whichever delivers a fix under MINACCURACY last overwrites
	 * currentPosition and moves the map's position pin.
	 */
	private class EventLocationListener implements LocationListener {  
		
		@Override
		public void onLocationChanged(final Location loc) {
			if(getView() != null) {	
				// set position pin, if accuracy is more accurate then setup limits
				if(loc != null && loc.getAccuracy() < MINACCURACY) {
					// Stores the fix so TimerThread skips its dialog and the compass uses local
					// declination.
					currentPosition = loc;
					((FairMapView)getView().findViewWithTag(MAP_VIEW_TAG)).setLocation(loc);
					((FairMapView)getView().findViewWithTag(MAP_VIEW_TAG)).mayUserSetLocation(true);
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {}

		@Override
		public void onProviderEnabled(String provider) {}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}		
	}

	// registers the magnetic field and accelerometer sensors for the compass
	private void getDirection() { 
		  // Registers both sensors at the UI delay and creates a fresh Orientation that
		  // onSensorChanged fills.
		  sensMan = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		  sensorListener = new EventSensorListener();
		  
		  // register both sensors
		  magSensor = sensMan.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD); 
		  gravSensor = sensMan.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		  sensMan.registerListener(sensorListener, magSensor, SensorManager.SENSOR_DELAY_UI);
		  sensMan.registerListener(sensorListener, gravSensor, SensorManager.SENSOR_DELAY_UI);
		  orientation = new Orientation();
	}
	
	private void stopGettingDirection() {
		if(sensMan != null) {
			sensMan.unregisterListener(sensorListener, magSensor);
			sensMan.unregisterListener(sensorListener, gravSensor);
		}
	}

	class EventSensorListener implements SensorEventListener {	
		
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}

		public void onSensorChanged(final SensorEvent event) {
			if(getView() != null) {
				switch (event.sensor.getType()) {
					case Sensor.TYPE_ACCELEROMETER:
						// Cloned because the framework may reuse event.values between callbacks.
						gravity = event.values.clone();
					        break;
					case Sensor.TYPE_MAGNETIC_FIELD:
						geomagnetic = event.values.clone();
				}
			
				// we need rotation matrix and orientation matrix to calculate orientation data
				boolean success = SensorManager.getRotationMatrix(rotationMat, null, gravity, geomagnetic);
				if (success) {
					// Remaps the axes with X kept and Z taken as Y before the angles are read in
					// getOrientation.
					SensorManager.remapCoordinateSystem(rotationMat, SensorManager.AXIS_X, SensorManager.AXIS_Z, mappedRotationMatrix);
					SensorManager.getOrientation(mappedRotationMatrix, orientationMat);
				}
	
				// Create a geomagnetic field
				GeomagneticField gmf;
				if(currentPosition != null) {
					// A new GeomagneticField is built on every event, using the fix's coordinates
					// and altitude, so declination follows the user.
					gmf = new GeomagneticField(
		                    (float) currentPosition.getLatitude(),
		                    (float) currentPosition.getLongitude(),
		                    (float) currentPosition.getAltitude(),
		                    System.currentTimeMillis());   
				} else {
					gmf = new GeomagneticField(
		                    (float) MAP_ORIGIN.getLatitude(),
		                    (float) MAP_ORIGIN.getLongitude(),
		                    (float) 0,
		                    System.currentTimeMillis());   
				}

				orientation.setOrientationData(orientationMat);
				// Declination is negated and converted from degrees to radians before it is
				// stored.
				orientation.setDeclination(- (float)Math.toRadians(gmf.getDeclination()));  // geoMag * -1
				// Turns the radian azimuth into degrees and shifts it for the map; example:
				// azimuth 0 gives 180 + 288.18924 - 180 = 288.18924.
				float realAzimuth = (float)Math.toDegrees(orientation.getAzimuth() + Math.PI) + 288.18924F - 180;
				((FairMapView)getView().findViewWithTag(MAP_VIEW_TAG)).setHasCompas(true); // show compas small
			    ((FairMapView)getView().findViewWithTag(MAP_VIEW_TAG)).setDirection(realAzimuth);
			}
		}
	}
	
	/**
	 * Returns the route_map_data column of the current event's row, or null when there is no
	 * activity, no event info or no matching row; the cursor is closed in every case where the
	 * query returned one.
	 */
	private String getFairMapData() {

    	String mapData = null;

    	if( getActivity() != null && mEventInfo != null ) {
    		final ContentResolver cr = getActivity().getContentResolver();
    		final String[] COLUMNS = new String[] {
    				"_id",
    				"description",
    				"title_font_color",
    				"title_bg_color",
    				"event_start",
    				"event_end",	
    				"route_map_data",
    				"logo_data"};
    		final String where = "_id = ?";
    		final String[] whereParams = new String[]{mEventInfo.getEventId()};
    		final Cursor fairCursor = cr.query(EventProvider.GET_EVENT_LIST_URI, COLUMNS, where, whereParams, null);
    		
    		if(fairCursor != null && fairCursor.moveToFirst())
    		{
    			mapData = fairCursor.getString(fairCursor.getColumnIndex("route_map_data"));
    		}
    		if(fairCursor != null)
    		{
    			fairCursor.close();
    		}
    	}
		return mapData;
	}
	
}
