/*
 * Builds the imprint screen: contact icons for phone, mail and web, a store-rating row, the app's
 * version name, a privacy link and the time of the latest data update. onCreateView inflates and
 * wires these views only when a container is given, while onResume reads the latest-update
 * timestamp from the event provider each time the fragment resumes. Each contact icon routes its
 * touches through one of the process methods, which swap between pressed and normal drawables and
 * start an intent when the finger lifts. The host activity must be a FairTabActivity, since
 * onResume and hasTelephone cast to it.
 */
package com.norrovio.android.event.fragment;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.android.dialog.activity.AlertDialog;
import com.norrovio.android.event.R;
import com.norrovio.android.event.activity.FairTabActivity;
import com.norrovio.android.event.activity.ImprintActivity;
import com.norrovio.android.event.eventprovider.EventProvider;
import com.norrovio.android.event.util.ActionBarUtils;
import com.norrovio.android.event.util.EventTextUtils;
import com.norrovio.android.event.util.Properties;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

@SuppressWarnings({
	"deprecation",
	"resource"
})
public class ImprintFragment extends Fragment {
	// Kept as fields so the anonymous touch listeners can pass the same icon back to the process
	// methods to swap its drawable.
	private ImageView tel1;
	private ImageView mail1;
	private ImageView web1;
	// Held so hideRating can collapse the row after it is wired.
	private RelativeLayout rating;
	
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
        	// The cast requires an AppCompatActivity host; the action bar title is set only when a
        	// view is actually built.
        	ActionBarUtils.setActionBarTitle(((AppCompatActivity)this.getActivity()).getSupportActionBar(), R.string.imprint);
            rootview = inflater.inflate(R.layout.imprint, container, false);

	        tel1 = (ImageView) rootview.findViewById(R.id.imageView1);
			mail1 = (ImageView) rootview.findViewById(R.id.imageView2);
			web1 = (ImageView) rootview.findViewById(R.id.imageView3);

