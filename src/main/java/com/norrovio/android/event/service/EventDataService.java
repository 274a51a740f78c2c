/*
 * Fetches one event's data. HttpService builds a GET from the event-data URL and the fields set
 * here, DownloadService saves the ZIP reply as update.zip in the app's Download folder and
 * extracts its update.xml entry into update.json, and this class parses that file into an
 * EventData. Setters must run before doRequest, because createServiceParams reads the fields only
 * while the request is built.
 */
package com.norrovio.android.event.service;

import android.content.Context;

import com.norrovio.android.event.model.EventData;
import com.norrovio.android.event.parser.EventParser;
import com.norrovio.android.event.util.Properties;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Service that downloads and reads the data of a single event.
 */
public class EventDataService extends DownloadService<EventData> {

	/**
	 * Hides the parent constants of the same name; DownloadService uses these only through the
	 * getFilename and getExtractionName overrides below.
	 */
	static final String FILE_NAME = "update";
	static final String EXTRACT_FILE_NAME = "update.xml";
	
	/**
	 * Holds the same context given to the parent constructor, used here only to reach the
	 * application context for the URL.
	 */
	private Context mContext;
	
	// request parameters
	private String language;
	private int    eventId;
	private String lastUpdate;
	private String version;
	private String deviceType;

	public EventDataService( Context context ){
		super( context );
		this.mContext = context;
	}
	
	@Override
	protected String createServiceUrl( ) {
		
		return Properties.getEventDataUrl( mContext.getApplicationContext() );
	}

	@Override
	protected List<NameValuePair> createServiceParams() {
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		if( getLanguage() != null ) {
			params.add( new BasicNameValuePair( "language", getLanguage() ) );
		}
		
		// Zero, the field's default, means no event is chosen, so the pair is left out; for
		// example language "de" with eventId 0 yields just the query language=de.
		if( getEventId() > 0 ) {
			params.add( new BasicNameValuePair( "eventid", Integer.toString( getEventId() ) ) );
		}
		
		if( getLastUpdate() != null ) {
			params.add( new BasicNameValuePair( "lastupdate", getLastUpdate() ) );
		}
		
		if( getVersion() != null ) {
			params.add( new BasicNameValuePair( "version", getVersion() ) );
		}
		
		if( getDeviceType() != null ){
			params.add( new BasicNameValuePair( "devicetype", getDeviceType() ) );
		}
		
		return params;
	}

	/*
	 * Name of the ZIP entry to extract after downloading
	 */
	@Override
	protected String getExtractionName( ) { 
	   return EXTRACT_FILE_NAME;
	}

	@Override
	protected String getFilename(){
		return FILE_NAME;
	}
	
	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(String lastupdate) {
		this.lastUpdate = lastupdate;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	@Override
	protected EventData readJsonStream( InputStream istream ) throws Exception {
		// Gets the stream of update.json, which is opened only when that file is non-empty;
		// otherwise doRequest returns null.
		return EventParser.readJsonEventDataStream( istream );
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}


}
