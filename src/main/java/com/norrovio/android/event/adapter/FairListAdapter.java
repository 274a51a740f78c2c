/*
 * Shows fairs, each a map of string fields, and on a tap checks the network before reporting back.
 * getView fills a row from its map and writes the fair id and the content flag into the row's text
 * views; onTouch reads those views back rather than the data list. A release on a row whose flag
 * is not "0" starts a NetworkTask. That task checks wifi and then mobile internet in the
 * background, then posts a message with a connection code and the fair id to the handler given to
 * the constructor. The detected type is held in one static field shared by all tasks.
 */
package com.norrovio.android.event.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.os.AsyncTaskCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.android.event.R;
import com.norrovio.android.event.util.EventTextUtils;
import com.norrovio.android.library.util.WifiConnectionFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class FairListAdapter extends ArrayAdapter<HashMap<String, String>> implements View.OnTouchListener {
    /**
     * Connection codes. NO_INTERNET and MOBILE_INTERNET are also sent as message codes, but wifi
     * is reported as UPDATE, so 0 never reaches the handler as what.
     */
    private static final int WIFI_INTERNET      = 0;
	private static final int NO_INTERNET        = 1;
    private static final int MOBILE_INTERNET    = 2;
	private static final int UPDATE             = 3;
	/**
	 * Static, so all adapters and tasks share it; each task writes it on a background thread and
	 * reads it back in its onPostExecute.
	 */
	private static int INTERNET_TYPE            = NO_INTERNET;
	
	private ArrayList<HashMap<String, String>> objects;
    private Context context;
    /**
     * Receives the connection result for a tapped fair; this adapter never handles the result
     * itself.
     */
    private Handler msgHandler;

    public FairListAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects, Handler msgHandler) {
		super(context, textViewResourceId, objects);
		
		this.context = context;
	    this.objects = objects;
	    this.msgHandler = msgHandler;
	}
	
	@Override
	public int getCount() {
	    // Count and items are read from the list passed in, the same list the superclass was
	    // given.
	    return objects.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
	    return objects.get(position);
	}
	
	@NonNull
    @Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder = null;
		if (convertView == null) {
			// create new view
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (vi != null) {
                convertView = vi.inflate(R.layout.fairlist_item, parent, false);
                if(convertView != null) {
					convertView.setOnTouchListener(this);

        	        holder = new ViewHolder();
					holder.itemImage = (ImageView) convertView.findViewById(R.id.fairListItemImage);
					holder.itemFair = (TextView) convertView.findViewById(R.id.fairListItemFair);
					holder.itemDate = (TextView) convertView.findViewById(R.id.fairListItemDate);
					holder.itemId = (TextView) convertView.findViewById(R.id.fairListItemId);
					holder.itemHasContent = (TextView) convertView.findViewById(R.id.fairListItemHasContent);
                    holder.disabled_overlay = convertView.findViewById(R.id.disable_overlay);

					convertView.setTag(holder);
				}
			}
		} else {
        	holder = (ViewHolder) convertView.getTag();
        }

    	HashMap<String, String> item = getItem(position);

		if (holder != null && item != null) {
        	String id = item.get("_id");
	        String name = item.get("name");
	        String eventStart = item.get("event_start");
			String eventEnd = item.get("event_end");

            // A fair icon is a local file path. With no path, or a file that cannot be decoded,
            // the image view is made invisible, so it keeps its space in the row.
            if (!EventTextUtils.isEmpty(item.get("icon_data"))) {
				holder.itemImage.setVisibility(View.VISIBLE);
                Bitmap icon = BitmapFactory.decodeFile(item.get("icon_data"));
                if(icon != null) {
                    holder.itemImage.setImageBitmap(icon);
                } else {
					holder.itemImage.setVisibility(View.INVISIBLE);
                }
			} else {
				holder.itemImage.setVisibility(View.INVISIBLE);
            }
            
            String hasContent = item.get("has_content");

            if (holder.itemId != null) {
        		if (!EventTextUtils.isEmpty(id)) {
    	        	holder.itemId.setText(id);
            	}
            }
        	
        	if (holder.itemFair != null) {
            	if (!EventTextUtils.isEmpty(name)) {
                	holder.itemFair.setText(name);
            	}
            }
            
            // When both dates are set, equal values show once and different ones as a range; for
            // example, start A and end B show "A - B". If either date is empty, the text is left
            // unchanged.
            if (holder.itemDate != null) {
                if (!EventTextUtils.isEmpty(eventStart) && !EventTextUtils.isEmpty(eventEnd)) {
		            if (eventStart.equals(eventEnd)) {
		                holder.itemDate.setText(eventStart);
		            } else {
		            	holder.itemDate.setText(eventStart + " - " + eventEnd);
		            }
            	}
            }
            
            // The flag is stored in the row's own view so that onTouch can read it. A flag of "0"
            // covers the row with the disabled overlay; any other value removes the overlay.
            if (holder.itemHasContent != null) {
            	if (!EventTextUtils.isEmpty(hasContent)) {
                	holder.itemHasContent.setText(hasContent);
                	
                	if (holder.disabled_overlay != null) {
						if ("0".equals(hasContent)) {
                            holder.disabled_overlay.setVisibility(View.VISIBLE);
                        } else {
                            holder.disabled_overlay.setVisibility(View.GONE);
                        }
                	}
            	}
            }
		}

		return convertView;
	}
	
	/**
     * We override the click behaviour through the parent list view and
     * listen to touch event (from the container) that contains a fair list
     * entry.
     * 
     * @param v The root view of the fair item.
     * @param event The motion event we listen to.
     */
	@SuppressLint("ClickableViewAccessibility")
    @Override
    public synchronized boolean onTouch(View v, MotionEvent event) {
    	// Stays false for a disabled row (flag "0"), so its touches pass on to the parent and no
    	// highlight or task follows.
    	boolean returnValue = false;

		TextView itemHasContent = (TextView) v.findViewById(R.id.fairListItemHasContent);
		String hasContent = "";
		if (itemHasContent != null) {
			hasContent = itemHasContent.getText().toString();
		}
		if (EventTextUtils.isEmpty(hasContent) || !"0".equals(hasContent)){
			LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.fairListItemLinearLayout);
		
			// highlight the touched entry and keep its padding
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
				// setBackgroundResource can replace the padding with that of the new background,
				// so the padding is read first and set again afterwards.
				int bottom = linearLayout.getPaddingBottom();
				int top = linearLayout.getPaddingTop();
				int right = linearLayout.getPaddingRight();
				int left = linearLayout.getPaddingLeft();
				
				linearLayout.setBackgroundResource(R.color.ListHighlight);
				linearLayout.setPadding(left, top, right, bottom);
			} else {
				// Up, cancel and any other action restore the normal background, with the same
				// padding handling.
				int bottom = linearLayout.getPaddingBottom();
				int top = linearLayout.getPaddingTop();
				int right = linearLayout.getPaddingRight();
				int left = linearLayout.getPaddingLeft();
				
				linearLayout.setBackgroundResource(R.color.background);
				linearLayout.setPadding(left, top, right, bottom);
			}
			
			// detect the connection type for the touched event
			if (event.getAction() == MotionEvent.ACTION_UP) {			
				// The fair id comes from the row's id text view. It must be a decimal integer,
				// because onPostExecute parses it into arg1.
				TextView tv = (TextView) v.findViewById(R.id.fairListItemId);
				String id = tv.getText().toString();
				// executeParallel runs the task on the thread pool, so quick successive taps start
				// checks that run at the same time.
				AsyncTaskCompat.executeParallel(new NetworkTask(), new String[]{id});
			}

			returnValue = true;
		}
    	// we do not need to handover the event to the parent list
    	return returnValue;
    }
	
	private class NetworkTask extends AsyncTask<String, Void, String> {
        /**
		 * Detect internet connection(s).
		 *
		 * @param args as String with the event id for server connection.
		 * @return The event id.
		 */
        @Override
		protected String doInBackground(String... args) {
			// Wifi is checked first, against the app's base URL; mobile is checked only if that
			// check fails.
			if(WifiConnectionFactory.hasWifiInternetConnection(context, context.getString(R.string.base_url))) {
				INTERNET_TYPE = WIFI_INTERNET;
			} else if (WifiConnectionFactory.hasMobileInternetConnection(context)) {
				INTERNET_TYPE = MOBILE_INTERNET;
			} else {
				INTERNET_TYPE = NO_INTERNET;
			}
			
			// The id passes through unchanged so that onPostExecute can attach it to the message.
			return args[0];
		}
		
		/**
		 * Reports the detected connection type together with the
		 * event id to the message handler.
		 * 
		 * @param result The event id at this point.
		 */
		@Override
		protected void onPostExecute(String result) {
			Message msg = new Message();
			
			// Wifi sends UPDATE, and the other types send their own code; each of these carries
			// the parsed fair id in arg1.
			switch (INTERNET_TYPE) {
			case WIFI_INTERNET:
				msg.what = UPDATE;
				msg.arg1 = Integer.parseInt(result);
				msgHandler.sendMessage(msg);
				break;
			case NO_INTERNET:
				msg.what = NO_INTERNET;
				msg.arg1 = Integer.parseInt(result);
				msgHandler.sendMessage(msg);
				break;
			case MOBILE_INTERNET:
				msg.what = MOBILE_INTERNET;
				msg.arg1 = Integer.parseInt(result);
				msgHandler.sendMessage(msg);
				break;
			// Fallback for any other stored value: an empty message with NO_INTERNET and no id.
			default:
				msgHandler.sendEmptyMessage(NO_INTERNET);
            }
        }
    }

    /**
     * Views are looked up once per inflated row. getView skips any that are null, so the layout
     * may omit them.
     */
    private static class ViewHolder {
	ImageView itemImage;
	TextView itemFair;
	TextView itemDate;
	TextView itemHasContent;
	TextView itemId;
    View disabled_overlay;
    }
}
