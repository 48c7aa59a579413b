package com.evbedex.cooke.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Common part of every server reply: "recode" (0 = done) and "msg". Every parsed reply class
 * extends it, so callbacks receive a ServiceResult and cast it to the class they asked for.
 */
public class ServiceResult implements Serializable {
	/**
	 * Gson leaves this int at 0 when the key is missing, so such a reply reads as done.
	 */
	@SerializedName("recode")
	private int recode;
	@SerializedName("msg")
	private String msg;

	public int getRecode() {
		return recode;
	}

	public String getMsg() {
		return msg;
	}
}
