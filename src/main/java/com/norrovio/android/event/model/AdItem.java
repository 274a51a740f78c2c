/*
 * Ad model that extends Item with a placement location, type, link id, web URL and a counter. It
 * can be serialized, prints both its own and inherited fields in toString, and hands itself to
 * DatabaseUpdater to be persisted.
 */
package com.norrovio.android.event.model;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.norrovio.android.event.sync.DatabaseUpdater;

import java.io.Serializable;
import java.util.List;

public class AdItem extends Item implements Serializable {
    private static final long serialVersionUID = -3341542001064837280L;
    /**
     * Starts at 1, and setCounter keeps it at 1 or above.
     */
    private int counter = 1;
	private String location;
	private String type;
	private long linkId;
	private String webUrl;
	
	public AdItem() {}

    /**
     * Builds one key=value line per field, mixing the inherited getters with the fields declared
     * here.
     */
    public String toString() {
		String s = "id=" + this.getId() + "\n";
		s += "location=" + this.location + "\n";
		s += "type=" + this.type + "\n";
		s += "linkId=" + this.linkId + "\n";
		s += "shortTitle=" + this.getShortTitle() + "\n";
		s += "description=" + this.getDescription() + "\n";
		s += "subtitle=" + this.getSubtitle() + "\n";
		s += "exhibitionStand=" + this.getExhibitionStand() + "\n";
		s += "content=" + this.getContent() + "\n";
		s += "title=" + this.getTitle() + "\n";
		s += "relImageUrl=" + this.getRelImageUrl() + "\n";
		s += "webUrl=" + this.webUrl + "\n";
		s += "imageUrl=" + this.getImageUrl() + "\n";
		s += "deleted=" + this.isDeleted() + "\n";
		
		return s;
	}

	@Override
	public void updateItem(long eventId, long groupId, Context context, List<ContentProviderOperation> operations) throws Exception {
		DatabaseUpdater.updateAdItem(eventId, groupId, this, context, operations);
	}

    public int getCounter() {
        return counter;
    }

    /**
     * Only positive values are accepted; others are ignored.
     */
    public void setCounter(int counter) {
        // Example: setCounter(0) or setCounter(-2) leaves the value unchanged, while setCounter(3)
        // stores 3.
        if (counter > 0) {
            this.counter = counter;
        }
    }
	
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public long getLinkId() {
		return linkId;
	}
	public void setLinkId(long linkId) {
		this.linkId = linkId;
	}
	public String getWebUrl() {
		return webUrl;
	}
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
}
