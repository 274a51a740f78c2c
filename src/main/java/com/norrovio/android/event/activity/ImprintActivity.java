/*
 * Shows the app's imprint screen: optional phone, mail and web icons driven by string resources, a
 * store-rating link, the installed version, a privacy link and the time of the latest data update.
 * onCreate wires each contact icon to a touch handler that swaps its image while pressed and fires
 * an intent when the finger lifts. Every contact value is read once for the visibility check and
 * again inside the handler. onResume re-queries the event provider each time the screen returns to
 * the front, so the update time stays current.
 */
package com.norrovio.android.event.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.android.dialog.activity.AlertDialog;
import com.norrovio.android.event.R;
import com.norrovio.android.event.eventprovider.EventProvider;
import com.norrovio.android.event.util.EventTextUtils;
import com.norrovio.android.event.util.Properties;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class ImprintActivity extends AppCompatActivity {

    /**
     * The contact icons are held in fields so the anonymous touch listeners created in onCreate
     * can pass them on to the handlers that swap their images.
     */
    private ImageView tel1;
    private ImageView mail1;
    private ImageView web1;
    private RelativeLayout rating;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imprint);
        supportInvalidateOptionsMenu();

        //add back button in actionbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.imprint));
        }

        //show responsible phone number if set in strings.xml
        tel1 = (ImageView) findViewById(R.id.imageView1);
        mail1 = (ImageView) findViewById(R.id.imageView2);
        web1 = (ImageView) findViewById(R.id.imageView3);


        // An empty resource hides the icon with GONE, so it takes no space and has no listener.
        if(!EventTextUtils.isEmpty(getString(R.string.imprint_responsible_tel))) {
            tel1.setVisibility(View.VISIBLE);
            tel1.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return processPhoneTouch(tel1, getString(R.string.imprint_responsible_tel), event);
                }
            });
        } else {
            tel1.setVisibility(View.GONE);
        }

        //show responsible mail address if set in strings.xml
        if(!EventTextUtils.isEmpty(getString(R.string.imprint_responsible_mail))) {
            mail1.setVisibility(View.VISIBLE);
            mail1.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return processMailTouch(mail1,
                            getString(R.string.imprint_responsible_mail),
                            event);
                }
            });
        } else {
            mail1.setVisibility(View.GONE);
        }

        //show responsible web address if set in strings.xml
        if(!EventTextUtils.isEmpty(getString(R.string.imprint_responsible_web))) {
            web1.setVisibility(View.VISIBLE);
            web1.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return processWebTouch(web1,
                            getString(R.string.imprint_responsible_web),
                            event);
                }
            });
        } else {
            web1.setVisibility(View.GONE);
        }

        // The listener is always attached; hideRating only makes the container GONE, so a hidden
        // container cannot be tapped.
        rating = (RelativeLayout) findViewById(R.id.rating_container);
        rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store page is built from this app's own package name, so the link follows
                // whatever package the build uses.
                String app = getApplicationContext().getPackageName();

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + app));
                startActivity(i);
            }
        });

        if(!Properties.hasImprintRating(getApplicationContext())){
            hideRating();
        }


        // If the lookup of our own package fails, the error is logged and the version text keeps
        // its layout default.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(ImprintActivity.class.getSimpleName(), e.getMessage(), e);
        }
        if (pInfo != null) {
            ((TextView) findViewById(R.id.versionText)).setText(pInfo.versionName);
        }

        findViewById(R.id.linearLayoutPrivacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target URL comes from the view's tag rather than a resource; a null or empty
                // tag makes the tap do nothing.
                if( !TextUtils.isEmpty((String) v.getTag()) ) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) v.getTag()));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal;

        switch (item.getItemId()) {

            // The action-bar up arrow enabled in onCreate simply closes this screen.
            case android.R.id.home:
                finish();
                returnVal = true;
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }


    /**
     * Returning true consumes the whole gesture, which is what lets the later MOVE and UP events
     * reach this handler. DOWN and MOVE show the active icon; any other action, including UP and
     * CANCEL, restores the normal one. For example, "+49 30 1234" has every non-digit stripped and
     * becomes "tel:+49301234".
     */
    private boolean processPhoneTouch(ImageView image, String number, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
            image.setImageResource(R.drawable.ic_tel_active);
        } else {
            image.setImageResource(R.drawable.ic_tel);
        }

        if(event.getAction() == MotionEvent.ACTION_UP) {
            if( hasTelephone() ) {
                Intent callIntent = new Intent(Intent.ACTION_VIEW
                        , Uri.parse("tel:+" + number.replaceAll("\\D", "")) );
                startActivity(callIntent);
            } else {

                // Without a dialer, a styled alert activity explains why nothing happens. A
                // negative request code means no result comes back to onActivityResult.
                Intent alertDialog = new Intent(getApplicationContext(), AlertDialog.class);

                alertDialog.putExtra("headlineColor", R.color.DialogColor);
                alertDialog.putExtra("highlightColor", R.color.ListHighlight);

                alertDialog.putExtra("showNegativeButton", false);
                alertDialog.putExtra("positiveButtonText", getString(R.string.ok));

                alertDialog.putExtra("alertDialogText"
                        , getString(R.string.no_telephone));
                startActivityForResult(alertDialog, -1);
            }
        }
        return true;

    }

    /**
     * Same press-highlight pattern as the phone handler. On UP it sends a plain-text ACTION_SEND
     * with the address in EXTRA_EMAIL and the app name as subject.
     */
    private boolean processMailTouch(ImageView image, String mail, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
            image.setImageResource(R.drawable.ic_email_active);
        } else {
            image.setImageResource(R.drawable.ic_email);
        }

        if(event.getAction() == MotionEvent.ACTION_UP) {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                    new String[] { mail });
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    getString(R.string.manifest_app_name));
            startActivity(emailIntent);
        }
        return true;

    }

    private boolean processWebTouch(ImageView image, String url, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
            image.setImageResource(R.drawable.ic_www_active);
        } else {
            image.setImageResource(R.drawable.ic_www);
        }

        if(event.getAction() == MotionEvent.ACTION_UP) {
            if(!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;

            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            startActivity(browserIntent);
        }
        return true;
    }

    /**
     * Probes for any activity that can handle a tel: URI; an empty result means no dialer is
     * installed.
     */
    private boolean hasTelephone() {
        PackageManager pm = getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("tel:123456"));
        List<ResolveInfo> acts = pm.queryIntentActivities(i, 0);
        if (acts.size() == 0) {
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // display the latest total update
        TextView latestUpdate = (TextView) findViewById(R.id.latestUpdateText);

        String lu = getString(R.string.imprint_no_latest_update);

        ContentResolver cr = getContentResolver();

        // Rows are sorted newest first, so only the first row is read.
        Cursor c = cr.query(EventProvider.LATEST_UPDATE_URI, null, null, null, "latest_update DESC");

        if(c != null) {
            if (c.moveToFirst()) {
                if (c.getCount() > 0) {
                    // The stored value is parsed as epoch milliseconds and formatted as
                    // day.month.year, hour:minute in the device's default time zone.
                    lu = c.getString(c.getColumnIndex("latest_update"));

                    Date date = new Date(Long.parseLong(lu));

                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy, HH:mm");

                    lu = sdf.format(date);
                }
            }
            c.close();
        }
        // With no cursor or no rows, the placeholder string from the resources is shown instead.
        latestUpdate.setText(lu);
    }

    private void hideRating() {
        rating.setVisibility(View.GONE);
    }
}
