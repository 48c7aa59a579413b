/*
 * Gson maps the "result" array to a list of Coupon objects. Each holds an integer ID plus Type,
 * Content and ImgUrl strings. The fields are private, so other code reaches them only through the
 * getters and setters.
 */
package com.evbedex.cooke.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponList extends ServiceResult {

	@SerializedName("result")
	private List<Coupon> result;

	public void setResult(List<Coupon> result) {
		this.result = result;
	}

	public List<Coupon> getResult() {
		return result;
	}

	/**
	 * Coupon extends ServiceResult itself, so each item also carries the fields that ServiceResult
	 * declares.
	 */
	public class Coupon extends ServiceResult {
		/**
		 * ID is parsed as an int, unlike the String IDs in the other entities, so the JSON value
		 * must be numeric for Gson to read it.
		 */
		@SerializedName("ID")
		private int ID;
		@SerializedName("Type")
		private String Type;
		@SerializedName("Content")
		private String Content;
		@SerializedName("ImgUrl")
		private String ImgUrl;

		public void setID(int ID) {
			this.ID = ID;
		}

		public void setType(String Type) {
			this.Type = Type;
		}

		public void setContent(String Content) {
			this.Content = Content;
		}

		public void setImgUrl(String ImgUrl) {
			this.ImgUrl = ImgUrl;
		}

		public int getID() {
			return ID;
		}

		public String getType() {
			return Type;
		}

		public String getContent() {
			return Content;
		}

		public String getImgUrl() {
			return ImgUrl;
		}
	}
}
