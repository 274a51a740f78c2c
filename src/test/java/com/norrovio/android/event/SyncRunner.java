/*
 * Runs the event list and event data sync services outside any activity, configured from the app's
 * resources and Properties. Each run blocks the test thread until the service's callback reports a
 * result. listSync and dataSync return that result code, and syncSampleEvent chains both and
 * asserts that each terminated normally. Progress collects the data sync's reports so tests can
 * inspect them.
 */
package com.norrovio.android.event;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norrovio.android.event.sync.EventDataSyncService;
import com.norrovio.android.event.sync.EventListSyncService;
import com.norrovio.android.event.sync.SyncService;
import com.norrovio.android.event.util.AProgressReport;
import com.norrovio.android.event.util.Properties;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app's sync services with the parameters MainActivity sets and waits for their callback.
 */
public final class SyncRunner {

    /** Keeps every report as MainActivity's ProgressReport sends it: scaled percentage and task. */
    public static class Progress extends AProgressReport {
        /**
         * Filled from the sync thread; read these lists only after the sync's callback has fired.
         */
        public final List<Integer> percentages = new ArrayList<>();
        public final List<String> tasks = new ArrayList<>();
        /**
         * The last raw progress and task, so each one-argument overload can repeat the other
         * value.
         */
        private double last;
        private String task;

        @Override
        public synchronized void reportProgress(double progress, String taskDescription) {
            last = progress;
            task = taskDescription;
            percentages.add((int) scaleProgress(progress));
            tasks.add(task);
        }

        @Override
        public void reportProgress(double progress) {
            reportProgress(progress, task);
        }

        @Override
        public void reportProgress(String taskDescription) {
            reportProgress(last, taskDescription);
        }

        @Override
        public double getLastReportedProgress() {
            return last;
        }
    }

    private SyncRunner() {
    }

    public static int listSync(String lastUpdate) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        // A created service from Robolectric, used directly: runThreadedSync is called on it
        // instead of starting it with an intent.
        EventListSyncService service = Robolectric.buildService(EventListSyncService.class).create().get();
        service.setLanguage(app.getString(R.string.language));
        service.setLastUpdate(lastUpdate);
        service.setVersion(Properties.getServiceVersion(app));
        service.setDeviceType(Properties.getDeviceType(app));
        service.setMandator(Properties.getMandator(app));
        return run(service, app);
    }

    public static int dataSync(int eventId, String lastUpdate, Progress progress) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        EventDataSyncService service = Robolectric.buildService(EventDataSyncService.class).create().get();
        // A range of 0 to 100 makes the recorded percentages read as percent.
        progress.setMinProgress(0.0);
        progress.setMaxProgress(100.0);
        service.setEventId(eventId);
        service.setLanguage(app.getString(R.string.language));
        service.setLastUpdate(lastUpdate);
        service.setVersion(Properties.getServiceVersion(app));
        service.setDeviceType(Properties.getDeviceType(app));
        service.setProgressReport(progress);
        return run(service, app);
    }

    /** The event list and the full data of the sample event 101, as after the first launch. */
    public static void syncSampleEvent() throws InterruptedException {
        assertTrue(listSync("0") == SyncService.ISyncServiceCallback.SYNC_TERMINATED);
        assertTrue(dataSync(101, "0", new Progress()) == SyncService.ISyncServiceCallback.SYNC_TERMINATED);
    }

    private static int run(SyncService service, Context app) throws InterruptedException {
        // An array holder so the callback can write the result code; it stays 0 only if the wait
        // fails.
        final int[] status = {0};
        final CountDownLatch done = new CountDownLatch(1);
        // The callback fires on the sync's thread. countDown releases the waiting test thread, and
        // the latch also makes the status write visible to it.
        service.runThreadedSync(app, new SyncService.ISyncServiceCallback() {
            @Override
            public void onFinished(int result) {
                status[0] = result;
                done.countDown();
            }
        });
        // Waits at most 60 s, so a sync that never calls back fails the test instead of hanging
        // it.
        assertTrue("sync did not finish", done.await(60, TimeUnit.SECONDS));
        return status[0];
    }
}
