package com.evbedex.cooke.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson mapping of a dish list; Meal is also the element of PakeList.Pake's "List".
 */
public class MealList extends ServiceResult {
	/**
	 * Null when the reply has no "result" key.
	 */
	@SerializedName("result")
	public List<Meal> result;

	public List<Meal> getResult() {
		return result;
	}

	/**
	 * Price is an integer string; MenuID is the package the dish belongs to and MenuName that
	 * package's name.
	 */
	public class Meal implements Serializable {
		/**
		 * A chosen tea-service dish is copied field by field into OrderSubmit.TableServ; a field
		 * added here reaches the order only if TableServ gets it too.
		 */
		@SerializedName("Name")
		public String Name;
		@SerializedName("MealType")
		public String MealType;
		@SerializedName("Type")
		public String Type;
		@SerializedName("MenuID")
		public String MenuID;
		@SerializedName("MenuName")
		public String MenuName;
		@SerializedName("ImgUrl")
		public String ImgUrl;
		@SerializedName("MVType")
		public String MVType;
		@SerializedName("Unit")
		public String Unit;
		/**
		 * Integer.parseInt on Price throws for null, empty or decimal text.
		 */
		@SerializedName("Price")
		public String Price;
		@SerializedName("PriceUnit")
		public String PriceUnit;

		public String getName() {
			return Name;
		}

		public String getMealType() {
			return MealType;
		}

		public String getType() {
			return Type;
		}

		public String getMenuID() {
			return MenuID;
		}

		public String getMenuName() {
			return MenuName;
		}

		public String getImgUrl() {
			return ImgUrl;
		}

		public String getMVType() {
			return MVType;
		}

		public String getUnit() {
			return Unit;
		}

		public String getPrice() {
			return Price;
		}

		public String getPriceUnit() {
			return PriceUnit;
		}
	}
}
