package com.evbedex.cooke.entity;

/**
 * Only the type of an unused field in AddressAddActivity; the villages come from the districts.
 */
public class VillageInfo {

	/**
	 * Has no fields, so nothing can be parsed into it.
	 */
	public class Village {
	}
}
