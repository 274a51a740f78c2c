package com.norrovio.android.event.service;

import android.util.Log;

import java.net.URI;
import java.util.List;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * Generic superclass for services and http operations.
 * This class implements the most basic features of a http client.
 */
public abstract class HttpService<T> implements IService<T> {
	// logger tag
	protected static final String TAG = "HttpService";
		
	// timeout constants
	protected static final int KEEP_ALIVE_DURATION = 5000;
	/**
	 * Both timeouts are in milliseconds and are applied once, when the shared client is created.
	 */
	protected static final int DEFAULT_CONNECTION_TIMEOUT = 30000;
	protected static final int DEFAULT_SOCKET_TIMEOUT = 30000;
	
	// client instance shared by all services
	private static HttpClient httpClient = null;

	/**
	 * Returns the instance of the <code>HttpClient</code> helper class.
	 * This client will be shared amongst all the implementors of this class.
	 * @return the client instance
	 */
	protected HttpClient getHttpClient() {
		
		// The first call creates the client; later calls reuse it with the same settings.
		if( httpClient == null ) {
			
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout( httpParams, DEFAULT_CONNECTION_TIMEOUT );
			HttpConnectionParams.setSoTimeout( httpParams, DEFAULT_SOCKET_TIMEOUT );
			
			DefaultHttpClient client = new DefaultHttpClient( httpParams );
			
			// Connections are always kept open for reuse, whatever the response headers say.
			client.setReuseStrategy( new ConnectionReuseStrategy() {
				
				@Override
				public boolean keepAlive( HttpResponse response, HttpContext context ) {
					return true;
				}
			} );
			
			client.setKeepAliveStrategy( new ConnectionKeepAliveStrategy() {
				
				@Override
				public long getKeepAliveDuration( HttpResponse response, HttpContext context ) {
					
					// limit the time the keep-alive lives to 5 seconds
					return KEEP_ALIVE_DURATION;
				}
				
			} );
			
			httpClient = client;
		}
		
		return httpClient;
	}

	@Override
	public T doRequest( ) throws Exception {
		
		String paramsStr = null;
		
		// get http parameter
		List<NameValuePair> params = createServiceParams( );
		// With null params the query string stays null and no query is sent.
		if( params != null ) {
			for( NameValuePair nameValuePair : params ) {
				Log.d( TAG, "param: " + nameValuePair.getName() + "=" + nameValuePair.getValue() );
			}
			
			paramsStr = URLEncodedUtils.format( params, "UTF-8" );
		}
		
		String urlString = createServiceUrl();
		
		// the url must not contain any http parameter, so create the absolute URI
		URI uri2 = new URI( urlString );
		// The URI is rebuilt from scheme, host, port, path and fragment, so any query or user info
		// in the configured URL is replaced or left out.
		URI uri = URIUtils.createURI( uri2.getScheme( ), uri2.getHost( ), uri2.getPort( ), 
				                      uri2.getPath( ), paramsStr, uri2.getFragment( ) );
		
		HttpUriRequest req = new HttpGet( uri );
		
		Log.d( TAG, "HTTP Service URL: " + uri.toString() );
		
		// Two separate Cache-Control headers are added, one per directive.
		req.addHeader( "Cache-Control", "no-cache" );
		req.addHeader( "Cache-Control", "no-store" );
	
		return executeRequest( req );
	}
	
	protected T executeRequest( HttpUriRequest req ) throws Exception {
		HttpClient client = getHttpClient();
		T obj = null;
		HttpResponse response = null;
		int responseCode = -1;
		String resp = null;
		
		try {
			response = client.execute( req );
			// Only ClientProtocolException is wrapped; other IOExceptions from execute reach the
			// caller unwrapped.
			responseCode = response.getStatusLine().getStatusCode();
			resp = response.getStatusLine().getReasonPhrase();
			Log.d( TAG, "HTTP Service responseCode: " + responseCode + " message: " + resp );
		} catch ( ClientProtocolException ex ) {
			Log.e( TAG, "HTTP Service exception: " + ex.getMessage(), ex );
			throw new Exception( "HTTP Service exception", ex );
		}
		
		// Only 200 reaches processResponse. 401 becomes AuthenticationException, and any other
		// code, other 2xx included, becomes a generic Exception. Their body is read first, which
		// frees the shared client's connection for the next request.
		if( responseCode != HttpStatus.SC_OK && response.getEntity() != null ) {
			response.getEntity().consumeContent();
		}
		switch ( responseCode ) {
		case HttpStatus.SC_OK: {
			final HttpEntity entity = response.getEntity();
			// processResponse gets the entity and is responsible for reading and closing its
			// stream.
			obj = processResponse( entity );
			
			break;
		}
		case HttpStatus.SC_UNAUTHORIZED: {
			Log.e( TAG, "Authentication exception in fetching remote data" );
			throw new AuthenticationException( "Authentication exception in fetching remote data" );
		}
		default: {
			Log.e( TAG, "Server error in fetching remote data: " + responseCode );
			throw new Exception( "Server error in fetching remote data: " + responseCode );
		}
		}
		return obj;
	}
	
	protected int createConnectionTimeout() {		
		return DEFAULT_CONNECTION_TIMEOUT;
	}
	
	protected int createSocketTimeout() {		
		return DEFAULT_SOCKET_TIMEOUT;
	}

	protected abstract String createServiceUrl( );
	
	protected abstract List<NameValuePair> createServiceParams( );
	
	protected abstract T processResponse( HttpEntity entity ) throws Exception;
}
