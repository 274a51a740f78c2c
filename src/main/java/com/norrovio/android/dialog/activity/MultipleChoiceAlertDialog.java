/*
 * Shows a checkable list of strings with negative and positive buttons, re-checking the positions
 * passed in "lastSelectedItems". As in ListDialog, fewer than DialogConstants.MAX_ITEMS items
 * become TableRows in a TableLayout, each with a MultipleTableRowOnTouchListener. Larger arrays go
 * to a MultipleChoiceListAdapter on a ListView. The positive button is handed to
 * MultipleChoiceAlertDialogPositiveButtonOnTouchListener together with the item count, and the
 * negative button uses NegativeButtonOnTouchListener.
 */
package com.norrovio.android.dialog.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.norrovio.android.dialog.R;
import com.norrovio.android.dialog.constant.DialogConstants;
import com.norrovio.android.dialog.adapter.MultipleChoiceListAdapter;
import com.norrovio.android.dialog.listener.MultipleChoiceAlertDialogPositiveButtonOnTouchListener;
import com.norrovio.android.dialog.listener.MultipleTableRowOnTouchListener;
import com.norrovio.android.dialog.listener.NegativeButtonOnTouchListener;

import java.util.ArrayList;
import java.util.Arrays;

public class MultipleChoiceAlertDialog extends Activity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		String[] items = null;
		
		int headlineColor = -1;
		int highlightColor = -1;
		
		boolean useLightTheme = false;
		
		String headlineText = "";
		String negativeButtonText = "";
		String positiveButtonText = "";
		
		ArrayList<Integer> lastSelected = null;
		
		Bundle extras = getIntent().getExtras(); 
		if(extras != null){
			// The "items" extra must be a String array. A missing one becomes an empty array
			// below, so later length checks never see null.
			items = (String[]) extras.get("items");
			headlineColor = extras.getInt("headlineColor", -1);
			highlightColor = extras.getInt("highlightColor", -1);
			
			headlineText = extras.getString("headlineText");
			negativeButtonText = extras.getString("negativeButtonText");
			positiveButtonText = extras.getString("positiveButtonText");
			
			useLightTheme = extras.getBoolean("useLightTheme", false);
			
			// Positions checked last time. It may be null, which skips the re-checking step in
			// table mode and becomes an empty list for the adapter.
			lastSelected = (ArrayList<Integer>) extras.get("lastSelectedItems");
		}
		
		if(items == null){
			items = new String[0];
		}
		
		//init theme
		if (Build.VERSION.SDK_INT<14) {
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
	    
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	  //display a listview if there are 20 or more items
	    if(items.length < DialogConstants.MAX_ITEMS){
	    	setContentView(R.layout.multiple_choice_dialog);	
	    }else{	   
	    	setContentView(R.layout.list_layout);
	    	// list_layout is shared with ListDialog, so the positive button and the divider before
	    	// it are made visible here; the table path does not do this.
	    	View buttonDivider = findViewById(R.id.buttonDivider);
	    	buttonDivider.setVisibility(View.VISIBLE);
	    	TextView positiveButton = (TextView)findViewById(R.id.positiveButton);
	    	positiveButton.setVisibility(View.VISIBLE);
	    }
	    
	    TextView headline = (TextView)findViewById(R.id.headline);
	    View topDivider = findViewById(R.id.topDivider);	    
	    TableLayout tableLayout = (TableLayout)findViewById(R.id.tableLayout1);
	    TextView negativeButton = (TextView)findViewById(R.id.negativeButton);
	    TextView positiveButton = (TextView)findViewById(R.id.positiveButton);	    
		
		// With no text passed, the headline stays visible with whatever text the layout gives it.
		if(!TextUtils.isEmpty(headlineText)){
			headline.setText(headlineText);
		}
		
		if(!TextUtils.isEmpty(negativeButtonText)){
			negativeButton.setText(negativeButtonText);	
		}
		
		if(!TextUtils.isEmpty(positiveButtonText)){
			positiveButton.setText(positiveButtonText);	
		}	
		
		//set header, border and button color
		if(headlineColor > 0){
			headline.setTextColor(getResources().getColor(headlineColor));	
			topDivider.setBackgroundColor(getResources().getColor(headlineColor));
		}else{
			headline.setTextColor(getResources().getColor(R.color.holo_blue));
			topDivider.setBackgroundColor(getResources().getColor(R.color.holo_blue));
		}	
		
		//check for highlight color
		if(highlightColor<0){
			// highlightColor stays a color resource id and is passed as one to every listener and
			// the adapter.
			highlightColor = R.color.holo_blue_transparent;
		}			
		
		//only use table layout dialog if there are less than 20 items
	    if(items.length < DialogConstants.MAX_ITEMS){
	    	//add the menu items
			for (int i = 0; i < items.length; i++) {
		        TableRow tr = new TableRow(this);
		        tr.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		        // The row id is the item's index, matching the positions stored in lastSelected.
		        tr.setId(i);
		        LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        
		        View rowItem = li.inflate(R.layout.multiple_choice_dialog_item, tr);
		        CheckedTextView tv = (CheckedTextView)rowItem.findViewById(R.id.tableRowItemText);
		        
		        tv.setText(items[i]);
		        
		        //check if that item was selected before
		        if(lastSelected != null){
		        	// Scans the saved positions for i: a match checks the row and stops, and each
		        	// mismatch before it unchecks it. For lastSelected [2, 5], row 5 is unchecked
		        	// at 2, then checked at 5. An empty list sets nothing.
		        	for(int checked : lastSelected){
		        		if(checked == i){
		        			tv.setChecked(true);
		        			break;
		        		}else{
		        			tv.setChecked(false);
		        		}
		        	}		        	
		        }
		        
		        //set ontouch listener to mimic dialog button behaviour
		        tr.setOnTouchListener(new MultipleTableRowOnTouchListener(this, highlightColor));	        
		        
		        tableLayout.addView(tr, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		        
		        if(i<items.length-1){
		        	// Each divider is wrapped in its own TableRow and added only between items, so
		        	// n items get n - 1 dividers. Table child indexes therefore differ from item
		        	// positions: item i sits at child 2i.
		        	TableRow trDivider = new TableRow(this);
			        trDivider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			        li.inflate(R.layout.table_layout_divider, trDivider);
			        tableLayout.addView(trDivider, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));	
		        }
	        
			}//end of for	
			
	    }else{
	    	ListView list = (ListView)findViewById(R.id.list);
	    	 // Arrays.asList gives a fixed-size view backed by the array; wrapping it in a new
	    	 // ArrayList gives the adapter a separate, resizable list.
	    	 ArrayList<String> itemsList = new ArrayList<String>(Arrays.asList(items));
	    	
	    	//set listview adapter
	    	// The adapter adds and removes checked positions in this list, so it needs one.
	    	list.setAdapter(new MultipleChoiceListAdapter(this, R.layout.multiple_choice_dialog_item, itemsList, useLightTheme, highlightColor,
	    			lastSelected != null ? lastSelected : new ArrayList<Integer>()));	    	
	    }		
			
		negativeButton.setOnTouchListener(new NegativeButtonOnTouchListener(this, highlightColor));
		
		// items.length is the same count in both layouts, and it is 0 when no items were passed.
		positiveButton.setOnTouchListener(new MultipleChoiceAlertDialogPositiveButtonOnTouchListener(this, highlightColor, items.length));			
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Consumes unhandled touches without the base Activity handling, so a touch outside the
		// dialog does not close it.
		return true;
    }	
}
