/*
 * Carries two colour strings and the ids and names of one event and one module. Every value is
 * fixed by the constructor except moduleId.
 */
package com.norrovio.android.event.model;

import java.io.Serializable;

/**
 * The event and module a screen belongs to, passed between screens as "eventInfo".
 */
public class EventInfo implements Serializable {

	private String bgColor;
	private String fontColor;
	private String eventId;
	private String eventName;
	private String moduleId;
	private String moduleName;

	/**
	 * All six values are taken in this one call, and none of them is checked for null.
	 */
	public EventInfo(String bgColor, String fontColor, String eventId, String eventName, String moduleId, String moduleName) {
		this.bgColor = bgColor;
		this.fontColor = fontColor;
		this.eventId = eventId;
		this.eventName = eventName;
		this.moduleId = moduleId;
		this.moduleName = moduleName;
	}

	public String getBgColor() {
		return bgColor;
	}

	public String getFontColor() {
		return fontColor;
	}

	public String getEventId() {
		return eventId;
	}

	public String getEventName() {
		return eventName;
	}

	public String getModuleId() {
		return moduleId;
	}

	/**
	 * The only setter. It changes moduleId alone, so moduleName keeps the value given to the
	 * constructor.
	 */
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getModuleName() {
		return moduleName;
	}
}
