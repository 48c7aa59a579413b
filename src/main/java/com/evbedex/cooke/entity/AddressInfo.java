package com.evbedex.cooke.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of the user's address list.
 */
public class AddressInfo extends ServiceResult {
	/**
	 * Stays null when the reply has no "result" key.
	 */
	@SerializedName("result")
	private List<Address> result;

	public List<Address> getResult() {
		return result;
	}
}
