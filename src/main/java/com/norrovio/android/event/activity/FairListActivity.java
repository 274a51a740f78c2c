package com.norrovio.android.event.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.norrovio.android.dialog.activity.AlertDialog;
import com.norrovio.android.event.R;
import com.norrovio.android.event.adapter.FairListAdapter;
import com.norrovio.android.event.backend.HasEventDataChangedErrorResponseListener;
import com.norrovio.android.event.backend.HasEventDataChangedResponseListener;
import com.norrovio.android.event.backend.ServiceInterface;
import com.norrovio.android.event.constant.CommonConstants;
import com.norrovio.android.event.dialog.ExtendedAlertDialog;
import com.norrovio.android.event.dialog.ExtendedPercentageProgressDialog;
import com.norrovio.android.event.eventprovider.EventProvider;
import com.norrovio.android.event.model.Favorite;
import com.norrovio.android.event.sync.EventDataSyncService;
import com.norrovio.android.event.sync.SyncService;
import com.norrovio.android.event.util.AProgressReport;
import com.norrovio.android.event.util.DatabaseAccessUtil;
import com.norrovio.android.event.util.FavoritesUtil;
import com.norrovio.android.event.util.IndexUtils;
import com.norrovio.android.event.util.Properties;
import com.norrovio.android.event.util.RssReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Event list of the multi-event mode. FairListAdapter tests the connection when a row is tapped
 * and reports it to the handler with the event id: on Wi-Fi the event's data is brought up to date
 * at once, on mobile data the user is asked first (and whether images are to be loaded), without
 * a connection the stored data opens. The data sync runs in EventDataSyncService, as in
 * MainActivity, with ExtendedPercentageProgressDialog showing the progress; then FairTabActivity
 * opens with the event.
 */
public class FairListActivity extends AppCompatActivity implements HasEventDataChangedResponseListener, HasEventDataChangedErrorResponseListener {

    private static final String TAG = "FairListActivity";

    /** Message codes of FairListAdapter. */
    private static final int NO_INTERNET = 1;
    private static final int MOBILE_INTERNET = 2;
    private static final int UPDATE = 3;

    /** Request codes of the dialogs. */
    private static final int MOBILE_DATA_DIALOG = 0;
    private static final int ALERT_DIALOG = 1;
    private static final int SYNC_FAILED_DIALOG = 2;
    private static final int PROGRESS_DIALOG = 100;

    private ListView mList;
    /** The event being opened. */
    private int mEventId;
    private String mLatestUpdate = "0";

