/*
 * The fields map to JSON keys through @SerializedName, including lowercase fields such as menu and
 * list. Several fields have setters but no getters, so Java code only writes them and they leave
 * the app through serialization. The two element types are inner classes. A caller therefore
 * creates them through an OrderSubmit instance, and each element keeps a reference to that
 * instance. Because the element classes are Serializable, Java serialization carries that instance
 * along with each element.
 */
package com.evbedex.cooke.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An order being placed: built by MenuLActivity or ServerMenuActvitiy, passed to OrderSetActivity
 * as an extra and sent to the server as Gson JSON. TotleAmt is text, Earnest an int; Menu holds
 * the chosen packages or dish groups with their counts, List the chosen tea-service dishes.
 */
public class OrderSubmit implements Serializable {
	/**
	 * The provider the order is placed with.
	 */
	@SerializedName("ChefID")
	private String ChefID;
	@SerializedName("UserID")
	private String UserID;
	@SerializedName("UserName")
	private String UserName;
	@SerializedName("AddressID")
	private String AddressID;
	/**
	 * Write-only from Java, like UserID, UserName, AddressID, ChangeFlag, Status and Desc: nothing
	 * here reads them back.
	 */
	@SerializedName("OrderNO")
	private String OrderNO;
	@SerializedName("Type")
	private String Type;
	/**
	 * Text, while Earnest is an int, so JSON carries the total as a string and the earnest as a
	 * number.
	 */
	@SerializedName("TotleAmt")
	private String TotleAmt;
	/**
	 * An int field defaults to 0, so an order whose earnest is never set sends 0 rather than
	 * leaving the key out.
	 */
	@SerializedName("Earnest")
	private int Earnest;
	@SerializedName("ChangeFlag")
	private String ChangeFlag;
	@SerializedName("Status")
	private String Status;
	@SerializedName("sInfo")
	private String sInfo;
	@SerializedName("sTime")
	private String sTime;
	@SerializedName("eTime")
	private String eTime;
	@SerializedName("Desc")
	private String Desc;
	/**
	 * The Java field is lowercase, but the annotation keeps the JSON key "Menu"; renaming the
	 * field does not change the key.
	 */
	@SerializedName("Menu")
	private List<Menuinfo> menu;
	/**
	 * Serialized under the key "List"; may stay null when no tea-service dish is chosen.
	 */
	@SerializedName("List")
	private List<TableServ> list;

	public String getChefID() {
		return ChefID;
	}

	public void setChefID(String chefID) {
		ChefID = chefID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public void setAddressID(String addressID) {
		AddressID = addressID;
	}

	public void setOrderNO(String orderNO) {
		OrderNO = orderNO;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getTotleAmt() {
		return TotleAmt;
	}

	public void setTotleAmt(String totleAmt) {
		TotleAmt = totleAmt;
	}

	public int getEarnest() {
		return Earnest;
	}

	public void setEarnest(int earnest) {
		Earnest = earnest;
	}

	public void setChangeFlag(String changeFlag) {
		ChangeFlag = changeFlag;
	}

	public void setStatus(String status) {
		Status = status;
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

	public void setDesc(String desc) {
		Desc = desc;
	}

	/**
	 * Returns the stored list itself, so changes to it show up in the order.
	 */
	public List<Menuinfo> getMenu() {
		return menu;
	}

	public void setMenu(List<Menuinfo> menu) {
		this.menu = menu;
	}

	public List<TableServ> getList() {
		return list;
	}

	public void setList(List<TableServ> list) {
		this.list = list;
	}

	/**
	 * One chosen package (or dish group) and how many of it.
	 */
	public class Menuinfo implements Serializable {
		@SerializedName("ID")
		private String ID;
		@SerializedName("Num")
		private int Num;

		public String getID() {
			return ID;
		}

		public void setID(String ID) {
			this.ID = ID;
		}

		public int getNum() {
			return Num;
		}

		public void setNum(int num) {
			Num = num;
		}
	}

	/**
	 * One chosen tea-service dish, copied from MealList.Meal.
	 */
	public class TableServ implements Serializable {
		@SerializedName("MenuID")
		private String MenuID;
		@SerializedName("Name")
		private String Name;
		@SerializedName("ImgUrl")
		private String ImgUrl;
		@SerializedName("MVType")
		private String MVType;
		@SerializedName("Type")
		private String Type;
		@SerializedName("Unit")
		private String Unit;
		@SerializedName("Price")
		private String Price;
		@SerializedName("MenuName")
		private String MenuName;

		public void setMenuID(String menuID) {
			MenuID = menuID;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}

		public void setImgUrl(String imgUrl) {
			ImgUrl = imgUrl;
		}

		public void setMVType(String MVType) {
			this.MVType = MVType;
		}

		public void setType(String type) {
			Type = type;
		}

		public String getUnit() {
			return Unit;
		}

		public void setUnit(String unit) {
			Unit = unit;
		}

		public void setPrice(String price) {
			Price = price;
		}

		public String getMenuName() {
			return MenuName;
		}

		public void setMenuName(String menuName) {
			MenuName = menuName;
		}
	}
}
