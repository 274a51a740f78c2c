/*
 * Fetches the event list along the same download path as the single-event service, but stores the
 * ZIP as events.zip, extracts its events.xml entry into events.json and parses that into an
 * EventList. Every query field is optional: null values, and a mandator that
 * EventTextUtils.isEmpty flags, are left out of the request.
 */
package com.norrovio.android.event.service;

import android.content.Context;

import com.norrovio.android.event.model.EventList;
import com.norrovio.android.event.parser.EventParser;
import com.norrovio.android.event.util.EventTextUtils;
import com.norrovio.android.event.util.Properties;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Service that downloads and reads the list of events.
 */
public class EventListService extends DownloadService<EventList> {

	/**
	 * Base name for events.zip and events.json in the Download folder; it differs from the
	 * single-event service's "update", so the two services write separate files.
	 */
	static final String FILE_NAME = "events";
	static final String EXTRACT_FILE_NAME = "events.xml";
	/**
	 * Same context as the one handed to the parent; used only to reach the application context for
	 * the list URL.
	 */
	private Context mContext;
	
	private String language;
	private String lastUpdate;
	private String version;
	private String deviceType;
	private String mandator;
	
	public EventListService( Context context ){
		super( context );
		this.mContext = context;
	}

	@Override
	protected String createServiceUrl( ) {
		
		return Properties.getEventListUrl( mContext.getApplicationContext( ) );
	}

	@Override
	protected List<NameValuePair> createServiceParams( ) {
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		if( getLanguage() != null ) {
			params.add( new BasicNameValuePair( "language", getLanguage() ) );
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
		
		// Unlike the other fields, mandator is tested with EventTextUtils.isEmpty rather than a
		// plain null check.
		if( !EventTextUtils.isEmpty( getMandator( ) ) ){
			params.add( new BasicNameValuePair( "mandator", getMandator() ) );
		}

		return params;
	}

	@Override
	protected EventList readJsonStream( InputStream istream ) throws Exception {
		
		// Gets the stream of events.json, opened only when that file is non-empty; otherwise
		// doRequest returns null instead of a list.
		return EventParser.readJsonEventListStream( istream );
	}

	/*
	 * Name of the ZIP entry to extract after downloading
	 */
	@Override
	protected String getExtractionName() { 
	   return EXTRACT_FILE_NAME;
	}

	@Override
	protected String getFilename(){
		return FILE_NAME;
	}
	
	/**
	 * The language, lastUpdate and version accessors lock on this service instance; the deviceType
	 * and mandator accessors below do not.
	 */
	public synchronized String getLanguage() {
		return language;
	}

	public synchronized void setLanguage(String lang) {
		this.language = lang;
	}

	public synchronized String getLastUpdate() {
		return lastUpdate;
	}

	public synchronized void setLastUpdate(String lastupdate) {
		this.lastUpdate = lastupdate;
	}

	public synchronized String getVersion() {
		return version;
	}

	public synchronized void setVersion(String version) {
		this.version = version;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	
	public String getMandator() {
		return this.mandator;
	}
	
	public void setMandator( String mandator ){
		this.mandator = mandator;
	}
}
