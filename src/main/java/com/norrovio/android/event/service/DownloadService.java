package com.norrovio.android.event.service;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.norrovio.android.event.R;
import com.norrovio.android.event.util.AProgressReport;
import com.norrovio.android.event.util.IProgressReport;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Generic download service that supports ZIP stream downloads from
 * a given URL. ZIPs are stored in the local download directory.
 * After downloading the ZIPs, they are extracted to a defined
 * location.
 * @param <T> the service return class name
 */
public abstract class DownloadService<T> extends HttpService<T> {

	// download definitions
	static final String FILE_NAME = "update";
	/**
	 * Default ZIP entry name, read only through getExtractionName(), which subclasses override.
	 */
	static final String EXTRACT_FILE_NAME = "events.xml";
	static final String DOWNLOAD_DIR = "Download";
	
	/**
	 * Needed for string resources and the files directory, so it must not be null when a request
	 * runs.
	 */
	Context mContext = null;
	
	/**
	 * Set in executeRequest just before the HTTP call and read in processResponse to size the
	 * extraction estimate.
	 */
	private long mStart;
	
	// estimates and reports the progress of the running step
	private DownloadService<T>.ReportThread reporterThread;
	private IProgressReport progressReport = null;
	
	/**
	 * Creates the service for the given context.
	 */
	public DownloadService( Context context ){
		super();
		this.mContext = context;
	}
	
	/**
	 * Calls the HttpService doRequest method and return the answer of this method. During downloading 
	 * status messages are fired by a ProgressReport class
	 */
	@Override
	public T doRequest() throws Exception {
		
		String mCurrentTask = mContext.getString( R.string.current_task_requesting_data );

		reportProgress( 5.0d, mCurrentTask );
		
		return super.doRequest();
	}
	
	/**
	 * Calls the HttpService executeRequest method and return the anwer of this method.
	 * Shows a status message and start a timer which estimates a percental status of the downloading process.
	 */
	@Override
	protected T executeRequest( HttpUriRequest request ) throws Exception {
		

		String mCurrentTask = mContext.getString( R.string.current_task_downloading );
		// we assume this step takes ~10 seconds
		reportProgress( 5.0d, mCurrentTask );

		if( progressReport != null ){
			// sets the progress percent of this task
			reporterThread = new ReportThread( progressReport, 20.0d, 10000 );
			reporterThread.start();
		}
		
		// this value indicates the duration of the downloading process 
		// and is used to calculate the start-time for the unzipping process
		mStart = SystemClock.uptimeMillis();
		
		return super.executeRequest( request );
	}

	/**
	 * Processes the Responsedata of a Connectionstream. The method differentiates between
	 * two processes: downloading and extracting. The processes are executed sequentially.
	 * While working a Thread is started which reports the estimated status of the processes
	 * to the corresponding observers.
	 * Furthermore the method calles a json Stream reader method which reads the 
	 * according information from the extracted file and stores it in an object which is returned.
	 */
	@Override
	protected T processResponse( HttpEntity entity ) throws Exception {
		
 		InputStream input = null;
 		InputStream data  = null;
		T dataObj   = null;
		// the measured download duration is used to estimate the extraction time
		long dlTime = SystemClock.uptimeMillis() - mStart;
		
		try {
			if( reporterThread != null ) {
				// Stops the download estimator first; stopThread restores the report's previous
				// maximum before a new window is set.
				reporterThread.stopThread();
			}
			
			if( entity == null ) {
				Log.e( TAG, "No input stream returned from service" );
				throw new Exception( "No input stream returned from service" );
			}
			
			String mCurrentTask = mContext.getString( R.string.current_task_downloading );
			
			reportProgress(2.0d, mCurrentTask );
			
			// start next ProgressReporter
			if( progressReport != null ){
				// The extraction estimate is the measured request time times 2.15, for example
				// 4000 ms gives 8600 ms.
				reporterThread = new ReportThread( progressReport, 40.0d, (int) Math.round( dlTime * 2.15 ) );
				reporterThread.start();
			}
			
			// if the task is canceled, we throw an Exception so that no successfully
			// created json stream is returned
			if( isCanceled() ){
				throw new InterruptedException( "Sync process interrupted" );
			}
			
			// in this method, the ZIP is downloaded to the local download directory
			input  = entity.getContent();
			// download() closes the entity stream itself, so the close in finally is a second
			// close.
			download( input );
			
			// next process: unzipping
			mCurrentTask = mContext.getString( R.string.current_task_extracting_data );
			// Only the task text changes here; the percentage stays as it is.
			reportProgress( mCurrentTask );
			
			// if the task is canceled, we throw an Exception so that no successfully
			// created json stream is returned
			if( isCanceled() ){
				throw new InterruptedException( "Sync process interrupted" );
			}
			
			// in this method the ZIP is extracted, the resulting file path is returned
			String jsonPathString = extractZIP();
			
			// if the task is canceled, we throw an Exception so that no successfully
			// created json stream is returned
			if( isCanceled() ) {
				throw new InterruptedException("Sync process interrupted");
			}
			
			// an empty extracted file results in no data object
			File jsonFile   = new File( jsonPathString );
			
			// An empty file leaves dataObj null, and null is returned without an error.
			if( jsonFile.length() > 0 ){

				data = new FileInputStream( jsonFile );
				// method to read out information about given events
				// inside of the extracted file
				dataObj = readJsonStream( data );
			}
			
			// Ends the estimator before the last cancel check, so the report's range is restored
			// even when that check throws.
			if( reporterThread != null ){
				reporterThread.stopThread();
			}
			
			// if the task is canceled, we throw an Exception so that no successfully
			// created json stream is returned
			if( isCanceled() ){
				// A cancel after parsing still throws, so a parsed result is never returned from a
				// cancelled task.
				throw new InterruptedException( "Sync process interrupted" );
			}
				
		}catch( IOException ex ){
			Log.e( TAG, "HTTP stream reader exception: " + ex.getMessage(), ex );
			// Only IOException is wrapped; InterruptedException and other exceptions reach the
			// caller unchanged.
			throw new Exception( "HTTP stream reader exception", ex );
		}
		finally {
			
			if( ( input  != null ) ){
				input.close();
			}
			if( data != null ) {
				data.close();
			}
		}
		
		return dataObj;
	}

