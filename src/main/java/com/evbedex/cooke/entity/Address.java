/*
 * Gson maps each field to the JSON key of the same name. The object carries recode and msg from
 * ServiceResult, so it can be read as a reply in its own right. The same object is also written as
 * JSON when an address is added or changed. Every field is a plain getter and setter with no
 * checks.
 */
package com.evbedex.cooke.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One of the user's addresses; also the whole reply of the default-address call. Default is "Y"
 * for the default address, "N" otherwise.
 */
public class Address extends ServiceResult {
	/**
	 * Server-side id of the address; modifyCommonAddressList also sends an id next to the JSON.
	 */
	@SerializedName("ID")
	private String ID;
	@SerializedName("UserID")
	private String UserID;
	@SerializedName("Name")
	private String Name;
	@SerializedName("Telephone")
	private String Telephone;
	@SerializedName("Province")
	private String Province;
	@SerializedName("City")
	private String City;
	@SerializedName("Village")
	private String Village;
	@SerializedName("AddDesc")
	private String AddDesc;
	/**
	 * Kept as text, so a test for the default address compares with "Y", not a boolean.
	 */
	@SerializedName("Default")
	private String Default;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getTelephone() {
		return Telephone;
	}

	public void setTelephone(String telephone) {
		Telephone = telephone;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		Province = province;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getVillage() {
		return Village;
	}

	public void setVillage(String village) {
		Village = village;
	}

	public String getAddDesc() {
		return AddDesc;
	}

	public void setAddDesc(String addDesc) {
		AddDesc = addDesc;
	}

	public String getDefault() {
		return Default;
	}

	public void setDefault(String aDefault) {
		Default = aDefault;
	}
}
