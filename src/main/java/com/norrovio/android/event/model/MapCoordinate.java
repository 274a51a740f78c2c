/*
 * Serializable record linking a coordinate entry to a map item, with a name, type, position,
 * target, public and deleted flags, and two coordinate strings; toString prints most fields one
 * per line.
 */
package com.norrovio.android.event.model;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and adding or
 * removing fields changes it.
 */
public class MapCoordinate implements java.io.Serializable {
	
	private long id;
	private long mapItemId;
    private String mapItemName;
    /**
     * position defaults to 0 and mapItemName to null until they are set.
     */
    private int position;
	private String name;
	private boolean target;
	private String type;
	private boolean deleted;
	private boolean pub;
	/**
	 * appCoords and gridCoords are stored as raw strings; nothing here parses or checks their
	 * format.
	 */
	private String appCoords;
	private String gridCoords;
	
	public MapCoordinate() {}

    /**
     * mapItemName and position are not printed.
     */
    public String toString() {
		String s = "id=" + this.id + "\n";
		s += "mapItemId=" + this.mapItemId + "\n";
		s += "name=" + this.name + "\n";
		s += "target=" + this.target + "\n";
		s += "type=" + this.type + "\n";
		s += "pub=" + this.pub + "\n";
		s += "appCoords=" + this.appCoords + "\n";
		s += "gridCoords=" + this.gridCoords + "\n";
		s += "deleted=" + this.deleted + "\n";

		return s;
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getMapItemId() {
		return mapItemId;
	}
	public void setMapItemId(long mapItemId) {
		this.mapItemId = mapItemId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isTarget() {
		return target;
	}
	public void setTarget(boolean target) {
		this.target = target;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public boolean isDeleted() {
		return deleted;
	}
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
	public boolean isPub() {
		return pub;
	}
	public void setPub(boolean pub) {
		this.pub = pub;
	}
	public String getAppCoords() {
		return appCoords;
	}
	public void setAppCoords(String appCoords) {
		this.appCoords = appCoords;
	}
	public String getGridCoords() {
		return gridCoords;
	}
	public void setGridCoords(String gridCoords) {
		this.gridCoords = gridCoords;
	}
    public String getMapItemName() {
        return mapItemName;
    }

    public void setMapItemName(String mapItemName) {
        this.mapItemName = mapItemName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
