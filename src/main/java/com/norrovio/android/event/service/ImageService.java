package com.norrovio.android.event.service;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

/**
 * Service that loads images by their path and returns the response stream.
 */
public class ImageService extends HttpService<InputStream> {
	
	private String path;

	/**
	 * The context is accepted but not kept.
	 */
	public ImageService( Context context ){
		super( );
	}
	
	@Override
	protected InputStream processResponse( HttpEntity entity ) throws Exception {
		
		InputStream data = null;
		
		try {
			
			if( entity != null ) {

				// The stream is returned open and unread, so the caller must read and close it. A
				// null entity gives null.
				data = entity.getContent();

			}
		} catch ( IOException ex ) {
			Log.e( TAG, "HTTP Service exception: " + ex.getMessage(), ex );
			throw new Exception( "HTTP Service exception", ex );
		}

		return data;
	}
	
	@Override
	protected String createServiceUrl( ) {
		
		// The path is used as the whole service URL; doRequest drops any query it contains.
		return getPath();
	}

	// currently we do not need any service parameters, the communication is based
	// solely on the path to the image file
	@Override
	protected List<NameValuePair> createServiceParams() {
		// Null means doRequest sends no query string.
		return null;
	}
	
	/**
	 * Returns the <code>path</code>.
	 * @return the path
	 */
	public String getPath() {
		return path;
	}
	
	/**
	 * Sets the path.
	 * @param path the path to set
	 */
	public void setPath( String path ) {
		this.path = path;
	}

}
