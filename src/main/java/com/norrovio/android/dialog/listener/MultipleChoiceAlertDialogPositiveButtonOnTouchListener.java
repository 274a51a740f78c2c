package com.norrovio.android.dialog.listener;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.norrovio.android.dialog.R;
import com.norrovio.android.dialog.constant.DialogConstants;
import com.norrovio.android.dialog.adapter.MultipleChoiceListAdapter;

import java.util.ArrayList;

/**
 * Defines an onTouch-event that can be assigned to any View.<br>
 * The event determines whether the touch at the view started and stopped.<br>
 * If this is the case, then the activity is closed and a return value 
 * containing positive return code is set to the requested activity.<br>
 * It can be used in any activity.
 * 
 *
 */
public class MultipleChoiceAlertDialogPositiveButtonOnTouchListener implements
	View.OnTouchListener {
	/**
     * The activity  the listener is defined in
     */
	private Activity mActivity;
	
	/**
     * The color how the view should be highlighted while pressing
     */
	private int mHighlightColor;
	
	/**
	 * The number of items of the dialog<br><br>
	 * If this value is lower than 20 ended the dialog was shown as TableLayout
	 * else the dialog was shown as ListView 
	 */
	private int mItemSize;
	
	/**
	 * Whether the current gesture is still over the button. Cleared when a move leaves its bounds
	 * and reset on ACTION_DOWN.
	 */
	private boolean isOverView = true;
	
	/**
	 * Constructor
	 * 
	 * @param activity The activity  the listener is defined in
	 * @param highlightColor The color how the view should be highlighted while pressing
	 * @param itemSize The number of items of the dialog
	 */
	public MultipleChoiceAlertDialogPositiveButtonOnTouchListener(Activity activity, 
			int highlightColor, int itemSize) {
		mActivity = activity;
		mHighlightColor = highlightColor;
		mItemSize = itemSize;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int height = view.getHeight();
		int width = view.getWidth();
		
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			view.setBackgroundColor(mActivity.getResources().getColor(
					mHighlightColor));
			isOverView = true;
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if(event.getX() < 0 || 
					event.getX() > width || 
					event.getY() < 0 || 
					event.getY() > height){

				TypedValue tv = new TypedValue();
				mActivity.getTheme().resolveAttribute(R.attr.dialogBackground, tv, true);
				view.setBackgroundColor(mActivity.getResources().getColor(tv.resourceId));
				
				isOverView = false;
		    }
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			if(isOverView){
				
				// Left empty when nothing is checked. The result is still RESULT_OK.
				ArrayList<Integer> checkedIds = new ArrayList<Integer>();
				// The threshold of 20 must match the dialog's layout choice. Below 20 the items
				// are rows in tableLayout1, otherwise a ListView backed by
				// MultipleChoiceListAdapter.
				if(mItemSize < DialogConstants.MAX_ITEMS){
					
					TableLayout tableLayout = (TableLayout) 
							mActivity.findViewById(R.id.tableLayout1);
					
					CheckedTextView ctv;
					TableRow row;
					int childCount = tableLayout.getChildCount();
					// index counts only children that contain tableRowItemText, so checkedIds
					// holds item positions, not child indices. With children [other, item, item]
					// and the second item checked, the stored value is 1, not 2.
					int index = 0;
					for(int i = 0; i < childCount; i++){
						// Every child of tableLayout1 must be a TableRow, or this cast throws.
						row = (TableRow) tableLayout.getChildAt(i);
						ctv = (CheckedTextView) row.findViewById(R.id.tableRowItemText);
						if(ctv != null){
							if(ctv.isChecked()){
								checkedIds.add(index);
							}
							index++;
						}
					}
				}
				else{
					ListView list = (ListView) mActivity.findViewById(R.id.list);
					MultipleChoiceListAdapter adapter = 
							(MultipleChoiceListAdapter) list.getAdapter();
					
					// Selection is read from the adapter rather than from views, because a
					// ListView only holds views for visible rows.
					checkedIds.addAll(adapter.getSelectedItems());
				}

				TypedValue tv = new TypedValue();
				mActivity.getTheme().resolveAttribute(R.attr.dialogBackground, tv, true);
				view.setBackgroundColor(mActivity.getResources().getColor(tv.resourceId));
				
				Intent data = new Intent();
				// Positions of the checked items. The table branch adds them in ascending order.
				data.putExtra("selectedItems", checkedIds);
				mActivity.setResult(Activity.RESULT_OK, data);
				mActivity.finish();
				
			}
		}
		// Consumes every event so ACTION_UP is delivered to this view.
		return true;
	}
}
