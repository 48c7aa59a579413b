package com.evbedex.cooke.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user, as the login reply carries it at top level; stored by Config as Gson JSON.
 * Role is Constant.USER or Constant.CHEF; ChefID is the provider a CHEF user acts for.
 */
public class User extends ServiceResult {
	/**
	 * Public fields so Gson can fill them; getId reads ID.
	 */
	@SerializedName("ID")
	public String ID;
	@SerializedName("Token")
	public String Token;
	@SerializedName("Role")
	public String Role;
	@SerializedName("ChefID")
	public String ChefID;
	@SerializedName("Name")
	public String Name;

	public String getId() {
		return ID;
	}

	public String getToken() {
		return Token;
	}

	/**
	 * Token is the one field with a setter.
	 */
	public void setToken(String token) {
		Token = token;
	}

	public String getRole() {
		return Role;
	}

	public String getChefID() {
		return ChefID;
	}

	public String getName() {
		return Name;
	}
}
