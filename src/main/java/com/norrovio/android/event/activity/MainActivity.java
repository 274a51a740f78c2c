/*
 * Runs the launch screen: it shows a splash animation, syncs the event list, then either opens the
 * event list or syncs and opens the one current event. Binding the list sync service starts
 * UpdateThread, which checks stored data and connectivity and runs the list sync. Results reach
 * msgHandler as message codes, and those codes are reused as request codes for the dialogs whose
 * results come back through onActivityResult. After a successful list sync, WaitThread uses up
 * what is left of the splash time. In single-event mode it then picks a full event-data sync, a
 * backend change check, or opening the stored data. State is shared through fields that background
 * threads and the main thread both read and write, chiefly hasData, eventId, latestUpdate and
 * latestEventUpdate.
 */
package com.norrovio.android.event.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.norrovio.android.dialog.activity.AlertDialog;
import com.norrovio.android.event.R;
import com.norrovio.android.event.backend.HasEventDataChangedErrorResponseListener;
import com.norrovio.android.event.backend.HasEventDataChangedResponseListener;
import com.norrovio.android.event.backend.ServiceInterface;
import com.norrovio.android.event.constant.AnimationConstants;
import com.norrovio.android.event.dialog.ExtendedPercentageProgressDialog;
import com.norrovio.android.event.eventprovider.EventDatabase;
import com.norrovio.android.event.eventprovider.EventProvider;
import com.norrovio.android.event.model.Favorite;
import com.norrovio.android.event.sync.EventDataSyncService;
import com.norrovio.android.event.sync.EventListSyncService;
import com.norrovio.android.event.sync.SyncService;
import com.norrovio.android.event.util.AProgressReport;
import com.norrovio.android.event.util.AnalyticsUtils;
import com.norrovio.android.event.util.FavoritesUtil;
import com.norrovio.android.event.util.IndexUtils;
import com.norrovio.android.event.util.Properties;
import com.norrovio.android.event.util.RssReceiver;
import com.norrovio.android.event.view.HexagonLaunchView;
import com.norrovio.android.library.util.WifiConnectionFactory;
import com.norrovio.android.view.ProgressBarLarge;

import java.util.ArrayList;

/**
 * Implements both backend listener interfaces so that hasEventDataChanged can report its result or
 * its Volley error straight back to this activity.
 */
public class MainActivity extends Activity implements HasEventDataChangedResponseListener, HasEventDataChangedErrorResponseListener {

    private static final String TAG = "MainActivity";

    /**
     * Handler message codes. The dialog-related ones are also passed as request codes to
     * startActivityForResult, so onActivityResult switches on the same values.
     * NO_INTERNET_AVAILABLE means offline with no stored events; NO_INTERNET means offline but
     * some stored event was found.
     */
    private static final int START_ANIMATION = 2;
    private static final int UPDATE_SUCCESSFULL = 3;
    private static final int UPDATE_FAILED = 4;
    private static final int EVENT_UPDATE_SUCCESSFULL = 5;
    private static final int EVENT_UPDATE_FAILED = 6;
    private static final int NO_INTERNET_AVAILABLE = 0;
    private static final int NO_INTERNET = 1;
    /**
     * Request code for ExtendedPercentageProgressDialog. It is only handled in onActivityResult
     * and is never sent as a handler message.
     */
    private static final int PROGRESS_DIALOG = 100;

    /**
     * Minimum splash duration in milliseconds. calculateSplashTime reduces it by the time already
     * spent, so WaitThread only waits for the remainder.
     */
    protected int _splashTime = 1000;

    private HexagonLaunchView hexagonView;
    private HexagonLaunchView hexagonView2;
    private HexagonLaunchView hexagonView3;
    private HexagonLaunchView hexagonView4;
    private HexagonLaunchView hexagonView5;
    private HexagonLaunchView hexagonView6;

    /**
     * Set true by checkData() once some event is online right now. Nothing in this class resets it
     * to false.
     */
    private boolean hasData = false;
    /**
     * Becomes true only after the event-list sync reports success. WaitThread needs it, together
     * with hasData, to go on to the event screens.
     */
    private boolean isOnline = false;

    /**
     * Static, so the id and name survive activity instances. -1 means no current event was found.
     * The news-feed download in startEventUpdate reads this field rather than its own parameter.
     */
    private static int eventId = -1;

    private static String eventName = "";
    /**
     * Timestamp string of the last event-list sync, read from the row whose event_fk is -1. "0"
     * means none, which makes the list service do a full download.
     */
    String latestUpdate;
    /**
     * Per-event counterpart of latestUpdate. It is reset to "0" before each lookup, so a missing
     * row means a full event-data download.
     */
    private String latestEventUpdate = "";

    /**
     * startTime is set in onCreate and measured against in calculateSplashTime. now is captured in
     * checkLatestUpdate, before the list sync starts, and is stored as the new list timestamp on
     * success.
     */
    private long startTime;
    private long now;

    /**
     * The bound flag is set only from onServiceConnected. startUpdate and onDestroy check both the
     * reference and the flag before using or unbinding the service.
     */
    private EventListSyncService localEventListService = null;
    private boolean eventListServiceIsBound = false;
    private ServiceConnection eventListServiceConnection = null;
    private UpdateThread updateThread;

    /**
     * The data service is bound up front only in single-event mode. startEventUpdate can bind it
     * later on demand.
     */
    private EventDataSyncService localEventDataService = null;
    private boolean eventDataServiceIsBound = false;
    private ServiceConnection eventDataServiceConnection = null;

