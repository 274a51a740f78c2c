/*
 * Shows the progress layout as a titleless dialog, reading two optional arguments: "useLightTheme"
 * picks the theme in onCreate and "cancable" sets cancelability in onCreateView, each defaulting
 * to false.
 */
package com.norrovio.android.dialog.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.norrovio.android.dialog.R;

/**
 * Defines the progress-dialog
 *
 */
public class ProgressDialog extends DialogFragment{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        boolean useLightTheme = false;
        if(getArguments() != null)
        	useLightTheme = getArguments().getBoolean("useLightTheme", false);
        
        // setStyle takes effect only when called before the dialog is created, which is why it
        // runs in onCreate.
        if(useLightTheme)
			setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Custom_Theme_Dialog_Light);
        else
        	setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Custom_Theme_Dialog);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(getDialog() != null)
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		boolean cancable = false;
		if(getArguments() != null)
			cancable = getArguments().getBoolean("cancable", false);
		
		// With false, back presses and outside touches do not dismiss the dialog.
		setCancelable(cancable);
		
		return inflater.inflate(R.layout.fragment_progress_dialog, container, false);
	}
}
