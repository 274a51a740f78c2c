/*
 * Link record with a uuid, name, url, an open-internal flag, a list of item foreign keys and a
 * deleted flag; toString prints each of them on its own line.
 */
package com.norrovio.android.event.model;

import java.util.ArrayList;

public class ExternalLink {
	private String uuid;
	private String name;
	private String url;
	private boolean openInternal;
	/**
	 * Holds the ids of the items this link is attached to; it stays null until setItemFkList is
	 * called.
	 */
	private ArrayList<Long> itemFkList;
	private boolean deleted;

	public ExternalLink() {}

    public String toString() {
		String s = "uuid=" + uuid + "\n";
		// itemFkList must be set before toString runs, since it is dereferenced without a null
		// check.
		s += "item_fk=" + itemFkList.toString() + "\n";
		s += "name=" + this.name + "\n";
		s += "url=" + this.url + "\n";
		s += "openInternal=" + this.openInternal + "\n";
		s += "deleted=" + this.deleted + "\n";

		return s;
	}

	public boolean isDeleted() {
		return deleted;
	}
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public boolean isOpenInternal() {
		return openInternal;
	}
	public void setOpenInternal(boolean openInternal) {
		this.openInternal = openInternal;
	}
	public ArrayList<Long> getItemFkList() {
		return itemFkList;
	}
	public void setItemFkList(ArrayList<Long> itemFkList) {
		this.itemFkList = itemFkList;
	}
	
}
