/*
 * Specializes PartyItem for a person, adding academic, company, division and first and last name
 * fields. It overrides both toString and updateItem, so a referent is saved through
 * DatabaseUpdater.updateReferentItem instead of the party path, while still carrying the inherited
 * contact fields.
 */
package com.norrovio.android.event.model;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.norrovio.android.event.sync.DatabaseUpdater;

import java.util.List;

/**
 * All of PartyItem's accessors (phone, email, premium flag and others) are inherited, but only the
 * fields named in this toString are printed.
 */
public class ReferentItem extends PartyItem {
	
	private String academic;
	private String companyName;
	private String division;
	private String firstName;
	/**
	 * A separate field from MapItem's name; the two classes share no name field through Item.
	 */
	private String name;
	
	/**
	 * Replaces PartyItem's dump entirely rather than extending it, so email, webUrl and
	 * statusImageUrl are left out here while the person fields are added.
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
		ret.append("academic="+academic+"\n");
		ret.append("addresses="+getAddresses()+"\n");
		ret.append("description="+getDescription()+"\n");
		ret.append("subtitle="+getSubtitle()+"\n");
		ret.append("relImageUrl="+getRelImageUrl()+"\n");
		ret.append("companyName="+companyName+"\n");
		ret.append("division="+division+"\n");
		ret.append("firstName="+firstName+"\n");
		ret.append("name="+name+"\n");
		ret.append("imageUrl="+getImageUrl()+"\n");
		ret.append("deleted="+isDeleted()+"\n");		
		return ret.toString();
	}
	
	/**
	 * Overrides PartyItem.updateItem so that a referent goes to DatabaseUpdater.updateReferentItem
	 * and does not reach updatePartyItem. Exceptions propagate to the caller.
	 */
	@Override
	public void updateItem(long eventId, long groupId, Context context, List<ContentProviderOperation> ops) throws Exception{
		DatabaseUpdater.updateReferentItem(eventId, groupId, this, context, ops);
	}
	
	public String getAcademic() {
		return academic;
	}
	
	public void setAcademic(String academic) {
		this.academic = academic;
	}
	
	public String getCompanyName() {
		return companyName;
	}
	
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	
	public String getDivision() {
		return division;
	}
	
	public void setDivision(String division) {
		this.division = division;
	}
	
	public String getFirstName() {
		return firstName;
	}
	
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
}
