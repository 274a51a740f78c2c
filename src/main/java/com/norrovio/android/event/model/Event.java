/*
 * Event record holding a name, a description, image URLs with matching data strings, online and
 * event time bounds, title colors and two flags. It is a plain bean whose fields are protected so
 * subclasses can read them directly, and toString lists most fields one per line.
 */
package com.norrovio.android.event.model;

public class Event{
	
	protected Long id;
	protected String name;
	protected String description;
	/**
	 * Each image has a URL field and a separate data field; the setters for one never touch the
	 * other, so both must be set independently.
	 */
	protected String routeMapImageUrl;
	protected String routeMapImageData;
	protected String logoUrl;
	protected String logoData;
	protected String iconUrl;
	protected String iconData;
	/**
	 * The four time bounds are boxed Longs, so they are null until set and callers unboxing them
	 * must check for null first.
	 */
	protected Long onlineStart;
	protected Long onlineEnd;
	protected Long eventStart;
	protected Long eventEnd;
	protected String titleFontColor;
	protected String titleBgColor;
	/**
	 * Both flags default to false when the no-argument constructor is used.
	 */
	protected boolean hasContent;
	protected boolean deleted;
	
	/**
	 * All fields start null or false, and no setter validates its input.
	 */
	public Event() {}
	
	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	public String getRouteMapImageUrl() {
		return routeMapImageUrl;
	}

	public void setRouteMapImageUrl(String routeMapImageUrl) {
		this.routeMapImageUrl = routeMapImageUrl;
	}
	
	public String getLogoUrl() {
		return logoUrl;
	}
	
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}
	
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	
	public Long getOnlineStart() {
		return onlineStart;
	}
	
	public void setOnlineStart(Long onlineStart) {
		this.onlineStart = onlineStart;
	}
	
	public Long getOnlineEnd() {
		return onlineEnd;
	}
	
	public void setOnlineEnd(Long onlineEnd) {
		this.onlineEnd = onlineEnd;
	}
	
	public Long getEventStart() {
		return eventStart;
	}
	
	public void setEventStart(Long eventStart) {
		this.eventStart = eventStart;
	}
	
	public Long getEventEnd() {
		return eventEnd;
	}
	
	public void setEventEnd(Long eventEnd) {
		this.eventEnd = eventEnd;
	}

	public String getTitleFontColor() {
		return titleFontColor;
	}

	public void setTitleFontColor(String titleFontColor) {
		this.titleFontColor = titleFontColor;
	}

	public String getTitleBgColor() {
		return titleBgColor;
	}

	public void setTitleBgColor(String titleBgColor) {
		this.titleBgColor = titleBgColor;
	}
	public boolean isHasContent() {
		return hasContent;
	}

	public void setHasContent(boolean hasContent) {
		this.hasContent = hasContent;
	}

	/**
	 * deleted is only stored here; nothing in this class filters on it.
	 */
	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * Leaves out the three data fields; null values print as the text null.
	 */
	public String toString() {
		String s = "id=" + this.id + "\n";
		s += "name=" + this.name + "\n";
		s += "description=" + this.description + "\n";
		s += "routeMapMmageUrl=" + this.routeMapImageUrl + "\n";
		s += "logoUrl=" + this.logoUrl + "\n";
		s += "iconUrl=" + this.iconUrl + "\n";
		s += "onlineStart=" + this.onlineStart + "\n";
		s += "onlineEnd=" + this.onlineEnd + "\n";
		s += "eventStart=" + this.eventStart + "\n";
		s += "eventEnd=" + this.eventEnd + "\n";
		s += "titleFontColor=" + this.titleFontColor + "\n";
		s += "titleBgColor=" + this.titleBgColor + "\n";
		s += "hasContent=" + this.hasContent + "\n";
		s += "deleted=" + this.deleted + "\n";
		
		return s;
	}

    public String getRouteMapImageData() {
        return routeMapImageData;
    }

    public void setRouteMapImageData(String routeMapImageData) {
        this.routeMapImageData = routeMapImageData;
    }

    public String getLogoData() {
        return logoData;
    }

    public void setLogoData(String logoData) {
        this.logoData = logoData;
    }

    public String getIconData() {
        return iconData;
    }

    public void setIconData(String iconData) {
        this.iconData = iconData;
    }
}
