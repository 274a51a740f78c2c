/*
 * Serializable data holder for a postal address, keeping an id, the address parts as separate
 * strings and a deleted flag. It has no behaviour beyond plain accessors. The no-argument
 * constructor leaves every string null, the id 0 and deleted false, so a caller must fill whatever
 * it later reads.
 */
package com.norrovio.android.event.model;

import java.io.Serializable;

public class Address implements Serializable {

	private long id;
	private String zip;
	private String pbox;
	private String state;
	private String town;
	private String country;
	private String houseNo;
	private String streetName;
	/**
	 * Nothing in this class filters on the flag; readers decide what a deleted address means.
	 */
	private boolean deleted;

	public Address() {}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getPbox() {
		return pbox;
	}

	public void setPbox(String pbox) {
		this.pbox = pbox;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getHouseNo() {
		return houseNo;
	}

	public void setHouseNo(String houseNo) {
		this.houseNo = houseNo;
	}

	public String getStreetName() {
		return streetName;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
