/*
 * Shows full-text search results for a query taken from the launching intent. onCreate sets up the
 * list with a pinned section header and hands the intent to handleIntent, and onNewIntent does the
 * same. A view intent is relaunched as a new instance. Any other intent yields a query string,
 * which titles the action bar and feeds showResults. showResults reads matching rows from the
 * event provider, builds result items, drops repeated ids and binds them with the event info of
 * the first result's event.
 */
package com.norrovio.android.event.activity;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.norrovio.android.event.R;
import com.norrovio.android.event.adapter.SearchResultAdapter;
import com.norrovio.android.event.constant.CommonConstants;
import com.norrovio.android.event.eventprovider.EventProvider;
import com.norrovio.android.event.model.Event;
import com.norrovio.android.event.model.EventInfo;
import com.norrovio.android.event.model.SearchResultItem;
import com.norrovio.android.event.util.DatabaseAccessUtil;
import com.foound.widget.AmazingListView;

import java.util.ArrayList;
import java.util.HashSet;

public class SearchActivity extends AppCompatActivity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.searchresultlist);
        supportInvalidateOptionsMenu();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        LayoutInflater inflater = getLayoutInflater();
        AmazingListView listView = (AmazingListView) findViewById(android.R.id.list);
        // The header is inflated against the list so it gets the list's layout parameters, but it
        // is not attached; the list takes it as its pinned header instead.
        View mSectionHeader = inflater.inflate(R.layout.searchresultlist_section, listView, false);
        listView.setPinnedHeaderView(mSectionHeader);

        handleIntent(getIntent());
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
		handleIntent(intent);
	}

	/**
     * Handling intent data
     */
	private void handleIntent(Intent intent) {
	    
	    // A view intent is not handled here: the activity restarts itself with the same data and
	    // extras and then closes. The new intent has no action set, so that instance goes down the
	    // query branch.
	    if(Intent.ACTION_VIEW.equals(intent.getAction())) {
	        Intent i = new Intent(this, SearchActivity.class);
            i.setData(intent.getData());
            i.putExtras(intent);
            startActivity(i);
            finish();
	    } else {
	        // The query comes from the search extra, else from the user-typed extra, else the
	        // empty string, so showResults never gets null. An empty query builds the pattern
	        // "%%", which matches every row whose search text is not null.
	        String query = intent.getStringExtra(SearchManager.QUERY);
	        if (query == null) {
	            query = intent.getStringExtra(SearchManager.USER_QUERY);
	        }
	        if (query == null) {
	            query = "";
	        }
	        if(getSupportActionBar() != null) {
	            getSupportActionBar().setTitle(getString(R.string.searchTitle) + ": " + query);
	        }
	        showResults(query);
	    }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean returnValue = true;
    	// Handle item selection
    	switch (item.getItemId()){
            // The action bar's up button just closes this screen, returning to whatever lies
            // beneath it.
            case android.R.id.home:
                finish();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
    	}
        return returnValue;
	}

    /**
     * Display fts3 search results
     * @param query search text
     */
    private void showResults(String query) {
        ArrayList<SearchResultItem> searchResults = new ArrayList<SearchResultItem>();

        // Content
        ContentResolver resolver = getContentResolver();
        String[] projection = { "fts_id", "search_text", "module", "title", "event_id", "date", "subtitle", "content", "image_data" };
        // The match ignores case on both sides: SQL lowers the column and Java lowers the query.
        // For example, "Hall" becomes the pattern "%hall%" and matches any search text that
        // contains it.
        String selection = "LOWER(search_text) LIKE ?";
        String selLowerCase = "%" + query.toLowerCase() + "%";
        String[] selectionArgs = {selLowerCase};
        // Rows come sorted by module, so items of one module sit together and duplicate removal
        // keeps the first one in that order.
        Cursor cursor = resolver.query(EventProvider.FTS3_URI, projection, selection, selectionArgs, "module ASC");
        
        // Check result, inform user if empty
        RelativeLayout emptyResultsetContainer = (RelativeLayout) findViewById(R.id.emptyResultsetContainer);
        AmazingListView listView = (AmazingListView) findViewById(android.R.id.list);

        // A null cursor is handled like an empty one: the empty-state container is shown and the
        // list hidden. No adapter is set in that case, so the hidden list keeps any adapter it had
        // before.
        if(cursor != null && cursor.moveToFirst()) {
            emptyResultsetContainer.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        	
        	do {
        		SearchResultItem item = new SearchResultItem();
        		item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        		item.setFairId(cursor.getString(cursor.getColumnIndex("event_id")));
        		
        		// A numeric fts_id becomes the item's id. Any other value marks a feed entry,
        		// which gets RSS_ID and keeps the text from index 4 on as its private id; for
        		// example, a 10-character id yields its last 6 characters.
        		try {
        		    item.setId(Long.parseLong(cursor.getString(cursor.getColumnIndex("fts_id"))));
        		} catch (final NumberFormatException e) {
        		    item.setId(CommonConstants.RSS_ID);
        		    String id = cursor.getString(cursor.getColumnIndex("fts_id"));
        		    item.setPrivateId(id.substring(4, id.length()));
        		}
        		
        		item.setModuleId(cursor.getInt(cursor.getColumnIndex("module")));

        		// Only these entries read date, subtitle, content and image; items with a numeric
        		// id leave those fields unset.
        		if (item.getId() == CommonConstants.RSS_ID) {
	        		// entries without a numeric id carry their own display data
	        		item.setDate(cursor.getString(cursor.getColumnIndex("date")));
	        		item.setSubTitle(cursor.getString(cursor.getColumnIndex("subtitle")));
	        		item.setContent(cursor.getString(cursor.getColumnIndex("content")));
	        		item.setImage(cursor.getString(cursor.getColumnIndex("image_data")));
        		}
        		
        		searchResults.add(item);
        	} while(cursor.moveToNext());
        	cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            emptyResultsetContainer.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        if (searchResults.size() > 0) {
            // Every result is shown with the colors and name of the first row's event, which is
            // read before duplicates are removed.
            EventInfo eventInfo = getEventInfo(searchResults.get(0).getFairId());
            // Duplicates are decided by id; entries with id -1 (RSS) are all kept.
            searchResults = checkForDublicates(searchResults);
            SearchResultAdapter adapter = new SearchResultAdapter(this, searchResults, eventInfo);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Keeps the first item for each id, and every RSS entry (id -1), in the input order.
     */
    private ArrayList<SearchResultItem> checkForDublicates(ArrayList<SearchResultItem> searchResults) {
        // add returns false for an id already seen, so later repeats are dropped. RSS_ID is tested
        // first and is never added to the set. For example, ids 5, RSS, 5, RSS, 7 give 5, RSS,
        // RSS, 7.
        HashSet<Long> listToSet = new HashSet<Long>();

        ArrayList<SearchResultItem> newList = new ArrayList<SearchResultItem>();
        for(SearchResultItem item : searchResults){
            if(item.getId() == CommonConstants.RSS_ID || listToSet.add(item.getId())){
                newList.add(item);
            }
        }
        return newList;
    }

    /**
     * Retrieve EventInfo for EventId.
     * We just take the title colors and fair name from the database.
     *
     * @param eventId Id of event.
     *
     * @return Created EventInfo object for the event.
     */
    private EventInfo getEventInfo(String eventId) {
        // Only the title background color, the title font color, the id and the name fill the
        // EventInfo; its last two fields are empty strings.
        DatabaseAccessUtil dau = new DatabaseAccessUtil(getContentResolver());
        Event event = dau.getEventByEventId(eventId);
        return new EventInfo(event.getTitleBgColor(), event.getTitleFontColor(), eventId, event.getName(), "", "");
    }
}