    private EventDataSyncService mSyncService;
    private ServiceConnection mSyncServiceConnection;
    /** Set when a sync is asked for before the service is bound. */
    private boolean mStartSyncWhenBound = false;
    private ProgressReport mProgressReport;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE:
                    setPreloadImages(msg.arg1, true, false);
                    checkForUpdate(msg.arg1);
                    break;
                case MOBILE_INTERNET:
                    mEventId = msg.arg1;
                    Intent dialog = new Intent(getApplicationContext(), ExtendedAlertDialog.class);
                    dialog.putExtra("headlineColor", R.color.DialogColor);
                    dialog.putExtra("highlightColor", R.color.ListHighlight);
                    dialog.putExtra("headlineText", getString(R.string.fair_list_mobile_data_title));
                    dialog.putExtra("alertDialogText", getString(R.string.fair_list_mobile_data_text));
                    dialog.putExtra("showNegativeButton", true);
                    dialog.putExtra("negativeButtonText", getString(R.string.cancel));
                    dialog.putExtra("positiveButtonText", getString(R.string.ok));
                    startActivityForResult(dialog, MOBILE_DATA_DIALOG);
                    break;
                case NO_INTERNET:
                default:
                    openStoredEvent(msg.arg1, R.string.no_internet_connection);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fair_list);
        mList = (ListView) findViewById(R.id.lvFairList);

        mProgressReport = new ProgressReport();
        mProgressReport.setMinProgress(0.0);
        mProgressReport.setMaxProgress(100.0);

        mSyncServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                mSyncService = ((EventDataSyncService.LocalBinder) binder).getService();
                if (mStartSyncWhenBound) {
                    mStartSyncWhenBound = false;
                    runSync();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mSyncService = null;
            }
        };
        bindService(new Intent(this, EventDataSyncService.class), mSyncServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mList.setAdapter(new FairListAdapter(this, R.layout.fairlist_item, getEvents(), mHandler));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(mSyncServiceConnection);
    }

    /**
     * The events online now, earliest first, with their dates formatted for display.
     */
    private ArrayList<HashMap<String, String>> getEvents() {
        ArrayList<HashMap<String, String>> events = new ArrayList<HashMap<String, String>>();
        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.date));
        String now = "" + System.currentTimeMillis();
        Cursor cursor = getContentResolver().query(EventProvider.GET_EVENT_LIST_URI,
                new String[]{"_id", "name", "event_start", "event_end", "icon_data", "has_content"},
                "online_start < ? AND online_end > ? ", new String[]{now, now}, "event_start");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                HashMap<String, String> event = new HashMap<String, String>();
                event.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
                event.put("name", cursor.getString(cursor.getColumnIndex("name")));
                event.put("event_start", dateFormat.format(new Date(cursor.getLong(cursor.getColumnIndex("event_start")))));
                event.put("event_end", dateFormat.format(new Date(cursor.getLong(cursor.getColumnIndex("event_end")))));
                event.put("icon_data", cursor.getString(cursor.getColumnIndex("icon_data")));
                event.put("has_content", cursor.getString(cursor.getColumnIndex("has_content")));
                events.add(event);
            }
            cursor.close();
        }
        return events;
    }

    /**
     * Stores whether the sync loads the event's images; the answer on mobile data is also kept as
     * the next question's default.
     */
    private void setPreloadImages(int eventId, boolean preload, boolean asDefault) {
        SharedPreferences.Editor editor = getSharedPreferences(CommonConstants.EVENT_PREFS, MODE_PRIVATE).edit();
        editor.putBoolean(CommonConstants.EVENT_PREFS_PRELOAD_IMAGES_FOR_EVENT + eventId, preload);
        if (asDefault) {
            editor.putBoolean(CommonConstants.EVENT_PREFS_PRELOAD_IMAGES_DEFAULT, preload);
        }
        editor.commit();
    }

    /**
     * As in MainActivity: an event never loaded is synced in full, otherwise the server is asked
     * whether its data changed.
     */
    private void checkForUpdate(int eventId) {
        mEventId = eventId;
        mLatestUpdate = "0";
        Cursor cursor = getContentResolver().query(EventProvider.LATEST_UPDATE_URI, null, "event_fk = ?", new String[]{"" + eventId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                mLatestUpdate = cursor.getString(cursor.getColumnIndex("latest_update"));
            }
            cursor.close();
        }

        if ("0".equals(mLatestUpdate)) {
            startSync();
        } else {
            ServiceInterface.getInstance(getApplicationContext()).hasEventDataChanged(eventId, mLatestUpdate, 0, this, this);
        }
    }

    /**
     * Status 200 (or no response) means changed data; any other status opens the stored data.
     */
    @Override
    public void onHasEventDataChangedResponse(int requestCode, String response, NetworkResponse networkResponse) {
        if (networkResponse == null || networkResponse.statusCode == 200) {
            startSync();
        } else {
            openStoredEvent(mEventId, R.string.could_not_update);
        }
    }

    @Override
    public void onHasEventDataChangedError(int requestCode, VolleyError volleyError) {
        startSync();
    }

    private void startSync() {
        Intent dialogIntent = new Intent(getApplicationContext(), ExtendedPercentageProgressDialog.class);
        dialogIntent.putExtra("headlineText", getString(R.string.loading));
        dialogIntent.putExtra("headlineColor", R.color.DialogColor);
        dialogIntent.putExtra("highlightColor", R.color.ListHighlight);
        dialogIntent.putExtra("progressBarColor", R.color.DialogColor);
        dialogIntent.putExtra("negativeButtonText", getString(R.string.cancel));
        startActivityForResult(dialogIntent, PROGRESS_DIALOG);

        if (mSyncService != null) {
            runSync();
        } else {
            mStartSyncWhenBound = true;
        }
    }

    private void runSync() {
        final int eventId = mEventId;
        mSyncService.setEventId(eventId);
        mSyncService.setLanguage(getString(R.string.language));
        mSyncService.setLastUpdate(mLatestUpdate);
        mSyncService.setVersion(Properties.getServiceVersion(getApplicationContext()));
        mSyncService.setDeviceType(Properties.getDeviceType(getApplicationContext()));
        mSyncService.setProgressReport(mProgressReport);
        mSyncService.runThreadedSync(getApplicationContext(), new SyncService.ISyncServiceCallback() {
            @Override
            public void onFinished(final int syncResult) {
                RssReceiver.downloadNewsFeed(getApplicationContext(), "" + eventId);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSyncFinished(eventId, syncResult);
                    }
                });
            }
        });
    }

    private void onSyncFinished(int eventId, int syncResult) {
        if (syncResult == SyncService.ISyncServiceCallback.ALREADY_IN_PROGRESS) {
            Log.w(TAG, "Event Data Sync service already in progress ...");
            return;
        }
        Intent finish = new Intent("com.norrovio.android.dialog.SET_PERCENTAGE");
        finish.putExtra("finishDialog", true);
        getApplication().sendBroadcast(finish);

        if (syncResult == SyncService.ISyncServiceCallback.SYNC_TERMINATED) {
            ContentResolver cr = getContentResolver();
            ContentValues cv = new ContentValues();
            cv.put("latest_update", "" + System.currentTimeMillis());
            if (cr.update(EventProvider.LATEST_UPDATE_URI, cv, "event_fk = ?", new String[]{"" + eventId}) == 0) {
                cv.put("event_fk", "" + eventId);
                cr.insert(EventProvider.LATEST_UPDATE_URI, cv);
            }
            openEvent(eventId);
        } else if (syncResult == SyncService.ISyncServiceCallback.SYNC_EXCEPTION) {
            showAlert(R.string.could_not_update, SYNC_FAILED_DIALOG);
        }
        // An interrupted sync was cancelled in the dialog; the list stays.
    }

    /**
     * True when modules of the event are stored.
     */
    private boolean hasStoredData(int eventId) {
        return new DatabaseAccessUtil(getContentResolver()).getModulesByEventId("" + eventId).size() > 0;
    }

    private void openStoredEvent(int eventId, int alertText) {
        if (hasStoredData(eventId)) {
            openEvent(eventId);
        } else {
            showAlert(alertText, ALERT_DIALOG);
        }
    }

    private void openEvent(int eventId) {
        IndexUtils.createNewIndex(getApplicationContext(), eventId);

        // Favourites saved before the data was wiped (language change) come back.
        FavoritesUtil favoritesUtil = new FavoritesUtil(getApplicationContext());
        if (favoritesUtil.getFavoritesByEventId(eventId).size() == 0) {
            for (Favorite favorite : favoritesUtil.getPersistedFavorites(eventId)) {
                favoritesUtil.addFavorite(favorite);
            }
        }

        Intent intent = new Intent(getApplicationContext(), FairTabActivity.class);
        intent.putExtra("_id", "" + eventId);
        intent.putExtra("name", new DatabaseAccessUtil(getContentResolver()).getEventByEventId("" + eventId).getName());
        intent.putExtra("showOverViewTab", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    private void showAlert(int text, int requestCode) {
        Intent alertDialog = new Intent(getApplicationContext(), AlertDialog.class);
        alertDialog.putExtra("headlineColor", R.color.DialogColor);
        alertDialog.putExtra("highlightColor", R.color.ListHighlight);
        alertDialog.putExtra("showNegativeButton", false);
        alertDialog.putExtra("positiveButtonText", getString(R.string.ok));
        alertDialog.putExtra("alertDialogText", getString(text));
        startActivityForResult(alertDialog, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MOBILE_DATA_DIALOG:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    setPreloadImages(mEventId, data.getBooleanExtra(CommonConstants.PRELOAD_IMAGES, false), true);
                    checkForUpdate(mEventId);
                }
                break;
            case SYNC_FAILED_DIALOG:
                // The data stored before the failed sync still opens.
                if (hasStoredData(mEventId)) {
                    openEvent(mEventId);
                }
                break;
            case PROGRESS_DIALOG:
                // The dialog's cancel button stops the sync.
                if (resultCode == Activity.RESULT_CANCELED && mSyncService != null) {
                    mSyncService.cancelThreadedSync();
                }
                break;
        }
    }

    /**
     * Relays the sync progress to the progress dialog as SET_PERCENTAGE broadcasts, sent on the
     * main thread.
     */
    private class ProgressReport extends AProgressReport {

        private double reportedProgress = 0;
        private String currentTask = getString(R.string.current_task_downloading);

        @Override
        public void reportProgress(double progress) {
            reportProgress(progress, currentTask);
        }

        @Override
        public void reportProgress(String task) {
            reportProgress(reportedProgress, task);
        }

        @Override
        public void reportProgress(double progress, String taskDescription) {
            reportedProgress = progress;
            currentTask = taskDescription;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent("com.norrovio.android.dialog.SET_PERCENTAGE");
                    i.putExtra("newPercentage", (int) scaleProgress(reportedProgress));
                    i.putExtra("currentTask", currentTask);
                    getApplication().sendBroadcast(i);
                }
            });
        }

        @Override
        public double getLastReportedProgress() {
            return reportedProgress;
        }
    }
}
