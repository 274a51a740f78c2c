/*
 * Serializable bean for a contact person. It holds an id, name, short title, subtitle, division,
 * phone, email, web URL, image URL, image data, description, a deleted flag, a selected flag and a
 * list of addresses. Every field starts at its default of null, 0 or false. Each setter stores the
 * value or list reference as given, with no validation or copying. Serializing a person writes all
 * of these fields, including the address list and its elements.
 */
package com.norrovio.android.event.model;

import java.io.Serializable;
import java.util.List;

public class Person implements Serializable {

	/**
	 * Defaults to 0 until setId is called.
	 */
	private long id;
	private String shortTitle;
	private String phone;
	private String division;
	private String email;
	private String description;
	private String name;
	private String subtitle;
	private String webUrl;
	private String imageUrl;
	private String imageData;
	private boolean deleted;
	/**
	 * Defaults to false and changes only through setSelected. Nothing here links it to deleted.
	 */
	private boolean selected;
	/**
	 * Null until set, so code that reads the addresses has to handle null as well as an empty
	 * list. When a person is serialized, this list's elements have to be serializable too.
	 */
	private List<Address> addresses;

	public Person() {}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDivision() {
		return division;
	}

	public void setDivision(String division) {
		this.division = division;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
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

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public List<Address> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<Address> addresses) {
		this.addresses = addresses;
	}
}
