/*
 * Extends Item with contact and status data for a party: phone, email, web URL, status image URL
 * and data, a premium flag and a section title. It saves through DatabaseUpdater.updatePartyItem,
 * and ReferentItem builds on it.
 */
package com.norrovio.android.event.model;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.norrovio.android.event.sync.DatabaseUpdater;

import java.util.List;

public class PartyItem extends Item {
	
	/**
	 * Phone, isPremium, sectionTitle and statusImageData have accessors but are not written by
	 * this toString.
	 */
	private String phone;
	private String email;
	private String webUrl;
	private String statusImageUrl;
	/**
	 * The getter is isPremium and the setter is setPremium, following the JavaBean pattern for
	 * booleans.
	 */
	private boolean isPremium;
	private String sectionTitle;
	/**
	 * A string payload kept next to statusImageUrl; this class does not link the two.
	 */
	private String statusImageData;
	
	/**
	 * Writes the inherited mapCoordinates, categories and addresses along with email, webUrl and
	 * statusImageUrl, one newline-terminated key=value line each; null values print as "null".
	 */
	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append("id="+getId()+"\n");
		ret.append("shortTitle="+getShortTitle()+"\n");
		ret.append("mapCoordinates="+getMapCoordinates()+"\n");
		ret.append("exhibitionStand="+getExhibitionStand()+"\n");
		ret.append("content="+getContent()+"\n");
		ret.append("title="+getTitle()+"\n");
		ret.append("categories="+getCategories()+"\n");
		ret.append("email="+email+"\n");
		ret.append("addresses="+getAddresses()+"\n");
		ret.append("description="+getDescription()+"\n");
		ret.append("subtitle="+getSubtitle()+"\n");
		ret.append("relImageUrl="+getRelImageUrl()+"\n");
		ret.append("webUrl="+webUrl+"\n");
		ret.append("statusImageUrl="+statusImageUrl+"\n");
		ret.append("imageUrl="+getImageUrl()+"\n");
		ret.append("deleted="+isDeleted()+"\n");		
		return ret.toString();
	}
	
	/**
	 * Sends this item to DatabaseUpdater.updatePartyItem with the ids, context and shared ops
	 * list. Subclasses such as ReferentItem override this to use their own updater method.
	 */
	@Override
	public void updateItem(long eventId, long groupId, Context context, List<ContentProviderOperation> ops) throws Exception{
		DatabaseUpdater.updatePartyItem(eventId, groupId, this, context, ops);
	}
	
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getWebUrl() {
		return webUrl;
	}
	
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
	
	public String getStatusImageUrl() {
		return statusImageUrl;
	}
	
	public void setStatusImageUrl(String statusImageUrl) {
		this.statusImageUrl = statusImageUrl;
	}
	
	public boolean isPremium() {
		return isPremium;
	}

	public void setPremium(boolean isPremium) {
		this.isPremium = isPremium;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}

	public String getStatusImageData() {
		return statusImageData;
	}

	public void setStatusImageData(String statusImageData) {
		this.statusImageData = statusImageData;
	}
}