    private ContentResolver cr;
    /**
     * Forwards sync progress to the progress dialog by broadcast. It is only created in
     * single-event mode, with a 0–100 range set right after construction.
     */
    private ProgressReport progressReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch);

        // Taken before binding or syncing starts, so the later splash-time calculation counts the
        // whole time spent since launch.
        startTime = System.currentTimeMillis();
        latestUpdate = "0";
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Properties.isGoogleAnalyticsActivated(getApplicationContext())) {
            AnalyticsUtils.initTracker(getApplicationContext());
        }

        cr = getContentResolver();
        // Binding is asynchronous. The list sync does not start here but from onServiceConnected,
        // once the service object is available.
        createAndBindUpdateService();
        // In single-event mode the data service is bound early, so it is usually ready when
        // WaitThread asks for an event update.
        if (!Properties.isMultiEvent(getApplicationContext())) {
            createAndBindDataService();
            progressReport = new ProgressReport();
            progressReport.setMinProgress(0.0);
            progressReport.setMaxProgress(100.0);
        }
    }

    /**
     * Created while the activity is being constructed, so this Handler uses the main thread's
     * looper. Background threads and sync callbacks send codes here so that all view changes and
     * activity starts run on the main thread.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Built for every message but only used by the branches that show an AlertDialog. Each
            // such branch passes its own message code as the request code.
            Intent alertDialog = new Intent(getApplicationContext(), AlertDialog.class);
            ContentValues cv;
            switch (msg.what) {
                case START_ANIMATION:
                    // The hexagon fields used below are only assigned in onStart for
                    // BLINKING_HEXAGONS, and onStart runs before onResume sends this message.
                    int animationType = Properties.getSplashAnimationType(getApplicationContext());

                    ImageView rotAnim1 = (ImageView) findViewById(R.id.iv_launch_logo_animation_top_right);
                    ImageView rotAnim2 = (ImageView) findViewById(R.id.iv_launch_logo_animation_bottom_left);
                    Animation rotLaunchAnimation = null;
                    switch (animationType) {

                        // hexagon animation
                        case AnimationConstants.BLINKING_HEXAGONS:

                            rotAnim1.setVisibility(View.GONE);
                            rotAnim2.setVisibility(View.GONE);

                            hexagonView.setVisibility(View.VISIBLE);
                            hexagonView2.setVisibility(View.VISIBLE);
                            hexagonView3.setVisibility(View.VISIBLE);
                            hexagonView4.setVisibility(View.VISIBLE);
                            hexagonView5.setVisibility(View.VISIBLE);
                            hexagonView6.setVisibility(View.VISIBLE);

                            hexagonView.startAnimation();
                            hexagonView2.startAnimation();
                            hexagonView3.startAnimation();
                            hexagonView4.startAnimation();
                            hexagonView5.startAnimation();
                            hexagonView6.startAnimation();
                            break;

                        // rotate animation
                        case AnimationConstants.ROTATING_IMAGES:
                        // ROTATING_IMAGES and any unknown type share this branch. One loaded
                        // animation is started on both corner images.
                        default:
                            rotLaunchAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.launch_logo_animation);
                            rotAnim1.startAnimation(rotLaunchAnimation);
                            rotAnim2.startAnimation(rotLaunchAnimation);
                            break;
                    }

                    break;

                // Stores now, the time captured before the sync began, as the list timestamp under
                // the event_fk -1 row. It updates the row if one exists and inserts it otherwise.
                case UPDATE_SUCCESSFULL:

                    cv = new ContentValues();
                    cv.put("latest_update", "" + now);

                    Cursor cList = cr.query(EventProvider.LATEST_UPDATE_URI, null, "event_fk = ?", new String[]{"-1"}, null);

                    // moveToFirst already fails on an empty cursor, so the count test adds
                    // nothing. An empty or null result takes the insert path, which also sets
                    // event_fk.
                    if (cList != null && cList.moveToFirst() && cList.getCount() > 0) {
                        cr.update(EventProvider.LATEST_UPDATE_URI, cv, "event_fk = ?", new String[]{"-1"});
                        cList.close();
                    } else {
                        cv.put("event_fk", "-1");
                        cr.insert(EventProvider.LATEST_UPDATE_URI, cv);
                    }

                    // Runs again because the sync may have changed which event is currently
                    // online, and so hasData, eventId and eventName.
                    checkData();

                    isOnline = true;
                    // Must run before WaitThread starts, because WaitThread reads _splashTime.
                    // Example: 300 ms after launch, 1000 − 300 leaves a wait of 700 ms.
                    calculateSplashTime();
                    new WaitThread().start();
                    break;
                // In multi-event mode the user only gets an error dialog, whose result is handled
                // under UPDATE_FAILED in onActivityResult. In single-event mode the code falls
                // back to whatever is stored.
                case UPDATE_FAILED:

                    if (Properties.isMultiEvent(getApplicationContext())) {
                        alertDialog.putExtra("highlightColor", R.color.ListHighlight);
                        alertDialog.putExtra("headlineColor", R.color.DialogColor);
                        alertDialog.putExtra("showNegativeButton", false);

                        alertDialog.putExtra("positiveButtonText", getString(R.string.ok));
                        alertDialog.putExtra("alertDialogText", getString(R.string.update_error_message));

                        startActivityForResult(alertDialog, UPDATE_FAILED);
                    } else {
                        checkData();
                        // checkData(eventId) asks whether the chosen event has modules stored
                        // locally. If so, an event-data sync is still tried, with a progress
                        // dialog on top.
                        if (checkData(eventId)) {
                            new EventDataUpdateThread().start();

                            Intent dialogIntent = new Intent(getApplicationContext(), ExtendedPercentageProgressDialog.class);

                            dialogIntent.putExtra("headlineText", getString(R.string.loading));
                            dialogIntent.putExtra("headlineColor", R.color.DialogColor);
                            dialogIntent.putExtra("highlightColor", R.color.ListHighlight);
                            dialogIntent.putExtra("progressBarColor", R.color.DialogColor);
                            dialogIntent.putExtra("negativeButtonText", getString(R.string.cancel));

                            startActivityForResult(dialogIntent, PROGRESS_DIALOG);
                        } else {
                            // With no stored modules for the event, a could-not-update alert is
                            // shown. Its result is routed through the UPDATE_FAILED branch of
                            // onActivityResult.
                            alertDialog.putExtra("highlightColor", R.color.ListHighlight);
                            alertDialog.putExtra("headlineColor", R.color.DialogColor);
                            alertDialog.putExtra("showNegativeButton", false);

                            alertDialog.putExtra("positiveButtonText", getString(R.string.ok));
                            alertDialog.putExtra("alertDialogText", getString(R.string.could_not_update));

                            startActivityForResult(alertDialog, UPDATE_FAILED);
                        }

                    }
                    break;
                // Offline with no stored event. Closing this alert finishes the activity, as
                // handled in onActivityResult.
                case NO_INTERNET_AVAILABLE:
                    alertDialog.putExtra("headlineColor", R.color.DialogColor);
                    alertDialog.putExtra("highlightColor", R.color.ListHighlight);
                    alertDialog.putExtra("showNegativeButton", false);

                    alertDialog.putExtra("positiveButtonText", getString(R.string.ok));
                    alertDialog.putExtra("alertDialogText", getString(R.string.no_internet_connection_available));

                    startActivityForResult(alertDialog, NO_INTERNET_AVAILABLE);
                    break;
                // Offline but with a stored event. onActivityResult decides whether that stored
                // data can be opened.
                case NO_INTERNET:
                    alertDialog.putExtra("headlineColor", R.color.DialogColor);
                    alertDialog.putExtra("highlightColor", R.color.ListHighlight);
                    alertDialog.putExtra("showNegativeButton", false);

                    alertDialog.putExtra("positiveButtonText", getString(R.string.ok));
                    alertDialog.putExtra("alertDialogText", getString(R.string.no_internet_connection));

                    startActivityForResult(alertDialog, NO_INTERNET);
                    break;
                // Unlike the list timestamp, the event timestamp is the completion time of the
                // sync.
                case EVENT_UPDATE_SUCCESSFULL:
                    cv = new ContentValues();
                    cv.put("latest_update", "" + (System.currentTimeMillis()));

                    Cursor cEvent = cr.query(EventProvider.LATEST_UPDATE_URI, null, "event_fk = ?", new String[]{"" + eventId}, null);

                    if (cEvent != null) {
                        // startManagingCursor hands closing of the cursor over to the activity's
                        // lifecycle.
                        startManagingCursor(cEvent);
                    }

                    if (cEvent != null && cEvent.moveToFirst() && cEvent.getCount() > 0) {
                        cr.update(EventProvider.LATEST_UPDATE_URI, cv, "event_fk = ?", new String[]{"" + eventId});
                    } else {
                        cv.put("event_fk", "" + eventId);
                        cr.insert(EventProvider.LATEST_UPDATE_URI, cv);
                    }

                    // Index building and restoring persisted favorites happen on every path that
                    // opens FairTabActivity, so the tabs open on prepared data.
                    IndexUtils.createNewIndex(getApplicationContext(), eventId);
                    checkForPersistedFavorites(eventId);

                    final Intent intent = new Intent(getApplicationContext(), FairTabActivity.class);
                    intent.putExtra("_id", "" + eventId);
                    intent.putExtra("name", eventName);
                    intent.putExtra("showOverViewTab", true);
                    // SINGLE_TOP and REORDER_TO_FRONT reuse an existing FairTabActivity instance
                    // in the task instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    // Sent on the same action ProgressReport uses for percentage updates, but with
                    // finishDialog set, before the event screen starts and this activity finishes.
                    final Intent i = new Intent("com.norrovio.android.dialog.SET_PERCENTAGE");
                    i.putExtra("finishDialog", true);
                    MainActivity.this.getApplication().sendBroadcast(i);
                    startActivity(intent);
                    finish();

                    break;
                // The index is rebuilt and the dialog is signalled even on failure. The alert's
                // result, under EVENT_UPDATE_FAILED in onActivityResult, decides whether stored
                // data is opened.
                case EVENT_UPDATE_FAILED:

                    final Intent i1 = new Intent("com.norrovio.android.dialog.SET_PERCENTAGE");
                    IndexUtils.createNewIndex(getApplicationContext(), eventId);
                    i1.putExtra("finishDialog", true);
                    MainActivity.this.getApplication().sendBroadcast(i1);
                    alertDialog.putExtra("highlightColor", R.color.ListHighlight);
                    alertDialog.putExtra("headlineColor", R.color.DialogColor);
                    alertDialog.putExtra("showNegativeButton", false);

                    alertDialog.putExtra("positiveButtonText", getString(R.string.ok));
                    alertDialog.putExtra("alertDialogText", getString(R.string.could_not_update));

                    startActivityForResult(alertDialog, EVENT_UPDATE_FAILED);

                    break;
            }
        }
    };

    /**
     * Handles the results of the alerts and the progress dialog started from msgHandler,
     * WaitThread and the backend listeners. Each request code selects where the launch flow goes
     * next.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This local shadows the field of the same name. The UPDATE_FAILED case reads the field
        // explicitly through this.hasData.
        boolean hasData;
        Cursor cEvent;

        switch (requestCode) {
            case NO_INTERNET:
                if (Properties.isMultiEvent(getApplicationContext())) {
                    Intent i = new Intent(getApplicationContext(), FairListActivity.class);
                    startActivity(i);
                    overridePendingTransition(0, 0);
                    finish();
                } else {
                    // Opens the stored event only if it has modules. Otherwise the activity just
                    // finishes.
                    hasData = checkData(eventId);
                    if (hasData) {
                        IndexUtils.createNewIndex(getApplicationContext(), eventId);
                        checkForPersistedFavorites(eventId);

                        final Intent intentUpdateFailed = new Intent(getApplicationContext(), FairTabActivity.class);
                        intentUpdateFailed.putExtra("_id", "" + eventId);
                        intentUpdateFailed.putExtra("name", eventName);
                        intentUpdateFailed.putExtra("showOverViewTab", true);
                        intentUpdateFailed.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intentUpdateFailed.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                        final Intent i = new Intent("com.norrovio.android.dialog.SET_PERCENTAGE");
                        i.putExtra("finishDialog", true);
                        getApplication().sendBroadcast(i);
                        startActivity(intentUpdateFailed);
                    }
                    finish();
                }
                break;
            // Reached after an update-failed alert. It re-reads the event list and, when an event
            // is current, goes on as WaitThread would after a successful sync.
            case UPDATE_FAILED:
                checkData();

                if (this.hasData) {
                    if (Properties.isMultiEvent(getApplicationContext())) {
                        Intent i = new Intent(getApplicationContext(), FairListActivity.class);
                        startActivity(i);
                        overridePendingTransition(0, 0);
                        finish();
                    } else {
                        // A missing per-event row leaves "0", which means a full download with a
                        // progress dialog. Any stored timestamp is sent to the backend first to
                        // ask whether the event changed.
                        latestEventUpdate = "0";

                        cEvent = cr.query(EventProvider.LATEST_UPDATE_URI, null, "event_fk = ?", new String[]{"" + eventId}, null);

                        if (cEvent != null) {
                            startManagingCursor(cEvent);
                        }

                        if (cEvent != null && cEvent.moveToFirst() && cEvent.getCount() > 0) {
                            latestEventUpdate = cEvent.getString(cEvent
                                    .getColumnIndex("latest_update"));
                        }

                        if ("0".equals(latestEventUpdate)) {
                            final Thread updateEvent = new EventDataUpdateThread();
                            updateEvent.setPriority(Thread.MIN_PRIORITY);
                            updateEvent.start();

                            Intent dialogIntent = new Intent(getApplicationContext(), ExtendedPercentageProgressDialog.class);

                            dialogIntent.putExtra("headlineText", getString(R.string.loading));
                            dialogIntent.putExtra("headlineColor", R.color.DialogColor);
                            dialogIntent.putExtra("highlightColor", R.color.ListHighlight);
                            dialogIntent.putExtra("progressBarColor", R.color.DialogColor);
                            dialogIntent.putExtra("negativeButtonText", getString(R.string.cancel));

                            startActivityForResult(dialogIntent, PROGRESS_DIALOG);
                        } else {
                            // The answer comes back asynchronously in
                            // onHasEventDataChangedResponse or onHasEventDataChangedError.
                            ServiceInterface.getInstance(getApplicationContext()).hasEventDataChanged(eventId, latestEventUpdate, 0, this, this);
                        }
                    }
                } else {
                    finish();
                }
                break;
            // Opens the stored event if it has modules. This activity finishes in either case.
            case EVENT_UPDATE_FAILED:
                hasData = checkData(eventId);
                if (hasData) {

                    IndexUtils.createNewIndex(getApplicationContext(), eventId);
                    checkForPersistedFavorites(eventId);

                    Intent intentUpdateFailed = new Intent(getApplicationContext(), FairTabActivity.class);
                    intentUpdateFailed.putExtra("_id", "" + eventId);
                    intentUpdateFailed.putExtra("name", eventName);
                    intentUpdateFailed.putExtra("showOverViewTab", true);
                    intentUpdateFailed.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentUpdateFailed.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    final Intent i = new Intent("com.norrovio.android.dialog.SET_PERCENTAGE");
                    i.putExtra("finishDialog", true);
                    getApplication().sendBroadcast(i);

                    startActivity(intentUpdateFailed);
                }
                finish();
                break;
            case NO_INTERNET_AVAILABLE:
                finish();
                break;
            // Any return from the progress dialog lands here, and the running event-data sync is
            // asked to cancel. The returned flag is only logged.
            case PROGRESS_DIALOG:
                if (localEventDataService != null && eventDataServiceIsBound) {
                    boolean canceled = localEventDataService.cancelThreadedSync();
                    Log.i(TAG, "Event Data Sync service canceled: " + canceled);
                } else {
                    Log.w(TAG, "Event Data Sync service not bound...");
                }
                break;
        }
    }

    /**
     * The connection both records the service and starts UpdateThread. As a result the whole
     * launch flow begins only once the list service is connected.
     */
    private void createAndBindUpdateService() {
        eventListServiceConnection = new ServiceConnection() {

            private static final String TAG = "EventListSyncService";

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                localEventListService = ((EventListSyncService.LocalBinder) binder).getService();
                eventListServiceIsBound = true;

                Log.d(TAG, "Service connected, component: " + name.toShortString());

                updateThread = new UpdateThread();
                // Runs at minimum priority so the database and network checks compete less with
                // the splash animation.
                updateThread.setPriority(Thread.MIN_PRIORITY);
                updateThread.start();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing the flag stops startUpdate and onDestroy from using or unbinding a
                // service that is gone.
                localEventListService = null;
                eventListServiceIsBound = false;
                Log.d(TAG, "Service disconnected, component: " + name.toShortString());

            }
        };
        Intent intent = new Intent(this, EventListSyncService.class);
        bindService(intent, eventListServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * First compares the stored version code with the installed one to report a first install or
     * an upgrade, then prepares the views for the configured splash type.
     */
    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences prefs = this.getSharedPreferences("event_preferences", Context.MODE_PRIVATE);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);

            // 0 is both the default and the marker for a first run. Example: stored 0 and
            // installed 5 sends "Initial"; stored 4 and installed 5 sends "Update". Either way 5
            // is stored, so later starts send nothing.
            long lastVersion = prefs.getLong("lastRunVersionCode", 0);
            // Check for first run or upgrade
            if (lastVersion < pInfo.versionCode) {

                if (Properties.isGoogleAnalyticsActivated(getApplicationContext())) {
                    if (lastVersion == 0) {
                        AnalyticsUtils.sendEvent(getApplicationContext(), "Downloads", "App", "Initial", null);
                    } else {
                        AnalyticsUtils.sendEvent(getApplicationContext(), "Downloads", "App", "Update", null);
                    }
                }

                // Update the shared preferences with the current version code
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("lastRunVersionCode", pInfo.versionCode);
                editor.commit();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        // Only ROTATING_IMAGES and BLINKING_HEXAGONS prepare views that START_ANIMATION later
        // animates. STATIC_IMAGE hides the animated parts instead.
        int animationType = Properties.getSplashAnimationType(getApplicationContext());

        ImageView ivBottomLeft;
        ImageView ivTopRight;

        switch (animationType) {
            // rotate animation
            case AnimationConstants.ROTATING_IMAGES:

                ivBottomLeft = (ImageView) findViewById(R.id.iv_launch_logo_animation_bottom_left);
                ivTopRight = (ImageView) findViewById(R.id.iv_launch_logo_animation_top_right);
                ivBottomLeft.setImageResource(R.drawable.img_logo_animation);
                ivTopRight.setImageResource(R.drawable.img_logo_animation);
                break;
            // hexagon animation
            case AnimationConstants.BLINKING_HEXAGONS:
                // These assignments must happen before START_ANIMATION or onPause use the hexagon
                // views, because both dereference them without null checks.
                hexagonView = (HexagonLaunchView) findViewById(R.id.hexagon1);
                hexagonView2 = (HexagonLaunchView) findViewById(R.id.hexagon2);
                hexagonView3 = (HexagonLaunchView) findViewById(R.id.hexagon3);
                hexagonView4 = (HexagonLaunchView) findViewById(R.id.hexagon4);
                hexagonView5 = (HexagonLaunchView) findViewById(R.id.hexagon5);
                hexagonView6 = (HexagonLaunchView) findViewById(R.id.hexagon6);

                break;
            // no animation, static launch image
            case AnimationConstants.STATIC_IMAGE:
                // The static layout hides the header, the corner images and every hexagon
                // container. It then shows the root layout, the large progress bar and the launch
                // image.
                LinearLayout llRoot = (LinearLayout) findViewById(R.id.llRoot);
                ImageView ivLaunch = (ImageView) findViewById(R.id.ivLaunch);
                LinearLayout llLaunchActionBarPlaceholder = (LinearLayout) findViewById(R.id.launch_actionbar_placeholder);
                LinearLayout llHeader = (LinearLayout) findViewById(R.id.llHeader);
                RelativeLayout rlAnimation = (RelativeLayout) findViewById(R.id.rlAnimation);
                ivBottomLeft = (ImageView) findViewById(R.id.iv_launch_logo_animation_bottom_left);
                ivTopRight = (ImageView) findViewById(R.id.iv_launch_logo_animation_top_right);
                LinearLayout hexagon1_container = (LinearLayout) findViewById(R.id.hexagon1_container);
                LinearLayout hexagon2_container = (LinearLayout) findViewById(R.id.hexagon2_container);
                LinearLayout hexagon3_container = (LinearLayout) findViewById(R.id.hexagon3_container);
                LinearLayout hexagon4_container = (LinearLayout) findViewById(R.id.hexagon4_container);
                LinearLayout hexagon5_container = (LinearLayout) findViewById(R.id.hexagon5_container);
                LinearLayout hexagon6_container = (LinearLayout) findViewById(R.id.hexagon6_container);
                ProgressBarLarge pbl = (ProgressBarLarge) findViewById(R.id.pbl);
                TextView tvLaunchData = (TextView) findViewById(R.id.tv_launch_data_loading);

                tvLaunchData.setVisibility(View.GONE);
                llLaunchActionBarPlaceholder.setVisibility(View.GONE);
                llHeader.setVisibility(View.GONE);
                ivBottomLeft.setVisibility(View.GONE);
                ivTopRight.setVisibility(View.GONE);
                hexagon1_container.setVisibility(View.GONE);
                hexagon2_container.setVisibility(View.GONE);
                hexagon3_container.setVisibility(View.GONE);
                hexagon4_container.setVisibility(View.GONE);
                hexagon5_container.setVisibility(View.GONE);
                hexagon6_container.setVisibility(View.GONE);
                rlAnimation.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));

                llRoot.setVisibility(View.VISIBLE);
                pbl.setVisibility(View.VISIBLE);

                setLaunchImage(ivLaunch);

                break;
        }
    }

    /**
     * The launch drawable is set as a background, not as the image content.
     */
    private void setLaunchImage(ImageView ivLaunch) {
        ivLaunch.setVisibility(View.VISIBLE);
        ivLaunch.setBackgroundResource(R.drawable.img_launch);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted rather than run directly, so the animation starts from the handler once onResume
        // returns. It fires again on every resume.
        msgHandler.sendEmptyMessage(START_ANIMATION);
    }

    /**
     * Picks the current event: the first row, ordered by event_start, whose online window contains
     * the present time. It sets hasData, eventId and eventName from that row. With no match the
     * fields keep their earlier values.
     */
    private void checkData() {

        long now = System.currentTimeMillis();
        // The comparison is strict on both ends. An event whose online_start equals the present
        // millisecond is not yet treated as online.
        Cursor dataCursor = cr.query(EventProvider.GET_EVENT_LIST_URI, new String[]{"_id", "name", "event_start", "event_end", "icon_data", "has_content"}, "online_start < ? AND online_end > ? ", new String[]{"" + now, "" + now}, "event_start");
        if (dataCursor != null) {
            startManagingCursor(dataCursor);
            if (dataCursor.moveToFirst()) {
                hasData = true;
                eventId = dataCursor.getInt(dataCursor.getColumnIndex("_id"));
                eventName = dataCursor.getString(dataCursor.getColumnIndex("name"));

            }
        }
    }

    /**
     * Captures now before the sync, and loads the stored list timestamp into latestUpdate. With no
     * row, latestUpdate keeps its "0" from onCreate, or the value startUpdate reset.
     */
    private void checkLatestUpdate() {
        now = System.currentTimeMillis();
        Cursor c = cr.query(EventProvider.LATEST_UPDATE_URI, null, "event_fk = ?", new String[]{"-1"}, null);
        if (c != null) {
            startManagingCursor(c);
        }

        if (c != null && c.moveToFirst() && c.getCount() > 0) {
            latestUpdate = c.getString(c.getColumnIndex("latest_update"));
            // The cursor is released from activity management before it is closed, so the activity
            // does not try to manage a cursor that is already closed.
            stopManagingCursor(c);
            c.close();
        }
    }

    /**
     * Starts the event-list sync and maps its result code to a handler message. ALREADY_IN_PROGRESS
     * sends no message.
     */
    private void startUpdate() {
        SyncService.ISyncServiceCallback syncCallback = new SyncService.ISyncServiceCallback() {

            @Override
            public void onFinished(int syncResult) {
                // SYNC_INTERRUPTED is not listed here, so an interrupted list sync sends no
                // message.
                if (syncResult == ALREADY_IN_PROGRESS) {
                    Log.w(TAG, "Event List Sync service already in progress ...");
                } else if (syncResult == SYNC_EXCEPTION) {
                    Log.w(TAG, "Event List Sync service exception ...");
                    msgHandler.sendEmptyMessage(UPDATE_FAILED);
                } else if (syncResult == SYNC_TERMINATED) {
                    Log.i(TAG, "Event List Sync service terminated ...");
                    msgHandler.sendEmptyMessage(UPDATE_SUCCESSFULL);
                }
            }
        };

        // The stored language defaults to "", so on a first run it never matches. That path clears
        // the database and stores the current language.
        String currentLanguage = getString(R.string.language);
        SharedPreferences preferences = getSharedPreferences("event_preferences", Context.MODE_PRIVATE);
        String lastLanguage = preferences.getString("event_preferences_language", "");

        if (!lastLanguage.equals(currentLanguage)) {

            EventDatabase database = new EventDatabase(getApplicationContext());
            SQLiteDatabase db = database.getWritableDatabase();
            // onUpgrade is called with versions 0 to 0 to clear all data, as the log below states.
            // latestUpdate is then reset so the following sync is a full download.
            database.onUpgrade(db, 0, 0);
            db.close();
            latestUpdate = "0";
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("event_preferences_language", currentLanguage);
            editor.commit();
            Log.d(TAG, "Language has changed. All data removed from database");

        }

        // Everything set here configures the service before runThreadedSync. The analytics event
        // is labelled Initial or Update depending on whether latestUpdate is "0".
        if (localEventListService != null && eventListServiceIsBound) {
            localEventListService.setLanguage(getString(R.string.language));
            localEventListService.setLastUpdate(latestUpdate);
            localEventListService.setVersion(Properties.getServiceVersion(getApplicationContext()));
            localEventListService.setDeviceType(Properties.getDeviceType(getApplicationContext()));
            localEventListService.setMandator(Properties.getMandator(getApplicationContext()));
            if (Properties.isGoogleAnalyticsActivated(getApplicationContext())) {
                if (latestUpdate.equals("0")) {
                    AnalyticsUtils.sendEvent(getApplicationContext(), "Downloads", "Eventlist", "Initial", null);
                } else {
                    AnalyticsUtils.sendEvent(getApplicationContext(), "Downloads", "Eventlist", "Update", null);
                }
            }
            localEventListService.runThreadedSync(getApplicationContext(), syncCallback);
            Log.i(TAG, "Event List Sync service started...");

        } else {
            Log.w(TAG, "Event List Sync service not bound...");
        }
    }

    /**
     * Answers the backend change check. A null response or status 200 starts a full event-data
     * sync with a progress dialog. Any other status opens the stored event without syncing.
     */
    @Override
    public void onHasEventDataChangedResponse(int requestType, String result, NetworkResponse networkResponse) {
        if (networkResponse != null) {
            if (networkResponse.statusCode == 200) {

                final Thread updateEvent = new EventDataUpdateThread();
                updateEvent.setPriority(Thread.MIN_PRIORITY);
                updateEvent.start();

                Intent dialogIntent = new Intent(getApplicationContext(), ExtendedPercentageProgressDialog.class);

                dialogIntent.putExtra("headlineText", getString(R.string.loading));
                dialogIntent.putExtra("headlineColor", R.color.DialogColor);
                dialogIntent.putExtra("highlightColor", R.color.ListHighlight);
                dialogIntent.putExtra("progressBarColor", R.color.DialogColor);
                dialogIntent.putExtra("negativeButtonText", getString(R.string.cancel));

                startActivityForResult(dialogIntent, PROGRESS_DIALOG);

            } else {
                // Re-reading the event list refreshes hasData and eventId before deciding whether
                // FairTabActivity can be opened. The activity finishes either way.
                checkData();

                if (hasData) {
                    IndexUtils.createNewIndex(getApplicationContext(), eventId);
                    checkForPersistedFavorites(eventId);

                    final Intent intent = new Intent(getApplicationContext(), FairTabActivity.class);
                    intent.putExtra("_id", "" + eventId);
                    intent.putExtra("name", eventName);
                    intent.putExtra("showOverViewTab", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    final Intent i = new Intent("com.norrovio.android.dialog.SET_PERCENTAGE");
                    i.putExtra("finishDialog", true);
                    getApplication().sendBroadcast(i);

                    startActivity(intent);
                }
                finish();
            }
        } else {


            final Thread updateEvent = new EventDataUpdateThread();
            updateEvent.setPriority(Thread.MIN_PRIORITY);
            updateEvent.start();

            Intent dialogIntent = new Intent(getApplicationContext(), ExtendedPercentageProgressDialog.class);


            dialogIntent.putExtra("headlineText", getString(R.string.loading));
            dialogIntent.putExtra("headlineColor", R.color.DialogColor);
            dialogIntent.putExtra("highlightColor", R.color.ListHighlight);
            dialogIntent.putExtra("progressBarColor", R.color.DialogColor);
            dialogIntent.putExtra("negativeButtonText", getString(R.string.cancel));

            startActivityForResult(dialogIntent, PROGRESS_DIALOG);

        }
    }

    /**
     * A failed change check is treated like a change: the event data is synced anyway.
     */
    @Override
    public void onHasEventDataChangedError(int requestType, VolleyError volleyError) {
        final Thread updateEvent = new EventDataUpdateThread();
        updateEvent.setPriority(Thread.MIN_PRIORITY);
        updateEvent.start();

        Intent dialogIntent = new Intent(getApplicationContext(), ExtendedPercentageProgressDialog.class);

        dialogIntent.putExtra("headlineText", getString(R.string.loading));
        dialogIntent.putExtra("headlineColor", R.color.DialogColor);
        dialogIntent.putExtra("highlightColor", R.color.ListHighlight);
        dialogIntent.putExtra("progressBarColor", R.color.DialogColor);
        dialogIntent.putExtra("negativeButtonText", getString(R.string.cancel));

        startActivityForResult(dialogIntent, PROGRESS_DIALOG);
    }

    /**
     * Runs right after the list service connects. It loads stored state, then either starts the
     * list sync or reports being offline, choosing the message by whether any current event
     * exists.
     */
    private class UpdateThread extends Thread {

        @Override
        public void run() {

            checkData();
            checkLatestUpdate();
            // isOnline() makes a network check, which is one reason this runs off the main thread.
            if (isOnline()) {
                startUpdate();
            } else {
                if (!hasData) {
                    msgHandler.sendEmptyMessage(NO_INTERNET_AVAILABLE);
                } else {
                    msgHandler.sendEmptyMessage(NO_INTERNET);
                }
            }
        }
    }

    /**
     * Sleeps off the remaining splash time in 100 ms steps, then takes the next navigation step.
     * Example: _splashTime 700 needs seven sleeps, and 750 needs eight, since the loop ends only
     * once waited reaches 800.
     */
    private class WaitThread extends Thread {

        public void run() {
            int waited = 0;

            try {
                while (waited < _splashTime) {
                    sleep(100);
                    waited += 100;
                }
            } catch (InterruptedException e) {
                // an interrupted wait just ends the splash time early
            } finally {

                // The finally block runs whether or not the sleep was interrupted, so navigation
                // always follows the wait.
                if (hasData && isOnline) {
                    if (Properties.isMultiEvent(getApplicationContext())) {
                        Intent i = new Intent(getApplicationContext(), FairListActivity.class);
                        startActivity(i);
                        overridePendingTransition(0, 0);
                        finish();
                    } else {
                        // Same decision as the UPDATE_FAILED case in onActivityResult. "0" means a
                        // full sync with a progress dialog; a stored timestamp is first sent to
                        // the backend change check.
                        latestEventUpdate = "0";

                        Cursor cEvent = cr.query(EventProvider.LATEST_UPDATE_URI, null, "event_fk = ?", new String[]{"" + eventId}, null);

                        if (cEvent != null) {
                            startManagingCursor(cEvent);
                        }

                        if (cEvent != null && cEvent.moveToFirst() && cEvent.getCount() > 0) {
                            latestEventUpdate = cEvent.getString(cEvent.getColumnIndex("latest_update"));
                        }

                        if ("0".equals(latestEventUpdate)) {
                            final Thread updateEvent = new EventDataUpdateThread();
                            updateEvent.setPriority(Thread.MIN_PRIORITY);
                            updateEvent.start();

                            Intent dialogIntent = new Intent(getApplicationContext(), ExtendedPercentageProgressDialog.class);

                            dialogIntent.putExtra("headlineText", getString(R.string.loading));
                            dialogIntent.putExtra("headlineColor", R.color.DialogColor);
                            dialogIntent.putExtra("highlightColor", R.color.ListHighlight);
                            dialogIntent.putExtra("progressBarColor", R.color.DialogColor);
                            dialogIntent.putExtra("negativeButtonText", getString(R.string.cancel));

                            startActivityForResult(dialogIntent, PROGRESS_DIALOG);
                        } else {
                            ServiceInterface.getInstance(getApplicationContext()).hasEventDataChanged(eventId, latestEventUpdate, 0, MainActivity.this, MainActivity.this);
                        }
                    }
                } else {
                    // Only reached when no current event was found, since this thread starts after
                    // a successful list sync has set isOnline. In single-event mode an error alert
                    // is shown, and its result finishes the activity.
                    if (Properties.isMultiEvent(getApplicationContext())) {
                        Intent i = new Intent(getApplicationContext(), FairListActivity.class);
                        startActivity(i);
                        overridePendingTransition(0, 0);
                        finish();
                    } else {
                        Intent alertDialog = new Intent(getApplicationContext(), AlertDialog.class);
                        alertDialog.putExtra("highlightColor", R.color.ListHighlight);
                        alertDialog.putExtra("headlineColor", R.color.DialogColor);
                        alertDialog.putExtra("showNegativeButton", false);

                        alertDialog.putExtra("positiveButtonText", getString(R.string.ok));
                        alertDialog.putExtra("alertDialogText", getString(R.string.error_message));

                        startActivityForResult(alertDialog, NO_INTERNET_AVAILABLE);
                    }
                }
            }
        }
    }

    /**
     * Turns _splashTime into the time still to wait. Example: 1000 ms with 400 ms elapsed leaves
     * 600; 1500 ms elapsed gives 0, so the wait loop never sleeps.
     */
    private void calculateSplashTime() {
        long endTime = System.currentTimeMillis();
        long durationTime = endTime - startTime;

        if (durationTime > _splashTime) {
            _splashTime = 0;
        } else {
            _splashTime = _splashTime - (int) durationTime;
        }
    }

    /**
     * Connectivity is judged by reaching the backend's base URL, not by the network state alone.
     */
    private boolean isOnline() {
        // The base_url string resource is the address passed for the connectivity check.
        return WifiConnectionFactory.hasInternetConnection(getApplicationContext(), getString(R.string.base_url));

    }

    /**
     * Only records the service and its bound state. It starts nothing, unlike
     * createAndBindDataServiceAndStartUpdate.
     */
    private void createAndBindDataService() {
        eventDataServiceConnection = new ServiceConnection() {

            private static final String TAG = "EventDataSyncService";

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                localEventDataService = ((EventDataSyncService.LocalBinder) binder).getService();
                eventDataServiceIsBound = true;

                Log.d(TAG, "Service connected, component: " + name.toShortString());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                localEventDataService = null;
                eventDataServiceIsBound = false;
                Log.d(TAG, "Service disconnected, component: " + name.toShortString());

            }
        };
        Intent intent = new Intent(this, EventDataSyncService.class);
        bindService(intent, eventDataServiceConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * Reloads the event's stored timestamp into latestEventUpdate, then starts the event-data
     * sync, which uses that value as the last update.
     */
    private class EventDataUpdateThread extends Thread {

        @Override
        public void run() {
            try {
                latestEventUpdate = "0";

                Cursor cEvent = cr.query(EventProvider.LATEST_UPDATE_URI, null, "event_fk = ?", new String[]{"" + eventId}, null);

                if (cEvent != null) {
                    startManagingCursor(cEvent);
                }
                if (cEvent != null && cEvent.moveToFirst() && cEvent.getCount() > 0) {
                    latestEventUpdate = cEvent.getString(cEvent
                            .getColumnIndex("latest_update"));
                }

                // If the data service is not bound yet, startEventUpdate binds it and starts the
                // sync once it connects.
                startEventUpdate("" + eventId);

            } catch (Exception e) {
                // Any exception is logged and swallowed, so no handler message is sent and an open
                // progress dialog gets no finish signal from this path.
                Log.e(TAG, e.getMessage() != null ? e.getMessage() : "Error Message is null");
            }
        }

    }

    /**
     * Replaces eventDataServiceConnection with one whose onServiceConnected starts the event sync.
     * onDestroy then unbinds through this newer connection.
     */
    private void createAndBindDataServiceAndStartUpdate() {
        eventDataServiceConnection = new ServiceConnection() {

            private static final String TAG = "EventDataSyncService";

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                localEventDataService = ((EventDataSyncService.LocalBinder) binder).getService();
                eventDataServiceIsBound = true;

                // eventId here is the static field at connection time, not the argument that
                // triggered the binding.
                startEventUpdate("" + eventId);

                Log.d(TAG, "Service connected, component: " + name.toShortString());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                localEventDataService = null;
                eventDataServiceIsBound = false;
                Log.d(TAG, "Service disconnected, component: " + name.toShortString());

            }
        };
        Intent intent = new Intent(this, EventDataSyncService.class);
        bindService(intent, eventDataServiceConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * The event id arrives as a decimal string and is parsed back to an int for the service. With
     * no current event it is "-1".
     */
    private void startEventUpdate(String eventId) {
        SyncService.ISyncServiceCallback syncCallback = new SyncService.ISyncServiceCallback() {

            @Override
            public void onFinished(int syncResult) {
                // The news feed is downloaded whenever the sync finishes, whatever the result, and
                // for the static eventId rather than the parameter.
                RssReceiver.downloadNewsFeed(getApplicationContext(), "" + MainActivity.eventId);
                if (syncResult == ALREADY_IN_PROGRESS) {
                    Log.w(TAG, "Event Data Sync service already in progress ...");
                } else if (syncResult == SYNC_EXCEPTION || syncResult == SYNC_INTERRUPTED) {
                    Log.w(TAG, "Event Data Sync service exception ...");
                    msgHandler.sendEmptyMessage(EVENT_UPDATE_FAILED);
                } else if (syncResult == SYNC_TERMINATED) {
                    Log.i(TAG, "Event Data Sync service terminated ...");
                    msgHandler.sendEmptyMessage(EVENT_UPDATE_SUCCESSFULL);
                }
            }

        };

        // setProgressReport passes the progress bridge, which is null unless onCreate ran in
        // single-event mode.
        if (localEventDataService != null && eventDataServiceIsBound) {
            localEventDataService.setEventId(Integer.parseInt(eventId));
            localEventDataService.setLanguage(getString(R.string.language));
            localEventDataService.setLastUpdate(latestEventUpdate);
            localEventDataService.setVersion(Properties.getServiceVersion(getApplicationContext()));
            localEventDataService.setDeviceType(Properties.getDeviceType(getApplicationContext()));
            localEventDataService.setProgressReport(progressReport);
            // The sync is started before the analytics event is sent. The Initial or Update label
            // follows latestEventUpdate as it was when the sync started.
            localEventDataService.runThreadedSync(getApplicationContext(), syncCallback);
            if (Properties.isGoogleAnalyticsActivated(getApplicationContext())) {
                if (latestEventUpdate.equals("0")) {
                    AnalyticsUtils.sendEvent(getApplicationContext(), "Downloads", "Event", "Initial", null);
                } else {
                    AnalyticsUtils.sendEvent(getApplicationContext(), "Downloads", "Event", "Update", null);
                }
            }
            Log.i(TAG, "Event Data Sync service started...");
        } else {
            Log.w(TAG, "Event Data Sync service not bound...");
            // Falls back to binding the service. The update then starts from that connection's
            // onServiceConnected, so nothing runs until binding completes.
            createAndBindDataServiceAndStartUpdate();
        }
    }

    /**
     * True when the given event has at least one module row. The projection is fetched only to
     * test for a first row.
     */
    private boolean checkData(int eventId) {
        ContentResolver contentResolver = getContentResolver();
        Cursor dataCursor = contentResolver.query(EventProvider.GET_MODULE_LIST_URI, new String[]{"_id", "position", "title", "description", "label", "event_fk"}, "event_fk = ? ", new String[]{"" + eventId}, null);

        if (dataCursor != null) {
            startManagingCursor(dataCursor);
            if (dataCursor.moveToFirst()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the hexagon views need stopping. For the other splash types the overridden method does
     * nothing beyond the superclass call.
     */
    @Override
    protected void onPause() {
        super.onPause();
        int animationType = Properties.getSplashAnimationType(getApplicationContext());
        switch (animationType) {
            // hexagon animation
            case AnimationConstants.BLINKING_HEXAGONS:

                hexagonView.stopAnimation();
                hexagonView2.stopAnimation();
                hexagonView3.stopAnimation();
                hexagonView4.stopAnimation();
                hexagonView5.stopAnimation();
                hexagonView6.stopAnimation();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (eventListServiceConnection != null && eventListServiceIsBound) {
            unbindService(eventListServiceConnection);
        }
        // Mirrors onCreate, which binds the data service only in single-event mode. A binding made
        // later through createAndBindDataServiceAndStartUpdate in multi-event mode is not unbound
        // here.
        if (!Properties.isMultiEvent(getApplicationContext())) {
            if (eventDataServiceConnection != null && eventDataServiceIsBound) {
                unbindService(eventDataServiceConnection);
            }
        }

        // Sends pending analytics events before the launch screen is gone.
        if (Properties.isGoogleAnalyticsActivated(getApplicationContext())) {
            AnalyticsUtils.dispatch(getApplicationContext());
        }
    }


    /**
     * Restores favorites from the persisted copy only when the event has none at the moment, so
     * nothing is re-added while favorites exist.
     */
    private void checkForPersistedFavorites(int eventId) {
        FavoritesUtil fu = new FavoritesUtil(getApplicationContext());
        ArrayList<Favorite> favList = fu.getFavoritesByEventId(eventId);

        if (favList.size() == 0) {
            favList = fu.getPersistedFavorites(eventId);
            if (favList.size() > 0) {
                for (Favorite f : favList) {
                    fu.addFavorite(f);
                }
            }
        }
    }


    /**
     * Bridges sync progress to the progress dialog. Each report stores the values and posts a
     * broadcast carrying the scaled percentage and the current task text.
     */
    class ProgressReport extends AProgressReport {

        Handler handler;
        double reportedProgress = 0;
        String currentTask;


        public ProgressReport() {
            // Created in onCreate on the main thread, so posted broadcasts are sent from the main
            // looper whatever thread reports progress.
            this.handler = new Handler();
            currentTask = getString(R.string.current_task_downloading);
        }

        /**
         * Keeps the last task text and only changes the progress.
         */
        @Override
        public void reportProgress(double progress) {
            reportProgress(progress, currentTask);
        }

        /**
         * Keeps the last progress value and only changes the task text.
         */
        @Override
        public void reportProgress(String task) {
            reportProgress(reportedProgress, task);
        }

        @Override
        public void reportProgress(double progress, String taskDescription) {
            // These fields are read when the posted Runnable runs, not when it was posted. If
            // several reports arrive first, each broadcast carries the latest values.
            reportedProgress = progress;
            currentTask = taskDescription;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final Intent i = new Intent("com.norrovio.android.dialog.SET_PERCENTAGE");
                    // scaleProgress is inherited from AProgressReport and works with the 0–100
                    // range set in onCreate. Its result is cut to an int for the dialog.
                    i.putExtra("newPercentage", (int) scaleProgress(reportedProgress));
                    i.putExtra("currentTask", currentTask);
                    MainActivity.this.getApplication().sendBroadcast(i);
                }
            });
        }

        /**
         * Returns the raw unscaled value most recently passed in, 0 before any report.
         */
        @Override
        public double getLastReportedProgress() {
            return reportedProgress;
        }
    }
}
