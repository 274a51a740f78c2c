/*
 * Abstract serializable base for all item kinds. It holds the common texts, stand and sort fields,
 * two pairs of image fields, ordering, flags, and lists of persons, addresses, categories and map
 * coordinates. Every field starts at its default of null, 0 or false. Each setter stores the given
 * value or list reference unchanged, with no copy or check. Persistence is left to updateItem in
 * each subclass.
 */
package com.norrovio.android.event.model;

import android.content.ContentProviderOperation;
import android.content.Context;

import java.io.Serializable;
import java.util.List;

/**
 * Fields shared by all item kinds. Each subclass writes itself to the database in updateItem.
 */
public abstract class Item implements Serializable {

	private long id;
	private String title;
	private String subtitle;
	private String shortTitle;
	private String description;
	private String content;
	private String exhibitionStand;
	private String sortName;
	private String imageUrl;
	private String imageData;
	private String relImageUrl;
	private String relImageData;
	/**
	 * A long here, unlike the int position used by Group and Module.
	 */
	private long position;
	private boolean invisible;
	private boolean deleted;
	/**
	 * The list fields stay null until they are set. Serializing an item writes these lists too, so
	 * their elements have to be serializable, which Person is.
	 */
	private List<Person> persons;
	private List<Address> addresses;
	/**
	 * Starts null: the parser adds to an existing list only.
	 */
	private List<Category> categories;
	private List<MapCoordinate> mapCoordinates;

	/**
	 * Receives the ids of the owning event and group, a Context and a list of
	 * ContentProviderOperation passed in by the caller. The method returns nothing, and any
	 * failure leaves through the throws Exception clause.
	 */
	public abstract void updateItem(long eventId, long groupId, Context context, List<ContentProviderOperation> operations) throws Exception;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExhibitionStand() {
		return exhibitionStand;
	}

	public void setExhibitionStand(String exhibitionStand) {
		this.exhibitionStand = exhibitionStand;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageData() {
		return imageData;
	}

	public void setImageData(String imageData) {
		this.imageData = imageData;
	}

	public String getRelImageUrl() {
		return relImageUrl;
	}

	public void setRelImageUrl(String relImageUrl) {
		this.relImageUrl = relImageUrl;
	}

	public String getRelImageData() {
		return relImageData;
	}

	public void setRelImageData(String relImageData) {
		this.relImageData = relImageData;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public boolean isInvisible() {
		return invisible;
	}

	public void setInvisible(boolean invisible) {
		this.invisible = invisible;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public List<Person> getPersons() {
		return persons;
	}

	public void setPersons(List<Person> persons) {
		this.persons = persons;
	}

	public List<Address> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<Address> addresses) {
		this.addresses = addresses;
	}

	public List<Category> getCategories() {
		return categories;
	}

	/**
	 * Replaces the list reference, and passing null here clears any earlier list.
	 */
	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}

	public List<MapCoordinate> getMapCoordinates() {
		return mapCoordinates;
	}

	public void setMapCoordinates(List<MapCoordinate> mapCoordinates) {
		this.mapCoordinates = mapCoordinates;
	}
}
