/*
 * Extends Event with an update time and four child lists: modules, item links, attachments and
 * external links. Each setter stores the caller's list reference as is, with no copy, so later
 * changes made through either reference show in both.
 */
package com.norrovio.android.event.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One event with everything the event data download carries. The lists start empty, so an
 * answer that leaves a key out reads as an empty list.
 */
public class EventData extends Event {

	/**
	 * Null until setUpdateTimestamp is called, because no default is given.
	 */
	private Date updateTimestamp;
	private List<Module> modules = new ArrayList<Module>();
	private List<ItemLink> itemLinks = new ArrayList<ItemLink>();
	private List<Attachment> attachments = new ArrayList<Attachment>();
	private List<ExternalLink> externalLinks = new ArrayList<ExternalLink>();

	public EventData() {}

	public Date getUpdateTimestamp() {
		return updateTimestamp;
	}

	public void setUpdateTimestamp(Date updateTimestamp) {
		this.updateTimestamp = updateTimestamp;
	}

	public List<Module> getModules() {
		return modules;
	}

	/**
	 * Passing null replaces the starting empty list, and getModules then returns null. The same
	 * holds for the other three list setters.
	 */
	public void setModules(List<Module> modules) {
		this.modules = modules;
	}

	public List<ItemLink> getItemLinks() {
		return itemLinks;
	}

	public void setItemLinks(List<ItemLink> itemLinks) {
		this.itemLinks = itemLinks;
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<Attachment> attachments) {
		this.attachments = attachments;
	}

	public List<ExternalLink> getExternalLinks() {
		return externalLinks;
	}

	public void setExternalLinks(List<ExternalLink> externalLinks) {
		this.externalLinks = externalLinks;
	}
}
