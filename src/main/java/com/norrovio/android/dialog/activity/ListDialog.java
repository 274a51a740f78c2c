/*
 * Shows a themed list of ListDialogItem titles with an optional headline, image header and
 * negative button. onCreate reads the items and styling from the intent extras and builds one of
 * two layouts. For fewer than DialogConstants.MAX_ITEMS items, it inflates one TableRow per item
 * into a TableLayout; otherwise it hands the items to a ListDialogAdapter on a ListView. setImage
 * does the decoding and visibility work shared by both image-header paths. A click on a decoded
 * header image finishes with RESULT_OK and the extra "imageClicked" set to true.
 */
package com.norrovio.android.dialog.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.norrovio.android.dialog.R;
import com.norrovio.android.dialog.constant.DialogConstants;
import com.norrovio.android.dialog.adapter.ListDialogAdapter;
import com.norrovio.android.dialog.listener.ListDialogItemOnTouchListener;
import com.norrovio.android.dialog.listener.NegativeButtonOnTouchListener;
import com.norrovio.android.dialog.model.ListDialogItem;
import com.norrovio.android.dialog.widget.MultilineTextView;
import com.norrovio.android.dialog.widget.ScalableImageView;

import java.util.ArrayList;

public class ListDialog extends Activity {	
		
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ArrayList<ListDialogItem> items = null;
		
		int headlineColor = -1;
		int highlightColor = -1;
		
		boolean useLightTheme = false;
		boolean showImageOutline = false;
		
		String headlineText = "";
		String negativeButtonText = "";
		String imagePath = "";		
		
		Bundle extras = getIntent().getExtras(); 
		if(extras != null){
			// The "items" extra is expected to be an ArrayList of ListDialogItem. A missing extra
			// becomes an empty list below, so the size checks never see null.
			items = (ArrayList<ListDialogItem>) extras.get("items");
			headlineColor = extras.getInt("headlineColor", -1);
			highlightColor = extras.getInt("highlightColor", -1);
			
			headlineText = extras.getString("headlineText");
			negativeButtonText = extras.getString("negativeButtonText");
			
			useLightTheme = extras.getBoolean("useLightTheme", false);
			
			imagePath = extras.getString("imagePath");
			// Defaults to true when extras exist but lack the key, yet stays false when there are
			// no extras at all.
			showImageOutline = extras.getBoolean("showImageOutline", true);
		}
		
		if(items == null){
			items = new ArrayList<ListDialogItem>();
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
	    if(items.size() < DialogConstants.MAX_ITEMS){
	    	setContentView(R.layout.list_dialog);	
	    }else{	   
	    	setContentView(R.layout.list_layout);	    			
	    }
	    
	    // Both layouts must provide these ids, because the views are used without null checks.
	    TextView headline = (TextView)findViewById(R.id.headline);
	    View topDivider = findViewById(R.id.topDivider);	    
	    View botDivider = findViewById(R.id.botDivider);
	    TableLayout tableLayout = (TableLayout)findViewById(R.id.tableLayout1);
	    TextView negativeButton = (TextView)findViewById(R.id.negativeButton);
		
		if(!TextUtils.isEmpty(headlineText)){
			headline.setVisibility(View.VISIBLE);
			topDivider.setVisibility(View.VISIBLE);
			headline.setText(headlineText);
		}else{
			headline.setVisibility(View.GONE);
			topDivider.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(negativeButtonText)){
			negativeButton.setText(negativeButtonText);	
		}
		
		//set header, border and button color
		if(headlineColor > 0){
			// headlineColor is a color resource id. Only a positive value is used; the -1 default
			// falls back to holo_blue.
			headline.setTextColor(getResources().getColor(headlineColor));	
			topDivider.setBackgroundColor(getResources().getColor(headlineColor));
		}else{
			headline.setTextColor(getResources().getColor(R.color.holo_blue));
			topDivider.setBackgroundColor(getResources().getColor(R.color.holo_blue));
		}	
		
		//check for highlight color
		if(highlightColor<0){
			// highlightColor stays a resource id and is passed on to the row and button touch
			// listeners and the adapter.
			highlightColor = R.color.holo_blue_transparent;
		}			
		
    	//check theme for list divider color  
    	if(useLightTheme){
    		// botDivider takes the light or dark list divider color to match the theme.
    		botDivider.setBackgroundColor(getResources().getColor(R.color.list_divider_light));	
    	}else{
    		botDivider.setBackgroundColor(getResources().getColor(R.color.list_divider_dark));
    	}
    	//always show the bottom divider
    	botDivider.setVisibility(View.VISIBLE);
	    
	    
    	//only use table layout dialog if there are less than 20 items
	    if(items.size() < DialogConstants.MAX_ITEMS){			
			//check if an image path is given
			if(!TextUtils.isEmpty(imagePath)){
				// In table mode the image views belong to the inflated activity layout, so
				// setImageHeaderTable looks them up in the activity.
				setImageHeaderTable(imagePath, showImageOutline);
			}
			
			for (int i = 0; i < items.size(); i++) {
		        // Each row's id is its index i, and the title view carries the item's id as its
		        // tag, so both the position and the item id can be read back from the row views.
		        TableRow tr = new TableRow(this);
		        tr.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		        tr.setId(i);
		        LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        
		        // Inflating with the row as root attaches the item layout to it and returns the
		        // row, which is then searched for the text view.
		        View rowItem = li.inflate(R.layout.list_dialog_item, tr);
		        MultilineTextView tv = (MultilineTextView)rowItem.findViewById(R.id.tableRowItemText);
		        tv.setMaxLines(2);
		                
		        tv.setText(items.get(i).getTitle());
		        
		        //check for arrows		       		        
		        if(items.get(i).showArrow()){
		        	if(useLightTheme){
		        		// The arrow drawable goes in the text view's right-hand drawable slot and
		        		// is picked to match the theme.
		        		tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ab_back_holo_light, 0);			        	
			        }else{
			        	tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ab_back_holo_dark, 0);			        	
			        }
		        }		        
		        
		        //set ontouch events to mimic dialog button behaviour
		        tr.setOnTouchListener(new ListDialogItemOnTouchListener(this, highlightColor));	        
		        
		        //add items id to textview
		        tv.setTag(items.get(i).getId());
		
		        tableLayout.addView(tr, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		        
		        // Dividers go only between rows, so three items get two dividers. In the dark
		        // theme, a divider keeps the color from its layout.
		        if(i<items.size()-1){
		        	//check theme for list divider color  
		        	View divider = li.inflate(R.layout.table_layout_divider, tableLayout, false);
		        	if(useLightTheme){
		        		divider.setBackgroundColor(getResources().getColor(R.color.list_divider_light));
		        	}		        	
		        	tableLayout.addView(divider);
		        }
			}//end of for	
	    }else{
	    	//use a listview if there are 20 or more items
	    	ListView list = (ListView)findViewById(R.id.list);
	    	
	    	//check if an image path is given
			if(!TextUtils.isEmpty(imagePath)){				
				// The header is added before setAdapter, which older ListView versions require.
				list.addHeaderView(createImageHeaderList(imagePath, showImageOutline));
			}
	    	
	    	//set listview adapter
	    	list.setAdapter(new ListDialogAdapter(this, R.layout.list_dialog_item, items, useLightTheme, highlightColor));	    	
	    }	   		
		
