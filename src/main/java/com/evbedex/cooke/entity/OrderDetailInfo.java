/*
 * Gson maps the full detail of one order. This covers the customer and chef details, service
 * times, status, amounts, a menu of PakeList.Pake entries and a list of service areas. Earnest,
 * UserID, ChefID, star, TableCount and TotleAmt are ints, so their JSON values must be numeric.
 * The remaining scalars are Strings. The accessors read and write the public fields directly, with
 * no checks.
 */
package com.evbedex.cooke.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrderDetailInfo extends ServiceResult {
	/**
	 * The menu reuses PakeList.Pake under the key "Menu", so each entry carries a name, price,
	 * type, an int Num and its own MealList.Meal list.
	 */
	@SerializedName("Menu")
	public List<PakeList.Pake> menu;
	@SerializedName("LaborCosts")
	public String LaborCosts;
	/**
	 * Earnest is an int while LaborCosts is a String, so the two money-like values need different
	 * handling.
	 */
	@SerializedName("Earnest")
	public int Earnest;
	@SerializedName("IDCardNO")
	public String IDCardNO;
	@SerializedName("UserName")
	public String UserName;
	/**
	 * The customer phone arrives under cusTele here, while OrderListInfo.OrderItem reads it from
	 * Phone.
	 */
	@SerializedName("cusTele")
	public String cusTele;

	@SerializedName("ID")
	public String ID;
	@SerializedName("UserID")
	public int UserID;
	@SerializedName("OrderType")
	public String OrderType;
	/**
	 * OrderTy is a separate key from OrderType, and each maps to its own field.
	 */
	@SerializedName("OrderTy")
	public String OrderTy;
	/**
	 * ChefID is an int here but a String in OrderListInfo.OrderItem, so the same chef identifier
	 * comes back in two types.
	 */
	@SerializedName("ChefID")
	public int ChefID;
	@SerializedName("ChefName")
	public String ChefName;
	@SerializedName("ChefUrl")
	public String ChefUrl;
	@SerializedName("ChefIDCard")
	public String ChefIDCard;
	/**
	 * The keys level and star are lower case while most others are capitalised. Gson matches them
	 * by exact case.
	 */
	@SerializedName("level")
	public String level;
	@SerializedName("star")
	public int star;
	@SerializedName("TableCount")
	public int TableCount;
	@SerializedName("OrderNO")
	public String OrderNO;
	@SerializedName("sInfo")
	public String sInfo;
	@SerializedName("sTime")
	public String sTime;
	@SerializedName("eTime")
	public String eTime;
	@SerializedName("Status")
	public String Status;
	/**
	 * The key is spelled TotleAmt and holds an int, while OrderListInfo.OrderItem reads a String
	 * from TotalAmt. These are two distinct JSON keys.
	 */
	@SerializedName("TotleAmt")
	public int TotleAmt;
	@SerializedName("ChangeFlag")
	public String ChangeFlag;
	@SerializedName("Desc")
	public String Desc;
	/**
	 * The type field is mapped from the key "type" independently of OrderType and OrderTy.
	 */
	@SerializedName("type")
	public String type;
	/**
	 * The list uses this file's own nested area class, not the one in MyCommentListInfo.
	 */
	@SerializedName("ServiceArea")
	public List<area> ServiceArea;

	public String getCusTele() {
		return cusTele;
	}

	public void setCusTele(String cusTele) {
		this.cusTele = cusTele;
	}

	public String getLaborCosts() {
		return LaborCosts;
	}

	public void setLaborCosts(String laborCosts) {
		this.LaborCosts = laborCosts;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		this.UserName = userName;
	}

	public String getIDCardNO() {
		return IDCardNO;
	}

	public void setIDCardNO(String IDCardNO) {
		this.IDCardNO = IDCardNO;
	}

	public List<area> getServiceArea() {
		return ServiceArea;
	}

	public void setServiceArea(List<area> serviceArea) {
		ServiceArea = serviceArea;
	}

	public int getEarnest() {
		return Earnest;
	}

	public void setEarnest(int earnest) {
		this.Earnest = earnest;
	}

	public List<PakeList.Pake> getMenu() {
		return menu;
	}

	public void setMenu(List<PakeList.Pake> menu) {
		this.menu = menu;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public String getOrderType() {
		return OrderType;
	}

	public void setOrderType(String orderType) {
		OrderType = orderType;
	}

	public String getOrderTy() {
		return OrderTy;
	}

	public void setOrderTy(String orderTy) {
		OrderTy = orderTy;
	}

	public int getChefID() {
		return ChefID;
	}

	public void setChefID(int chefID) {
		ChefID = chefID;
	}

	public String getChefName() {
		return ChefName;
	}

	public void setChefName(String chefName) {
		ChefName = chefName;
	}

	public String getChefUrl() {
		return ChefUrl;
	}

	public void setChefUrl(String chefUrl) {
		ChefUrl = chefUrl;
	}

	public String getChefIDCard() {
		return ChefIDCard;
	}

	public void setChefIDCard(String chefIDCard) {
		ChefIDCard = chefIDCard;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getTableCount() {
		return TableCount;
	}

	public void setTableCount(int tableCount) {
		TableCount = tableCount;
	}

	public String getOrderNO() {
		return OrderNO;
	}

	public void setOrderNO(String orderNO) {
		OrderNO = orderNO;
	}

	public String getsInfo() {
		return sInfo;
	}

	public void setsInfo(String sInfo) {
		this.sInfo = sInfo;
	}

	public String getsTime() {
		return sTime;
	}

	public void setsTime(String sTime) {
		this.sTime = sTime;
	}

	public String geteTime() {
		return eTime;
	}

	public void seteTime(String eTime) {
		this.eTime = eTime;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public int getTotleAmt() {
		return TotleAmt;
	}

	public void setTotleAmt(int totleAmt) {
		TotleAmt = totleAmt;
	}

	public String getChangeFlag() {
		return ChangeFlag;
	}

	public void setChangeFlag(String changeFlag) {
		ChangeFlag = changeFlag;
	}

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String desc) {
		Desc = desc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * This inner class extends ServiceResult, so each area instance is bound to an enclosing
	 * OrderDetailInfo.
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
