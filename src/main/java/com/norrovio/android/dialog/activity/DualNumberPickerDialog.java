/*
 * Shows a dialog-styled activity with two digit pickers and returns the chosen pair to the caller.
 * onCreate reads colors, theme choice and button texts from the intent extras, sets the theme
 * before the base onCreate, wires the buttons, and then calls setPickerValues. setPickerValues
 * fills both pickers with the same item list and attaches listeners that write each picked value
 * into mSelectedNumber1 or mSelectedNumber2. A press and release that stays on the positive button
 * reads those two fields and finishes with RESULT_OK and the string extras "number1" and
 * "number2".
 */
package com.norrovio.android.dialog.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrovio.android.dialog.R;
import com.norrovio.android.dialog.listener.NegativeButtonOnTouchListener;
import com.norrovio.android.dialog.model.NumberPickerItem;
import com.norrovio.android.dialog.widget.NumberPicker;

import java.util.ArrayList;

public class DualNumberPickerDialog extends Activity {
	private NumberPicker number1Picker;
	private NumberPicker number2Picker;
	
	/**
	 * Hold the values picked so far. They start at 0 and change only when a picker reports a
	 * selection change, so an untouched picker reports 0.
	 */
	private int mSelectedNumber1;
	private int mSelectedNumber2;
	/**
	 * Color resource id for the pressed-button highlight. The -1 default means none was passed,
	 * and onCreate then swaps in R.color.holo_blue_transparent. It is a field because the positive
	 * button's touch listener reads it after onCreate returns.
	 */
	private int highlightColor = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		int headlineColor = -1;		
		boolean useLightTheme = false;
		boolean showNegativeButton = false;		
		String headline = "";
		String negativeButtonText = "";
		String positiveButtonText = "";
		
		Bundle extras = getIntent().getExtras(); 
		if(extras != null){
			// headlineColor and highlightColor are color resource ids, later resolved with
			// getResources().getColor, not ARGB values.
			headlineColor = extras.getInt("headlineColor", -1);			
			highlightColor = extras.getInt("highlightColor", -1);
			useLightTheme = extras.getBoolean("useLightTheme", false);
			
			headline = extras.getString("headlineText");
			negativeButtonText = extras.getString("negativeButtonText");
			positiveButtonText = extras.getString("positiveButtonText");
			showNegativeButton = extras.getBoolean("showNegativeButton");
		}
		
		//init theme
		if (Build.VERSION.SDK_INT<14) {
			// Below API level 14 the non-Holo dialog styles are chosen. Either way, setTheme runs
			// before super.onCreate and setContentView so the layout inflates with the chosen
			// theme.
			if(useLightTheme){
				setTheme(R.style.Custom_Theme_Dialog_Light);	
			}else{
		    	setTheme(R.style.Custom_Theme_Dialog);
		    }
		} else {		
			if(useLightTheme){
				setTheme(R.style.Custom_Theme_Dialog_Holo_Light);	
			}else{
				setTheme(R.style.Custom_Theme_Dialog_Holo);	
			}
		} 
		
	    super.onCreate(savedInstanceState);
	    
	    // Must come before setContentView, because window features cannot be requested once
	    // content is set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);	
	    setContentView(R.layout.dual_number_picker_dialog);	    
	    
	    // get the number picker
	    number1Picker = (NumberPicker)findViewById(R.id.number1Picker);
	    number2Picker = (NumberPicker)findViewById(R.id.number2Picker);	    
	    
	    TextView tvHeadline = (TextView)findViewById(R.id.headline);
	    View topDivider = findViewById(R.id.topDivider);
	    View buttonDivider = findViewById(R.id.buttonDivider);
	    TextView negativeButton = (TextView)findViewById(R.id.negativeButton);
	    TextView positiveButton = (TextView)findViewById(R.id.positiveButton);	    
		
		if(!TextUtils.isEmpty(headline)){
			tvHeadline.setText(headline);
			// A positive value is taken as a color resource id for both the headline and the
			// divider under it; the -1 default falls back to holo_blue. With no headline text, the
			// headline is hidden and the divider keeps its layout color.
			if(headlineColor>0){
				tvHeadline.setTextColor(getResources().getColor(headlineColor));	
				topDivider.setBackgroundColor(getResources().getColor(headlineColor));
			}else{
				tvHeadline.setTextColor(getResources().getColor(R.color.holo_blue));
				topDivider.setBackgroundColor(getResources().getColor(R.color.holo_blue));
			}
		}else{
			tvHeadline.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(negativeButtonText)){
			negativeButton.setText(negativeButtonText);
		}
		
		if(!TextUtils.isEmpty(positiveButtonText)){
			positiveButton.setText(positiveButtonText);	
		}					
		
		//check for highlight color
		if(highlightColor<0){
			highlightColor = R.color.holo_blue_transparent;
		}
		