	/**
	 * Returns the path to the ZIP which was written at the given local directory.
	 * @return the path to the given ZIP
	 */	
	protected String download( InputStream input ) throws Exception {
		
		// Writes <filesDir>/Download/<getFilename()>.zip and replaces any file already there.
		OutputStream output = null;
		String zipFileName  = getLocalZipPath();
		try {
			// read input and write input into output
			byte[] data = new byte[8192];
			
			int count;
			BufferedInputStream in = new BufferedInputStream( input, 8192 );
			File localDir = new File( getLocalDir() );
			
			Log.d( TAG, "Start download to: " + zipFileName );
			
			// The result of mkdirs is ignored; an existing directory is fine, and a failure shows
			// up when the file is opened.
			localDir.mkdirs();
			File outputFile = new File( zipFileName );

			// caution: if a file already exists it is overwritten!
			output = new FileOutputStream( outputFile );
			
			while( ( count = in.read( data ) ) != -1 ){
				output.write( data, 0, count );
			}
			
			Log.d( TAG, "Terminated download to: " + zipFileName );
			
		} catch( IOException ex ){
			Log.e( TAG, "HTTP stream reader exception: " + ex.getMessage(), ex );
			throw new Exception( "HTTP stream reader exception", ex );
		} finally {
		    if( input != null ){
		    	input.close();
		    }
		    if( output != null ) {
		    	// Flushes before closing so buffered bytes reach the file before extractZIP opens
		    	// it.
		    	output.flush();
		    	output.close();
		    }
		}
		
		// processResponse ignores this value; extractZIP rebuilds the same path through
		// getLocalZipPath().
		return zipFileName;
	}
	

	/**
	 * Returns the path of the downloaded ZIP file.
	 * @return the path to the ZIP file
	 */
	protected String getLocalZipPath() {
		
		StringBuilder pathBuilder = new StringBuilder();
		
		String localDir = getLocalDir();
		
		// zip-file
		pathBuilder.append( localDir ).append( File.separator ).append( getFilename() ).append( ".zip" );
		
		return pathBuilder.toString();
	}
	/**
	 * Returns the path of the JSON file.
	 * @return the path to the JSON file
	 */
	protected String getLocalJsonPath() {
		
		StringBuilder pathBuilder = new StringBuilder();
		
		String  localDir = getLocalDir();
		
		// json-file
		pathBuilder.append( localDir ).append( File.separator ).append( getFilename() ).append( ".json" );
		
		return pathBuilder.toString();
	}
	
	protected String getLocalDir() {
		
		StringBuilder pathBuilder = new StringBuilder();
		
		String localPath = mContext.getFilesDir().getAbsolutePath();
		return pathBuilder.append( localPath ).append( File.separator ).append( DOWNLOAD_DIR ).toString();
	}
	
