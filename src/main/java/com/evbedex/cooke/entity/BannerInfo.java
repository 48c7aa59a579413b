package com.evbedex.cooke.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Holder of the banner entry type; banners arrive inside a provider's "Ad" list.
 */
public class BannerInfo extends ServiceResult {

	/**
	 * TypeValue is "id,type,ty" when Type is Constant.CHEFDETAIL; Action is the message type
	 * opened otherwise.
	 */
	public class banner {
		/**
		 * All four stay the raw JSON strings; nothing here splits TypeValue or checks Type.
		 */
		@SerializedName("ImgUrl")
		public String ImgUrl;
		@SerializedName("Type")
		public String Type;
		@SerializedName("TypeValue")
		public String TypeValue;
		@SerializedName("Action")
		public String Action;

		public String getImgUrl() {
			return ImgUrl;
		}

		public String getType() {
			return Type;
		}

		public String getTypeValue() {
			return TypeValue;
		}

		public String getAction() {
			return Action;
		}
	}
}
