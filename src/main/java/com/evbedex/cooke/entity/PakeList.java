/*
 * Gson maps the "result" array to a list of Pake entries. Each entry holds ID, Name, Price and
 * Type strings, an int Num and a list of MealList.Meal items. OrderDetailInfo reuses Pake for its
 * menu.
 */
package com.evbedex.cooke.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PakeList extends ServiceResult {
	public List<Pake> getResult() {
		return result;
	}

	public void setResult(List<Pake> result) {
		this.result = result;
	}

	@SerializedName("result")
	public List<Pake> result;

	public class Pake implements Serializable {
		@SerializedName("ID")
		public String ID;
		@SerializedName("Name")
		public String Name;
		@SerializedName("Price")
		public String Price;
		@SerializedName("Type")
		public String Type;
		/**
		 * Num is an int while Price is a String, so any total computed from them needs Price
		 * parsed first.
		 */
		@SerializedName("Num")
		public int Num;
		/**
		 * The JSON key is "List" but the field is named meals, so renaming the field is fine as
		 * long as the annotation stays.
		 */
		@SerializedName("List")
		public List<MealList.Meal> meals;

		public int getNum() {
			return Num;
		}

		public void setNum(int num) {
			Num = num;
		}

		public List<MealList.Meal> getMeals() {
			return meals;
		}

		public void setMeals(List<MealList.Meal> meals) {
			this.meals = meals;
		}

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
			Name = name;
		}

		public String getPrice() {
			return Price;
		}

		public void setPrice(String price) {
			Price = price;
		}

		public String getType() {
			return Type;
		}

		public void setType(String type) {
			Type = type;
		}
	}
}
