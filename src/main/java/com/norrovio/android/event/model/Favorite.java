/*
 * Favorite entry keyed by event, item and module ids, with display strings, a start value, a
 * module position and an item type. Three constructors fill different subsets of these fields, and
 * the rest are plain accessors.
 */
package com.norrovio.android.event.model;

import com.norrovio.android.event.enumeration.ItemType;

public class Favorite {

    private int eventId;
    private int itemId;
    private int moduleId;
    private String title;
    private String subTitle;
    private String hallLabel;
    private String start;
    private int modulePosition;
    /**
     * itemType is set only by the full constructor or by setItemType.
     */
    private ItemType itemType;

    public Favorite(int eventId, int itemId, int moduleId) {
        this.eventId = eventId;
        this.itemId = itemId;
        this.moduleId = moduleId;
        // Display strings default to empty rather than null; modulePosition stays 0 and itemType
        // stays null.
        title = "";
        subTitle = "";
        hallLabel = "";
        start = "";
    }

	/**
	 * Works like the three-id constructor but keeps the given start, which may be null if the
	 * caller passes null.
	 */
	public Favorite(int eventId, int itemId, int moduleId, String start) {
		this.eventId = eventId;
        this.itemId = itemId;
        this.moduleId = moduleId;
        this.title = "";
        this.subTitle = "";
        this.hallLabel = "";
		this.start = start;
	}
    
    /**
     * Note the argument order: title, subTitle and hallLabel come before moduleId, unlike in the
     * other constructors.
     */
    public Favorite(int eventId, int itemId, String title, String subTitle, String hallLabel, int moduleId, int modulePosition, ItemType itemType) {
		this.eventId = eventId;
		this.itemId = itemId;
		this.moduleId = moduleId;
		this.modulePosition = modulePosition;
		this.title = title;
        this.hallLabel = hallLabel;
		this.subTitle = subTitle;
		this.itemType = itemType;
		// start is always empty after this constructor; set it later with setStart if needed.
		start = "";
	}

    public int getEventId() {
        return eventId;
    }

    public int getItemId() {
        return itemId;
    }

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getHallLabel() {
        return hallLabel;
    }

    public void setHallLabel(String hallLabel) {
        this.hallLabel = hallLabel;
    }

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

	public ItemType getItemType() {
		return itemType;
	}

	public void setItemType(ItemType itemType) {
		this.itemType = itemType;
	}

	public int getModulePosition() {
		return modulePosition;
	}

	public void setModulePosition(int modulePosition) {
		this.modulePosition = modulePosition;
	}
}
