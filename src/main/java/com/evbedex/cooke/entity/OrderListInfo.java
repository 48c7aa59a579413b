/*
 * Gson maps the "result" array to a list of order summaries. Every field of OrderItem is a String,
 * including ChefID and TotalAmt, which OrderDetailInfo holds as an int ChefID and an int TotleAmt.
 * Code that moves values between the two entities must convert them. The getters and setters only
 * pass the public fields through.
 */
package com.evbedex.cooke.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderListInfo extends ServiceResult {
	@SerializedName("result")
	public List<OrderItem> result;

	public List<OrderItem> getResult() {
		return result;
	}

	public void setResult(List<OrderItem> result) {
		this.result = result;
	}

	/**
	 * This inner class extends ServiceResult, so each summary also carries the ServiceResult
	 * fields and needs an enclosing OrderListInfo to exist.
	 */
	public class OrderItem extends ServiceResult {
		@SerializedName("OrderNO")
		public String OrderNO;
		@SerializedName("UserName")
		public String UserName;
		/**
		 * The phone comes under Phone here, whereas OrderDetailInfo uses cusTele for the
		 * customer's number.
		 */
		@SerializedName("Phone")
		public String Phone;
		@SerializedName("ID")
		public String ID;
		@SerializedName("ChefID")
		public String ChefID;
		@SerializedName("ChefName")
		public String ChefName;
		@SerializedName("ChefUrl")
		public String ChefUrl;
		@SerializedName("sInfo")
		public String sInfo;
		@SerializedName("sTime")
		public String sTime;
		@SerializedName("eTime")
		public String eTime;
		@SerializedName("Status")
		public String Status;
		/**
		 * The key TotalAmt is read as a String, so a numeric JSON value is kept as its text and
		 * callers parse it before any arithmetic.
		 */
		@SerializedName("TotalAmt")
		public String TotalAmt;
		@SerializedName("ChangeFlag")
		public String ChangeFlag;
		@SerializedName("Desc")
		public String Desc;

		public String getOrderNO() {
			return OrderNO;
		}

		public void setOrderNO(String orderNO) {
			OrderNO = orderNO;
		}

		public String getUserName() {
			return UserName;
		}

		public void setUserName(String userName) {
			UserName = userName;
		}

		public String getPhone() {
			return Phone;
		}

		public void setPhone(String phone) {
			Phone = phone;
		}

		public String getID() {
			return ID;
		}

		public String getChefID() {
			return ChefID;
		}

		public String getChefName() {
			return ChefName;
		}

		public String getChefUrl() {
			return ChefUrl;
		}

		public String getsInfo() {
			return sInfo;
		}

		public String getsTime() {
			return sTime;
		}

		public String geteTime() {
			return eTime;
		}

		public String getStatus() {
			return Status;
		}

		public String getTotalAmt() {
			return TotalAmt;
		}

		public String getChangeFlag() {
			return ChangeFlag;
		}

		public String getDesc() {
			return Desc;
		}

		public void setID(String ID) {
			this.ID = ID;
		}

		public void setChefID(String chefID) {
			this.ChefID = chefID;
		}

		public void setChefName(String chefName) {
			this.ChefName = chefName;
		}

		public void setChefUrl(String chefUrl) {
			this.ChefUrl = chefUrl;
		}

		public void setsInfo(String sInfo) {
			this.sInfo = sInfo;
		}

		public void setsTime(String sTime) {
			this.sTime = sTime;
		}

		public void seteTime(String eTime) {
			this.eTime = eTime;
		}

		public void setStatus(String status) {
			Status = status;
		}

		public void setTotalAmt(String totalAmt) {
			TotalAmt = totalAmt;
		}

		public void setChangeFlag(String changeFlag) {
			ChangeFlag = changeFlag;
		}

		public void setDesc(String desc) {
			Desc = desc;
		}
	}
}
