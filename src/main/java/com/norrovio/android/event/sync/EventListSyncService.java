/*
 * Downloads the list of events on the base class's sync thread, writes it to the local database,
 * and keeps one last-visit time for the list in shared preferences. The language, last update,
 * version, device type and mandator set beforehand are copied into a new EventListService on each
 * run. Cancellation is checked before the request, after it and after the update. Each check
 * throws InterruptedException, which the base thread reports as an interrupted sync.
 */
package com.norrovio.android.event.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.norrovio.android.event.model.EventList;
import com.norrovio.android.event.service.EventListService;

public class EventListSyncService extends SyncService
{
   public static final String LAST_EVENT_LIST_VISIT = "LastEventListVisit";
   public static final String LAST_VISIT_PREFS = "LastVisitPrefs";

   private String language;
   private String lastUpdate;
   private String version;
   private String deviceType;
   private String mandator;

   /**
    * Invoked from the base class field initializer, before this class's fields are initialized.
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
      EventListService service = new EventListService(eventAppContext);
      service.setLanguage(getLanguage());
      service.setLastUpdate(getLastUpdate());
      service.setVersion(getVersion());
      service.setDeviceType(getDeviceType());
      service.setMandator(getMandator());
      
      if (isCanceled())
         throw new InterruptedException("Sync process interrupted");
      
      Log.d(TAG, "Start download, unzip and parsing of event list ");
      
      // Unlike the event data sync, no progress report is attached here, and the database update
      // below receives null in its place.
      EventList eventList = service.doRequest();
      
      Log.d(TAG, "Terminated download, unzip and parsing of event list ");
      
      if (isCanceled())
         throw new InterruptedException("Sync process interrupted"); // Cancel process(es) on interrupted sync thread
      
      Log.d(TAG, "Start updating event list ");
      
      DatabaseUpdater.updateEventList(eventAppContext, eventList.getEvents(), null);
      
      Log.d(TAG, "Terminated updating event list ");

      if (isCanceled())
         throw new InterruptedException("Sync process interrupted"); // Cancel process(es) on interrupted sync thread
   }
   
   /**
    * Lets a bound client reach this service with its concrete type, so the list-specific setters
    * can be called without a cast.
    */
   public class LocalBinder extends SyncService.LocalBinder
   {
      @Override
      public EventListSyncService getService()
      {
         return EventListSyncService.this;
      }
   }
   
   /**
    * Uses a single key. The per-event keys of the event data service share this preferences file
    * but always carry an id suffix, so they cannot collide with it. Returns 0 if the key was never
    * set.
    */
   public static long getLastEventListVisit(Context eventAppContext)
   {
      SharedPreferences settings = eventAppContext.getSharedPreferences(LAST_VISIT_PREFS, Context.MODE_PRIVATE);

      return settings.getLong(LAST_EVENT_LIST_VISIT, 0);
   }

   public static void setLastEventListVisit(Context eventAppContext, long currentVisit)
   {
      SharedPreferences settings = eventAppContext.getSharedPreferences(LAST_VISIT_PREFS, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = settings.edit();
      
      editor.putLong(LAST_EVENT_LIST_VISIT, currentVisit);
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

   public String getMandator()
   {
      return mandator;
   }

   public void setMandator(String mandator)
   {
      this.mandator = mandator;
   }

}
