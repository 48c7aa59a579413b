/*
 * Gson maps the response to a "ts" string and a "result" list of Section entries. Each entry holds
 * an sValue and eValue string pair, and the accessors only read and write these public fields.
 */
package com.evbedex.cooke.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Condition extends ServiceResult {
	@SerializedName("ts")
	public String ts;

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public List<Section> getResult() {
		return result;
	}

	public void setResult(List<Section> result) {
		this.result = result;
	}

	@SerializedName("result")
	public List<Section> result;

	/**
	 * Section is a non-static inner class, so each instance is tied to an enclosing Condition.
	 */
	public class Section implements Serializable {
		@SerializedName("sValue")
		public String sValue;
		@SerializedName("eValue")
		public String eValue;

		public String getsValue() {
			return sValue;
		}

		public void setsValue(String sValue) {
			this.sValue = sValue;
		}

		public String geteValue() {
			return eValue;
		}

		public void seteValue(String eValue) {
			this.eValue = eValue;
		}

	}

}