	/**
	 * Extracts the configured entry of the downloaded ZIP into a local file.
	 * @return the local file path
	 */	
	public String extractZIP() throws Exception {
		
		String localFile = getLocalJsonPath();
		
		ZipFile zipFile = null;
		OutputStream output = null;
		try{
			
			Log.d( TAG, "Prepare unzipping" );
			
			// extracting given information
			zipFile = new ZipFile( getLocalZipPath() );
			
			// The entry name comes from the subclass, for example update.xml or events.xml.
			ZipEntry entry = zipFile.getEntry( getExtractionName() );
			InputStream iStream = zipFile.getInputStream( entry );
			
			// When no stream is returned, nothing is written, but the JSON path is still returned.
			if( iStream != null ) {
				
				File outputFile = new File( localFile );
				output = new FileOutputStream( outputFile );
				
				// reading stream using a BufferedInputStream
				byte[] data = new byte[8192];
				
				try {
					BufferedInputStream is = new BufferedInputStream( iStream );
					
					int count;
					
					Log.d( TAG, "Start unzipping to: " + localFile );
					
					while( ( count = is.read( data ) ) != -1 ){
						output.write( data, 0, count );
					}
				} finally {
					iStream.close( );
				}
			}
			
			Log.d( TAG, "Terminated successful unzip" );
			
		}catch( IOException ex ){
			
			Log.e( TAG, ex.toString() );
			// IOException is rethrown wrapped; the ZIP and output file are still closed in
			// finally.
			throw new Exception( ex );
			
		}finally {
			if( zipFile != null ){
				zipFile.close();
			}			
			if( output != null ) {
				output.close();
			}
		}
		
		return localFile;
	}
	
	protected abstract T readJsonStream( InputStream inputstream ) throws Exception;
	
	protected String getFilename(){
		return FILE_NAME;
	}

	protected String getExtractionName( ){
		return EXTRACT_FILE_NAME;
	}

	public IProgressReport getProgressReport() {
		return progressReport;
	}

	public void setProgressReport(IProgressReport progressReport) {
		this.progressReport = progressReport;
	}
	
	protected void reportProgress( double percent ){
		if( progressReport != null ){
			progressReport.reportProgress( percent );
		}
	}
	
	protected void reportProgress( String task ){
		if( progressReport != null ){
			progressReport.reportProgress( task );
		}
	}
	
	protected void reportProgress( double percent, String task ){
		if( progressReport != null ){
			progressReport.reportProgress( percent, task );
		}
	}
	
	/**
	 * Returns true if it was called on an interrupted task.
	 * @return true if this thread has been interrupted; false otherwise
	 */
	public boolean isCanceled() {
		// Reads the interrupt flag without clearing it, so every later check sees the same cancel.
		return Thread.currentThread().isInterrupted();	
	}
	
	/**
	 * Simulates progress over an expected duration by narrowing the shared report to a min..max
	 * window; stopThread puts the old maximum back.
	 */
	private class ReportThread extends Thread {
		
		/** step in milliseconds */
		private static final int STEP_TIME = 300;
		private boolean canceled = false;
		private int totalTime    = 10000;
		
		private double oldMax = 0.0;
		
		public ReportThread( IProgressReport report, double max, int time ){
			this.totalTime   = time;
			// Saved so stopThread can restore the range that was active before this thread.
			this.oldMax = report.getMaxProgress();
			
			// calculates the min and max percent.
			// the last reported value is scaled to the progress bar values
			double act = ( (AProgressReport) report ).scaleProgress( report.getLastReportedProgress() );
			report.setMinProgress( act );
			report.setMaxProgress( max );
		}

		@Override
		public void run() {
		    
			// Number of steps, for example 10000 / 300 = 33. A time below 300 ms gives 0 steps and
			// 100 is reported at once.
			int div = totalTime / STEP_TIME;
			
			for ( int i = 0; i < div && !canceled; i++ ) {
				// with this method we set the current reached percent maximum
				DownloadService.this.reportProgress( i * 100 / div );
				
		        // Each sleep is 1.5 ms longer than the one before, so 33 steps take 9900 + 792 =
		        // 10692 ms, a bit more than planned.
		        long sleepTime = (long)( STEP_TIME + ( (double)i * 1.5d ) );
				
				try {
					// An interrupt only ends this sleep early; the loop continues until canceled
					// is set.
					sleep( sleepTime );
				} catch ( InterruptedException e ) {
					// do nothing, this just causes a progressBar update
				}
			}
			
			// Only a run that was not stopped reports 100 and restores the range itself.
			if( !canceled ){
				DownloadService.this.reportProgress( 100 );
				stopThread();
			}
		}
		
		/**
		 * Can run twice, from run() and from processResponse. Each call rescales the last value
		 * into a new minimum and reports 0.
		 */
		public void stopThread(){
			this.canceled = true;
			double act = ( (AProgressReport) DownloadService.this.progressReport ).scaleProgress( DownloadService.this.progressReport.getLastReportedProgress() );
			
			DownloadService.this.progressReport.setMinProgress( act );
			DownloadService.this.progressReport.setMaxProgress( oldMax );
			DownloadService.this.reportProgress( 0 );
		}
	}
}
