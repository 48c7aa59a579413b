package com.evbedex.cooke.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson mapping of the district list; the districts are cached by Config with Java serialization.
 */
public class DistrectsInfo extends ServiceResult {
	/**
	 * Null when the reply has no "result" key.
	 */
	@SerializedName("result")
	public List<District> result;

	public List<District> getResult() {
		return result;
	}

	/**
	 * District is a non-static inner class, so serializing it for Config also writes its enclosing
	 * DistrectsInfo.
	 */
	public class District implements Serializable {
		@SerializedName("ID")
		public String ID;
		@SerializedName("Name")
		public String Name;

		public String getID() {
			return ID;
		}

		public String getName() {
			return Name;
		}
	}
}
