package com.norrovio.android.event.sync;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.norrovio.android.event.util.AnalyticsUtils;
import com.norrovio.android.event.util.Properties;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base class for implementing application specific data synchronization
 * services.
 * <p>
 * Subclasses can be bound as a bound service and then perform its own
 * synchronization process by overriding the data synchronization hook
 * {@link #doDataSync(Context)}.
 */
public abstract class SyncService extends Service
{
   /**
    * Tag used for debugging and logging
    */
   protected static final String TAG = "SyncService";

   /**
    * Counts thread starts. It only feeds the thread name and the log.
    */
   private final AtomicInteger mNumSyncStarts = new AtomicInteger(0);

   /**
    * Guards mSyncThread, which keeps at most one sync thread per service instance.
    */
   private final Object mSyncThreadLock = new Object();
   private SyncThread mSyncThread;

   /**
    * Runs during base-class construction, before subclass fields are initialized, so overrides of
    * createLocalBinder must not rely on them.
    */
   protected final LocalBinder localBinder = createLocalBinder();

   protected LocalBinder createLocalBinder()
   {
      return new LocalBinder();
   }

   @Override
   public IBinder onBind(Intent intent)
   {
      return localBinder;
   }

   @Override
   public void onCreate()
   {
      super.onCreate();
   }

   // Inner classes

   /**
    * Interface that applications needs to implement to get notified when the
    * sync thread is terminated.
    */
   public interface ISyncServiceCallback
   {
      public final static int SYNC_TERMINATED = 1;
      public final static int ALREADY_IN_PROGRESS = 2;
      public final static int SYNC_EXCEPTION = 3;
      public final static int SYNC_INTERRUPTED = 4;

      /**
       * Call back method for applications to get notified when the sync thread
       * is terminated.
       * 
       * @param status
       *           the status when the sync thread terminates, see
       *           {@link #SYNC_TERMINATED}, {@link #ALREADY_IN_PROGRESS},
       *           {@link #SYNC_EXCEPTION} and {@link #SYNC_INTERRUPTED}.
       */
      public void onFinished(final int status);
   }

   /**
    * The binder class which can be sub classed by applications to add public
    * application specific methods.
    */
   public class LocalBinder extends Binder
   {
      public SyncService getService()
      {
         return SyncService.this;
      }
   }

   /**
    * Sub classes executes their data synchronization process with this method.
    * See {@link SyncThread#run()} for further details.
    */
   protected abstract void doDataSync(final Context context) throws Exception;

   /**
    * Thread that triggers the data synchronization process.
    */
   private class SyncThread extends Thread
   {
      private final Context mContext;
      private final ISyncServiceCallback callback;
      /**
       * Stays SYNC_TERMINATED unless one of the catch blocks below changes it.
       */
      private int status = ISyncServiceCallback.SYNC_TERMINATED;

      private SyncThread(String name, Context context, ISyncServiceCallback callback)
      {
         super(name);
         mContext = context;
         this.callback = callback;
      }

      @Override
      public void run()
      {
         if (!isCanceled())
         {
            Log.i(TAG, TAG + "Thread run nr: " + mNumSyncStarts.get());

            try
            {
               Log.d(TAG, "Calling data synchronization");

               doDataSync(mContext);

               Log.d(TAG, "Data synchronization terminated");
            }
            catch (AuthenticatorException e)
            {
               Log.e(TAG, "AuthenticatorException", e);
               status = ISyncServiceCallback.SYNC_EXCEPTION;
            }
            catch (OperationCanceledException e)
            {
               Log.e(TAG, "OperationCanceledExcetpion", e);
               status = ISyncServiceCallback.SYNC_EXCEPTION;
            }
            catch (IOException e)
            {
               Log.e(TAG, "IOException", e);
               status = ISyncServiceCallback.SYNC_EXCEPTION;
            }
            catch (ParseException e)
            {
               Log.e(TAG, "ParseException", e);
               status = ISyncServiceCallback.SYNC_EXCEPTION;
            }
            catch (InterruptedException e)
            {
               Log.i(TAG, "InterruptedException", e);
               status = ISyncServiceCallback.SYNC_INTERRUPTED;
               // Restores the interrupt flag cleared by catching, so isCanceled stays true for the
               // rest of this thread.
               Thread.currentThread().interrupt();
            }
            catch (Exception e)
            {
               Log.e(TAG, "SyncException", e);
               status = ISyncServiceCallback.SYNC_EXCEPTION;
            }
            finally
            {
               // Runs on the sync thread, before mSyncThread is cleared. A runThreadedSync call
               // made from inside the callback therefore gets ALREADY_IN_PROGRESS.
               if (callback != null)
                  callback.onFinished(status);

               // Clearing the field is what allows the next runThreadedSync to start a new thread.
               synchronized (mSyncThreadLock)
               {
                  mSyncThread = null;
               }

               if (Properties.isGoogleAnalyticsActivated(getApplicationContext()))
                  AnalyticsUtils.dispatch(mContext);
            }
         }
      }

      /**
       * Is the sync cancelled (thread is interrupted)?
       */
      private boolean isCanceled()
      {
         return Thread.currentThread().isInterrupted();
      }
   }

   // public methods

   public void runThreadedSync(Context context, ISyncServiceCallback callback)
   {
      boolean alreadyInProgress = false;

      synchronized (mSyncThreadLock)
      {
         if (mSyncThread == null)
         {
            // The first start is named "SyncServiceThread-1".
            mSyncThread = new SyncThread(TAG + "Thread-" + mNumSyncStarts.incrementAndGet(), context, callback);
            mSyncThread.start();
         }
         else
         {
            alreadyInProgress = true;
         }
      }

      // Don't call a callback method when mSyncThreadLock is set!
      if (alreadyInProgress)
      {
         // Unlike the callback in SyncThread, this one has no null check, so callers must pass a
         // non-null callback whenever a sync may already be running.
         callback.onFinished(ISyncServiceCallback.ALREADY_IN_PROGRESS);
         Log.w(TAG, TAG + "Thread already in progress");
      }
   }

   /**
    * Cancel data synchronization process which is implemented in the sub
    * classes {@link #doDataSync(Context)} method.
    * 
    */
   public boolean cancelThreadedSync()
   {
      // Cancelling only sets the interrupt flag. doDataSync stops at its next isCanceled check or
      // at an interruptible call. Returns false when no sync runs or when it was already
      // interrupted.
      synchronized (mSyncThreadLock)
      {
         if (mSyncThread != null && !mSyncThread.isInterrupted())
         {
            mSyncThread.interrupt();
            return true;
         }
         else
         {
            return false;
         }
      }
   }

   /**
    * Checks if the data synchronization process has been canceled while running
    * in a thread.
    */
   public boolean isCanceled()
   {
      // Reads the flag of the calling thread, so it only reflects a cancel when called on the sync
      // thread, as doDataSync does.
      return Thread.currentThread().isInterrupted();
   }
}
