package com.norrovio.android.dialog.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.norrovio.android.dialog.R;
import com.norrovio.android.dialog.constant.DialogConstants;
import com.norrovio.android.dialog.activity.ProgressDialog;

/**
 * Defines an event-handler that may be used to start and stop the ProgressDialog 
 * 
 *
 */
public class ProgressDialogHandler extends Handler{
	
	/**
	 * Message codes dispatched by handleMessage. START shows the dialog, STOP dismisses it.
	 */
	private static final int START = 1;
	private static final int STOP = 2;
	
	/**
     * The request code to identify the dialog-closed event 
     */
	public static int REQUEST_CODE_DIALOG = 1000;
	
	/**
     * The activity the dialog will be shown in
     */
	private Activity mAcitivity;
	
	/**
     * The headline-text of the dialog 
     */
	private String mTitle;
	
	/**
     * The text which explains the progress-bar
     */
	private String mText;
	
	/**
     * The color how the headline should be highlighted:<br>
     * If no color is set the normal title-color of the dialog is used.
     */
	private int mHeadlineColor;
	
	/**
     * The color how text should be highlighted:<br>
     * If no color is set the normal text-color of the dialog is used.
     */
	private int mHighlightColor;
	
	/**
     * Defines whether or not the Dialog is cancable<br><br>
     * Default: False
     */
	private boolean mCancelable;
	
	/**
	 * The uptime of the last start() call. -1 means no start() since construction or since the
	 * last doStop().
	 */
	private long mStart = -1;
    /**
     * mTimeout is the minimum time from start() until a shown dialog is dismissed. mDelay is the
     * wait before it appears, so work that ends sooner never shows it.
     */
    private long mTimeout = DialogConstants.TIMEOUT;
    private long mDelay = DialogConstants.DIALOG_DELAY;
            
    /**
     * True from doStart() until doStop(). It decides whether stop() must dismiss the dialog or
     * only cancel a pending START.
     */
    private boolean mIsActive = false;
    
    /**
     * Defines whether or not the light theme should be used<br><br>
     * False: Use the normal dark theme <br>
     * True: Use the light theme 
     */
    private boolean mUseLightTheme = false;
    
    /**
     * Constructor
     *  
     * @param activity The activity the dialog will be shown in
     * @param title The headline-text of the dialog
     * @param text The text which explains the progress-bar
     */
	public ProgressDialogHandler(Activity activity, String title, String text) {
		// Dark theme, -1 for both colors and a non-cancelable dialog.
		this(activity, title, text, false, -1, -1, false);
	}
	
	/**
     * Constructor
     *  
     * @param activity The activity the dialog will be shown in
     * @param title The headline-text of the dialog
     * @param text The text which explains the progress-bar
     * @param cancelable Defines whether or not the Dialog is cancelable
     */
	public ProgressDialogHandler(Activity activity, String title, String text, boolean cancelable) {
		this(activity, title, text, false, -1, -1, cancelable);
	}
	
	/**
     * Constructor
     *  
     * @param activity The activity the dialog will be shown in
     * @param title The headline-text of the dialog
     * @param text The text which explains the progress-bar
     * @param useLightTheme Defines whether or not the light theme should be used
     * @param headlineColor The color how the headline should be highlighted
     * @param highlightColor The color how text should be highlighted
     * @param cancelable Defines whether or not the Dialog is cancelable
     */
	public ProgressDialogHandler(Activity activity, String title, String text, boolean useLightTheme, int headlineColor, int highlightColor, boolean cancelable) {
        
		mAcitivity = activity;
		mTitle = title;
		mText = text;
		mHeadlineColor = headlineColor;
		mHighlightColor = highlightColor;
		mUseLightTheme = useLightTheme;
		mCancelable = cancelable;
	}
	
	/**
     * Constructor
     *  
     * @param activity The activity the dialog will be shown in
     */
	public ProgressDialogHandler(Activity activity) {
        
		this(activity, 
				activity.getString(R.string.progress_dialog_title), 
				activity.getString(R.string.progress_dialog_text)
				);
	}
	
	/**
     * The minimum time between the call of start() and the dismissal of a shown dialog<br><br>
     * Default: 300 ms
     * 
     * @param timeout The timeout in milliseconds
     */
	public void setTimeout(long timeout) {
		mTimeout = timeout;
	}
	
	/**
     * The delay between the call of start() and the appearance of the dialog<br><br>
     * Default: 50 ms
     * 
     * @param delay The delay in milliseconds
     */
	public void setDelay(long delay) {
		mDelay = delay;
	}
	
