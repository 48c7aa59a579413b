/*
 * Gson maps the "result" array to a list of MyCommentItem entries, one per comment. Each entry
 * holds the account, name, mobile, star rating, start and end times, count, publish date, comment
 * text, image, head URL and chef name and star, plus a list of service-area entries. Every scalar
 * field is a String, including Star, Count and ChefStar, so callers must parse any number they
 * need. All accessors pass straight through to the public fields.
 */
package com.evbedex.cooke.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyCommentListInfo extends ServiceResult implements Serializable {
	@SerializedName("result")
	public List<MyCommentItem> result;

	
	
	public List<MyCommentItem> getResult() {
		return result;
	}

	public void setResult(List<MyCommentItem> result) {
		this.result = result;
	}



	/**
	 * This is an inner class that extends ServiceResult, so each comment entry carries the
	 * ServiceResult fields alongside its own.
	 */
	public class MyCommentItem extends ServiceResult {
		@SerializedName("ID")
		public String ID;
		@SerializedName("Acc")
		public String Acc;
		@SerializedName("Name")
		public String Name;
		@SerializedName("mobile")
		public String mobile;
		@SerializedName("Star")
		public String Star;
		@SerializedName("stime")
		public String stime;
		@SerializedName("etime")
		public String etime;
		@SerializedName("Count")
		public String Count;
		/**
		 * The list uses this file's own nested area type, which is a separate class from
		 * OrderDetailInfo.area even though both map ID and Name.
		 */
		@SerializedName("ServiceArea")
		public List<area> ServiceArea;
		@SerializedName("PublishDate")
		public String PublishDate;
		/**
		 * The JSON key is all upper case, COMMENT, and Gson matches names by case, so "comment" in
		 * the response would be left null.
		 */
		@SerializedName("COMMENT")
		public String COMMENT;
		@SerializedName("Img")
		public String Img;
		@SerializedName("sInfo")
		public String sInfo;
		@SerializedName("HeadUrl")
		public String HeadUrl;
		@SerializedName("ChefName")
		public String ChefName;
		/**
		 * ChefStar is a String while OrderDetailInfo keeps star as an int, so ratings arrive in
		 * different types depending on the entity.
		 */
		@SerializedName("ChefStar")
		public String ChefStar;
		public String getID() {
			return ID;
		}

		public void setID(String ID) {
			this.ID = ID;
		}

		public String getAcc() {
			return Acc;
		}

		public void setAcc(String acc) {
			Acc = acc;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getStar() {
			return Star;
		}

		public void setStar(String star) {
			Star = star;
		}

		public String getStime() {
			return stime;
		}

		public void setStime(String stime) {
			this.stime = stime;
		}

		public String getEtime() {
			return etime;
		}

		public void setEtime(String etime) {
			this.etime = etime;
		}

		public String getCount() {
			return Count;
		}

		public void setCount(String count) {
			Count = count;
		}

		public List<area> getServiceArea() {
			return ServiceArea;
		}

		public void setServiceArea(List<area> serviceArea) {
			ServiceArea = serviceArea;
		}

		public String getPublishDate() {
			return PublishDate;
		}

		public void setPublishDate(String publishDate) {
			PublishDate = publishDate;
		}

		public String getCOMMENT() {
			return COMMENT;
		}

		public void setCOMMENT(String COMMENT) {
			this.COMMENT = COMMENT;
		}

		public String getImg() {
			return Img;
		}

		public void setImg(String img) {
			Img = img;
		}

		public String getsInfo() {
			return sInfo;
		}

		public void setsInfo(String sInfo) {
			this.sInfo = sInfo;
		}

		public String getHeadUrl() {
			return HeadUrl;
		}

		public void setHeadUrl(String headUrl) {
			this.HeadUrl = headUrl;
		}

		public String getChefName() {
			return ChefName;
		}

		public void setChefName(String chefName) {
			this.ChefName = chefName;
		}

		public String getChefStar() {
			return ChefStar;
		}

		public void setChefStar(String chefStar) {
			this.ChefStar = chefStar;
		}

		/**
		 * Nested two levels deep, so each area instance belongs to a MyCommentItem, which in turn
		 * belongs to a MyCommentListInfo.
		 */
		public class area extends ServiceResult implements Serializable {
			@SerializedName("ID")
			public String ID;
			@SerializedName("Name")
			public String Name;

			public String getID() {
				return ID;
			}

			public void setID(String ID) {
				this.ID = ID;
			}

			public String getName() {
				return Name;
			}

			public void setName(String name) {
				this.Name = name;
			}
		}
	}
}
