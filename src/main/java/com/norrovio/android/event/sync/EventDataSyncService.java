/*
 * Downloads and stores the data of one event on the sync thread started by the base class, and
 * keeps a last-visit time for each event in shared preferences. Callers set the language, event
 * id, last update, version, device type and progress report before a sync starts. doDataSync
 * copies these into a fresh EventDataService, runs its request, and hands the result to
 * DatabaseUpdater. Cancellation is checked before the request, after it and at the end. Each check
 * throws InterruptedException, which the base thread reports as an interrupted sync.
 */
package com.norrovio.android.event.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.norrovio.android.event.model.EventData;
import com.norrovio.android.event.service.EventDataService;
import com.norrovio.android.event.util.AProgressReport;
import com.norrovio.android.event.util.IProgressReport;

public class EventDataSyncService extends SyncService
{
   public static final String LAST_EVENT_DATA_VISIT = "LastEventDataVisit";
   public static final String LAST_VISIT_PREFS = "LastVisitPrefs";
   
   private String language;
   private int eventId;
   private String lastUpdate;
   private String version;
   private String deviceType;

   /**
    * The base class calls this from its own field initializer, before this class's fields are set,
    * so it must not read them.
    */
   @Override
   protected LocalBinder createLocalBinder()
   {
      return new LocalBinder();
   }
   
   /**
    * The actual data synchronization with the server.
    * Note that this method does NOT use an extra thread, instead it is called by
    * {@link SyncThread#run}, which already executes in its own thread.
    */
   protected void doDataSync(Context eventAppContext) throws Exception
   {      
      // setProgressReport must be called first, because progressReport is dereferenced below
      // without the null check that reportOnProgress makes. A new service is built for each sync,
      // so changed parameters only apply from the next run.
      EventDataService service = new EventDataService(eventAppContext);
      service.setLanguage(getLanguage());
      service.setEventId(getEventId());
      service.setLastUpdate(getLastUpdate());
      service.setVersion(getVersion());
      service.setDeviceType(getDeviceType());
      
      // The report's range is split into two phases: from its current minimum up to 40 while the
      // request downloads and parses, then from 40 to 100 while the database is updated.
      double previousProgress = progressReport.getMinProgress();
      progressReport.setMinProgress(previousProgress);
      progressReport.setMaxProgress(40);
      
      service.setProgressReport(progressReport);
      
      // doDataSync runs on the sync thread, so this checks the interrupt flag that
      // cancelThreadedSync sets on that thread.
      if (isCanceled())
         throw new InterruptedException("Sync process interrupted");
      
      Log.d(TAG, "Start download, unzip and parsing of event data: "+getEventId());
      
      EventData eventData = service.doRequest();
      
      if (isCanceled())
         throw new InterruptedException("Sync process interrupted"); // Cancel process(es) on interrupted sync thread
      
      Log.d(TAG, "Terminated download, unzip and parsing of event data: "+getEventId());
      
      progressReport.setMinProgress(40);
      progressReport.setMaxProgress(100);
      
      Log.d(TAG, "Start updating event data: "+getEventId());
      
      DatabaseUpdater.updateEventData(eventAppContext, eventData, progressReport);
      
      Log.d(TAG, "Terminated updating event data "+getEventId());
      
      // Restores the lower bound, so a following sync splits its range from the same starting
      // point; the report of 100 just below then marks completion.
      progressReport.setMinProgress(previousProgress);
      progressReport.setMaxProgress(100);
      
      reportOnProgress(100);
      
      if (isCanceled())
         throw new InterruptedException("Sync process interrupted"); // Cancel process(es) on interrupted sync thread
   }
   
   public int getEventId()
   {
      return eventId;
   }
   
   public void setEventId(int eventId)
   {
      this.eventId = eventId;
   }


   private AProgressReport progressReport;
   
   public class LocalBinder extends SyncService.LocalBinder
   {
      @Override
      public EventDataSyncService getService()
      {
         return EventDataSyncService.this;
      }
   }
   
   public IProgressReport getProgressReport()
   {
      return progressReport;
   }

   public void setProgressReport(AProgressReport progressReport)
   {
      this.progressReport = progressReport;
   }

   protected void reportOnProgress(int progress)
   {
      if (progressReport != null)
         progressReport.reportProgress(progress);
   }
   
   /**
    * Each event has its own key, e.g. event 42 is stored under LastEventDataVisit-42 in the
    * LastVisitPrefs file shared with the event list service. An event never visited reads 0.
    */
   public static long getLastEventDataVisit(long eventId, Context eventAppContext)
   {
      SharedPreferences settings = eventAppContext.getSharedPreferences(LAST_VISIT_PREFS, Context.MODE_PRIVATE);

      String prefIdent = LAST_EVENT_DATA_VISIT+"-"+eventId;
      
      return settings.getLong(prefIdent, 0);
   }

   public static void setLastEventDataVisit(long eventId, Context eventAppContext, long currentVisit)
   {
      SharedPreferences settings = eventAppContext.getSharedPreferences(LAST_VISIT_PREFS, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = settings.edit();

      String prefIdent = LAST_EVENT_DATA_VISIT+"-"+eventId;
      
      editor.putLong(prefIdent, currentVisit);
      // commit writes synchronously on the calling thread.
      editor.commit();
   }

   public String getLanguage()
   {
      return language;
   }

   public void setLanguage(String language)
   {
      this.language = language;
   }
   
   public String getLastUpdate()
   {
      return lastUpdate;
   }

   public void setLastUpdate(String lastUpdate)
   {
      this.lastUpdate = lastUpdate;
   }

   public String getVersion()
   {
      return version;
   }

   public void setVersion(String version)
   {
      this.version = version;
   }

   public String getDeviceType()
   {
      return deviceType;
   }

   public void setDeviceType(String deviceType)
   {
      this.deviceType = deviceType;
   }

}