	/**
     * Set the headline-text of the dialog<br<
     * If you omit this call, then the default title is shown
     * 
     * @param title The headline-text of the dialog
     */
	public void setTitle(String title) {
		mTitle = title;
	}
	
	/**
     * Set the text which explains the progress-bar<br<
     * If you omit this call, then the default message is shown
     * 
     * @param text The text which explains the progress-bar
     */
	public void setText(String text) {
		mText = text;
	}
	
	/**
     * Defines whether or not the Dialog is cancelable<br><br>
     * Default: False
     * 
     * @param cancelable Defines whether or not the Dialog is cancelable
     */
	public void setCancelable(boolean cancelable)
	{
		mCancelable = cancelable;
	}
	
	/**
     * Defines whether or not the Dialog is should be shown in an light theme<br><br>
     * Default: False
     * 
     * @param useLightTheme Defines whether or not the Dialog is should be shown in an light theme
     */
	public void setUseLightTheme(boolean useLightTheme)
	{
		mUseLightTheme = useLightTheme;
	}
	
	/**
     * The color how text should be highlighted:<br>
     * If no color is set the normal text-color of the dialog is used.
     * 
     * @param highlightColor The color how text should be highlighted
     */
	public void setHighlightColor(int highlightColor)
	{
		mHighlightColor = highlightColor;
	}

	/**
     * The color how the headline should be highlighted:<br>
     * If no color is set the normal title-color of the dialog is used.
     * 
     * @param headlineColor The color how the headline should be highlighted
     */
	public void setHeadlineColor(int headlineColor)
	{
		mHeadlineColor = headlineColor;
	}
	
	/**
     * The request code to identify the dialog-closed event 
     * 
     * @param requestCode The request code to identify the dialog-closed event
     */
	public void setRequestCode(int requestCode)
	{
		// REQUEST_CODE_DIALOG is static, so this changes the request code for every handler
		// instance, not just this one.
		REQUEST_CODE_DIALOG = requestCode;
	}
	
	/**
	 * Public because of parent! Do not call.
	 */
	@Override
    public void handleMessage(Message msg) {
        // Unknown message codes are ignored.
        switch (msg.what) {
            case START:
                doStart();
                break;
            case STOP:
                doStop();
                break;
        }
    }
    
	/**
     * Call when the calculation started
     */
    public void start() {
		
    	// Uptime is not affected by changes to the wall clock. This keeps the elapsed-time math in
    	// stop() consistent.
    	mStart = SystemClock.uptimeMillis();
        // Posted with a delay, so a stop() arriving first can remove it and no dialog appears at
        // all.
        sendEmptyMessageDelayed(START, mDelay);
    }
    
    /**
     * Call when the calculation is terminated
     */
    public void stop() {
		
        if (mIsActive) {
        	// The STOP is delayed by the rest of mTimeout, counted from start(). With mTimeout 300
        	// and stop() at 120 ms it waits 180 ms. At 500 ms the value is -200 and is clamped to
        	// 0.
        	long delay = (mStart>0) ? (mTimeout - (SystemClock.uptimeMillis() - mStart)) : mTimeout;
            sendMessageDelayed(obtainMessage(STOP), Math.max(0, delay));
            
        } else {
        	// The dialog is not shown yet, so the pending START is dropped and it never appears.
        	if(mStart != -1)
        		removeMessages(START);
        }
    }
    
    private void doStart() {
        mIsActive = true;
        // The dialog is its own activity, so settings travel as extras and the keys must match
        // what that activity reads. The result comes back to mAcitivity under REQUEST_CODE_DIALOG.
        Intent dialogIntent = new Intent(mAcitivity, ProgressDialog.class);	
		dialogIntent.putExtra("headlineText", mTitle);
		dialogIntent.putExtra("progressDialogText", mText);
		dialogIntent.putExtra("cancable", mCancelable);
		dialogIntent.putExtra("headlineColor", mHeadlineColor);
		dialogIntent.putExtra("highlightColor", mHighlightColor);
		dialogIntent.putExtra("useLightTheme", mUseLightTheme);

		mAcitivity.startActivityForResult(dialogIntent, REQUEST_CODE_DIALOG);
    }
    
    private void doStop() {
    	
    	// Dismissal goes through a broadcast with this action, not a reference to the dialog
    	// activity. The receiver must listen for exactly this string.
    	mAcitivity.sendBroadcast(new Intent("com.norrovio.android.dialog.DISMISS_DIALOG"));
    	
        // Resetting both fields lets the next start()/stop() pair begin from the initial state.
        mIsActive = false;
        mStart = -1;
    }
    
}
