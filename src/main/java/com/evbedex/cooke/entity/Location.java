package com.evbedex.cooke.entity;

/**
 * Province and city of the device's position, as CookeApplication.getLocationMessage() finds them.
 */
public class Location {
	/**
	 * Not parsed by Gson; both fields stay null until the location lookup sets them.
	 */
	private String province;
	private String city;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