			// limit the view if there is no entry in the strings.xml
			if (!EventTextUtils.isEmpty(this.getString(R.string.imprint_responsible_tel))) {
				// Each contact icon is shown and made touchable only when its string resource is
				// non-empty; otherwise GONE removes it from the layout entirely.
				tel1.setVisibility(View.VISIBLE);
				tel1.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event){
						return processPhoneTouch(tel1,
								ImprintFragment.this.getString(R.string.imprint_responsible_tel), event);
					}
				});
			} else {
				tel1.setVisibility(View.GONE);
			}
			if (!EventTextUtils.isEmpty(this.getString(R.string.imprint_responsible_mail))) {
				mail1.setVisibility(View.VISIBLE);
				mail1.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event){
						return processMailTouch(mail1,
								ImprintFragment.this.getString(R.string.imprint_responsible_mail), event);
					}
				});
			} else {
				mail1.setVisibility(View.GONE);
			}
			if (!EventTextUtils.isEmpty(this.getString(R.string.imprint_responsible_web))) {
				web1.setVisibility(View.VISIBLE);
				web1.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return processWebTouch(web1,
								ImprintFragment.this.getString(R.string.imprint_responsible_web), event);
					}
				});
			} else {
				web1.setVisibility(View.GONE);
			}
			rating = (RelativeLayout) rootview.findViewById(R.id.rating_container);
			rating.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The store page is built from this app's own package name, so the link always
					// points to the installed app.
					String appPackageName = ImprintFragment.this.getActivity().getApplicationContext().getPackageName();

					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					browserIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
					startActivity(browserIntent);
				}
			});
			
			// The click listener is attached first, so hiding the row only affects visibility.
			if(!Properties.hasImprintRating(this.getActivity().getApplicationContext())) {
				hideRating();
			}

			PackageInfo pInfo = null;
			try {
				// Looks up this app's own package; if that fails the error is logged and the
				// version text keeps its layout default.
				pInfo = this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getApplicationContext().getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(ImprintActivity.class.getSimpleName(), e.getMessage(), e);
			}
			if (pInfo != null) {
				((TextView) rootview.findViewById(R.id.versionText)).setText(pInfo.versionName);
			}
			
			rootview.findViewById(R.id.linearLayoutPrivacy).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Open link to External Website of Privacy policies.
					if (!TextUtils.isEmpty((String)v.getTag())) {
						Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse((String)v.getTag()));
						startActivity(webIntent);
					}
				}
			});
        }
        
		return rootview;
	}
	
	@Override
	public void onResume () {
		super.onResume();
		
		// Found through the activity's view hierarchy rather than a stored root view.
		TextView latestUpdate = (TextView) this.getActivity().findViewById(R.id.latestUpdateText);
		String lu = this.getString(R.string.imprint_no_latest_update);
		
		ContentResolver cr = this.getActivity().getContentResolver();
		
		// Only the first row for the current event is read; if there is none, the "no latest
		// update" string is shown.
		Cursor c = cr.query(EventProvider.LATEST_UPDATE_URI, null, "event_fk = ?", new String[] { ((FairTabActivity)getActivity()).getEventId() }, null);
		if(c != null && c.moveToFirst() && c.getCount() > 0) {
			lu = c.getString(c.getColumnIndex("latest_update"));
			// The stored value is treated as epoch milliseconds; a non-numeric value makes
			// parseLong throw a NumberFormatException.
			Date date = new Date(Long.parseLong(lu));
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy, HH:mm");
			lu = sdf.format(date);
			
			c.close();
		} else if (c != null) {
			c.close();
		}
		
		latestUpdate.setText(lu);
	}
	
	private boolean processPhoneTouch(ImageView image, String number, MotionEvent event) {
		// The pressed icon shows while the finger is down or moving; any other action, including
		// UP and CANCEL, restores the normal icon.
		if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			image.setImageResource(R.drawable.ic_tel_active);
		} else {
			image.setImageResource(R.drawable.ic_tel);
		}
			
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if(hasTelephone()) {
				// All non-digits are stripped and a plus sign is prefixed, so "+49 (30) 1234"
				// becomes "tel:+49301234".
				Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:+" + number.replaceAll("\\D", "")));
				startActivity(callIntent);
			} else {
				Intent alertDialog = new Intent(this.getActivity().getApplicationContext(), AlertDialog.class);
			    alertDialog.putExtra("headlineColor",R.color.DialogColor);
			    alertDialog.putExtra("highlightColor",R.color.ListHighlight);
			    alertDialog.putExtra("showNegativeButton", false);
			    alertDialog.putExtra("positiveButtonText", this.getString(R.string.ok));
			    alertDialog.putExtra("alertDialogText", this.getString(R.string.no_telephone));
			    // A negative request code means no result is delivered back; the dialog is
			    // informational only.
			    startActivityForResult(alertDialog, -1);
			}
		}
		// Returning true consumes every event, so the view keeps receiving the gesture through
		// ACTION_UP.
		return true;
	}
	private boolean processMailTouch(ImageView image, String mail, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            image.setImageResource(R.drawable.ic_email_active);
       } else {
    	   image.setImageResource(R.drawable.ic_email);
       }
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			// EXTRA_EMAIL takes an array of recipients, hence the one-element array.
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mail});
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.manifest_app_name));

			startActivity(emailIntent);
		}
		return true;
	}
	private boolean processWebTouch(ImageView image, String url, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            image.setImageResource(R.drawable.ic_www_active);
       } else {
    	   image.setImageResource(R.drawable.ic_www);
       }
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			browserIntent.setData(Uri.parse(url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url));
			startActivity(browserIntent);
		}
		return true;
	}
	
	private boolean hasTelephone() {
		FairTabActivity activity = (FairTabActivity) getActivity();
		
		//check if the device is capable to make phonecalls
    	PackageManager pm = activity.getPackageManager();
	    // The number is only used to ask whether any activity can handle a tel URI; nothing is
	    // dialled.
	    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:123456"));
	    List<ResolveInfo> activities = pm.queryIntentActivities(i, 0);

	    // No matching activity means the device cannot place calls, and processPhoneTouch then
	    // shows the alert dialog instead.
	    return activities.size() != 0;
	}
	
	private void hideRating() {
		rating.setVisibility(View.GONE);
	}
}