		//check for buttons
		if(!showNegativeButton){
			negativeButton.setVisibility(View.GONE);
			buttonDivider.setVisibility(View.GONE);
		}else{
			negativeButton.setOnTouchListener(new NegativeButtonOnTouchListener(this, highlightColor));
		}						
		
		//positive button ontouch listener
		positiveButton.setOnTouchListener(new View.OnTouchListener() {
			
			// Tracks whether the current gesture is still on the button. It is reset to true on
			// each ACTION_DOWN and cleared once a move leaves the bounds.
			boolean isOverView = true;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				int height = v.getHeight();
				int width = v.getWidth();
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					v.setBackgroundColor(getResources().getColor(highlightColor));
					isOverView = true;
				}else if(event.getAction() == MotionEvent.ACTION_MOVE){
					// Coordinates are relative to the button, so the bounds are 0..width and
					// 0..height. On a 200 px wide button, x = -5 or x = 205 counts as leaving it.
					// Moving back inside does not set isOverView again, so that gesture can no
					// longer confirm.
					if(event.getX() < 0 || event.getX() > width ||event.getY() < 0 || event.getY() > height){
						TypedValue tv = new TypedValue();
						// Un-highlights by resolving the theme's dialogBackground attribute to its
						// color resource, so the normal color follows the light or dark theme.
						DualNumberPickerDialog.this.getTheme().resolveAttribute(R.attr.dialogBackground, tv, true);
						v.setBackgroundColor(getResources().getColor((tv.resourceId)));
						isOverView = false;
					}
				} else if(event.getAction() == MotionEvent.ACTION_UP){						
					
					// Only a release that never left the button returns the picked numbers; any
					// other release just ends the gesture.
					if(isOverView == true){
						TypedValue tv = new TypedValue();
						DualNumberPickerDialog.this.getTheme().resolveAttribute(R.attr.dialogBackground, tv, true);
						v.setBackgroundColor(getResources().getColor((tv.resourceId)));
						
						Intent data = new Intent();
						// Values are sent as strings, so a picked 7 arrives as "7".
						data.putExtra("number1", mSelectedNumber1 + "");
						data.putExtra("number2", mSelectedNumber2 + "");
						setResult(RESULT_OK,data);
						finish();
					}						
				}							
				// Returning true consumes every event, so the button keeps receiving the MOVE and
				// UP events of the gesture.
				return true;
			}
		});
		
		positiveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// Strings, as sent by the touch listener.
				data.putExtra("number1", mSelectedNumber1 + "");
				data.putExtra("number2", mSelectedNumber2 + "");
				setResult(RESULT_OK,data);
				finish();
			}
		});
		
		// Runs last, after both picker fields have been bound by findViewById.
		setPickerValues();
	}
	
	/**
	 * Fill both number pickers with numbers from 0-9
	 */
	private void setPickerValues(){
		//create number model list
        ArrayList<NumberPickerItem> items = new ArrayList<NumberPickerItem>();
        //add an empty number picker item
    	items.add(new NumberPickerItem(" "));
        // The list ends up with twelve items: a blank entry, the digits 0 to 9 with matching
        // values, and another blank entry. The blank entries get no setValue call.
        for (int i = 0; i <= 9; i++) { 
        	//create a new NumberPickerItem
        	NumberPickerItem item = new NumberPickerItem("" + i);
        	item.setValue(i);
        	//add the items to the item list
        	items.add(item);
        }
      
        //add an empty number picker item
    	items.add(new NumberPickerItem(" "));
        
        //set the item list with numbers from 0-9      
        number1Picker.setValues(items);
        // Both pickers receive the same list instance.
        number2Picker.setValues(items);
        
        //select the first entry
        number1Picker.setSelectedIndex(0);
        // Index 0 is the first item after the leading blank, the digit 0.
        number2Picker.setSelectedIndex(0);
                        
        //set the on selection changed listener to handle user number input
        number1Picker.setOnSelectionChangedListener(number1Listener);
        // Each listener writes only its own field, so the two digits are tracked separately.
        number2Picker.setOnSelectionChangedListener(number2Listener);
	}
	
	private NumberPicker.OnSelectionChangedListener number1Listener = new NumberPicker.OnSelectionChangedListener() {
		@Override
		public void onSelectionChanged(NumberPickerItem item) {
			//handle selected number item
			mSelectedNumber1 = item.getValue();
			
		}
	};
	
	private NumberPicker.OnSelectionChangedListener number2Listener = new NumberPicker.OnSelectionChangedListener() {
		@Override
		public void onSelectionChanged(NumberPickerItem item) {
			//handle selected number item
			mSelectedNumber2 = item.getValue();
			
		}
	};
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Consumes touches that no view handled and skips the base Activity handling, so a touch
		// outside the dialog window does not close it.
		return true;
    }

}