		negativeButton.setOnTouchListener(new NegativeButtonOnTouchListener(this, highlightColor));
	}
	
	private void setImageHeaderTable(String imagePath, boolean showImageOutline){
		ScalableImageView image = (ScalableImageView)findViewById(R.id.image);
		View imageDivider = findViewById(R.id.imageDivider);
		
		// Either view may be absent from the inflated layout; in that case no image is shown.
		if(image != null && imageDivider != null){
			setImage(image, imageDivider, imagePath, showImageOutline);
		}
	}
	
	private View createImageHeaderList(String imagePath, boolean showImageOutline){
		LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because ListView.addHeaderView attaches it.
		View header = li.inflate(R.layout.list_header, null);
		
		ScalableImageView image = (ScalableImageView)header.findViewById(R.id.image);
		View imageDivider = header.findViewById(R.id.imageDivider);
		
		setImage(image, imageDivider, imagePath, showImageOutline);
				
		return header;
	}
	
	private void setImage(ScalableImageView image, View imageDivider, String imagePath, boolean showImageOutline){
		if(!TextUtils.isEmpty(imagePath)){
			//check if image outline should be shown
			if(!showImageOutline){
				// Without the outline, the image loses its background and padding, so the bitmap
				// fills the view edge to edge.
				image.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				image.setPadding(0, 0, 0, 0);
			}

			//show the image
			image.setVisibility(View.VISIBLE);
			imageDivider.setVisibility(View.VISIBLE);
			
			// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so a 1000 x 1000 image
			// takes about 2 MB rather than 4 MB. The purgeable flags let platforms that honor them
			// reclaim and re-decode the pixels.
			Options options=new Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inPreferredConfig= Bitmap.Config.RGB_565;
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
			
			//if the image is null, hide the image view
			if(bitmap != null){
				image.setImageBitmap(bitmap);
				// Only a successfully decoded image becomes clickable.
				image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//close the dialog, cause a click on the image occurred
						Intent data = new Intent();						
						data.putExtra("imageClicked", true);
						setResult(RESULT_OK,data);
						finish();
					}
				});							
			}else{
				// A path that fails to decode hides the image and its divider, the same as no
				// path.
				image.setVisibility(View.GONE);
				imageDivider.setVisibility(View.GONE);
			}
			
		}else{
			image.setVisibility(View.GONE);
			imageDivider.setVisibility(View.GONE);
		}
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
		// Consumes unhandled touches without the base Activity handling, so a touch outside the
		// dialog does not close it.
		return true;
    }
}
