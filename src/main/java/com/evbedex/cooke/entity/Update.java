package com.evbedex.cooke.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the version check: the newest version name, what it brings and where to download it.
 */
public class Update extends ServiceResult {
	/**
	 * A version name, the same kind of value the check sends in its "version" field.
	 */
	@SerializedName("Version")
	private String Version;
	@SerializedName("Desc")
	private String Desc;
	@SerializedName("Url")
	private String Url;

	public String getVersion() {
		return Version;
	}

	public String getDesc() {
		return Desc;
	}

	public String getUrl() {
		return Url;
	}
}
