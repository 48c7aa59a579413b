package com.evbedex.cooke.server;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rows the backend stand-in (see CookeServer) keeps in memory, as stubs/server/data.json
 * holds them. Image fields hold names of files in stubs/server/img/; replies expand them to
 * URLs. Field names are the JSON keys.
 */
final class Seed {
	Version version;
	/** Condition type (the app asks for "Price") → its ranges and timestamp. */
	Map<String, Prices> prices;
	List<District> districts;
	List<UserRow> users;
	List<Provider> providers;
	List<CommentRow> comments;
	List<Favorite> favorites;
	List<AddressRow> addresses;
	List<CouponRow> coupons;
	List<OrderRow> orders;
	List<Feedback> feedback = new ArrayList<Feedback>();
	/** Message type → the page shown for it. */
	Map<String, Message> messages;

	static class Version {
		String Version, Desc, Url;
	}

	static class Prices {
		String ts;
		List<Range> result;
	}

	static class Range {
		String sValue, eValue;
	}

	static class District {
		String ID, Name;
	}

	static class UserRow {
		String ID, Phone, Password, Name, Role, ChefID, Token;
	}

	/** A chef (Ty "L", Type "Chef") or a tea service / tent provider (Ty "N", Type "Waiter"). */
	static class Provider {
		String ID, Name, Ty, Type, Status, HeadUrl, DishUrl, Star, Level, TableCount, Phone;
		/** IDs of the districts it serves. */
		List<String> Areas;
		String Team, Desc, IDCard, LaborCosts;
		List<Banner> Ad;
		/** Set menus (Type 正桌 or 小饭) of a chef, dish groups of a tea provider. */
		List<Pkg> Packages;
	}

	static class Banner {
		String ImgUrl, Type, TypeValue, Action;
	}

	static class Pkg {
		String ID, Name, Price, Type;
		List<Dish> Dishes;
	}

	static class Dish {
		String Name, MealType, Type, ImgUrl, MVType, Unit, Price, PriceUnit;
	}

	static class CommentRow {
		String ID, ChefID, OrderID, UserID, Acc, PublishDate, Star, COMMENT;
		List<String> Img;
	}

	static class Favorite {
		String UserID, ChefID;
	}

	static class AddressRow {
		String ID, UserID, Name, Telephone, Province, City, Village, AddDesc, Default;
	}

	static class CouponRow {
		int ID;
		String UserID, Type, Content, ImgUrl;
		/** Valid from StartDate to EndDate ("yyyy-MM-dd"), for BusinessType (empty: any), from MinCount on. */
		String StartDate, EndDate, BusinessType;
		int MinCount;
	}

	/** An order; the app's OrderSubmit JSON parses into it too (its "Type" is the Ty). */
	static class OrderRow {
		String ID, OrderNO, UserID, ChefID;
		@SerializedName(value = "Ty", alternate = {"Type"})
		String Ty;
		String sTime, eTime, Status, TotleAmt;
		int Earnest;
		String ChangeFlag, Desc, sInfo, AddressID, Phone;
		/** Chosen packages (Ty "L") or dish groups (Ty "N") with their counts. */
		List<MenuEntry> Menu;
		/** Ty "N": the chosen dish of each Menu entry, at the same index. */
		@SerializedName("List")
		List<Chosen> chosen;
		/** Filing time, "yyyy-MM-dd HH:mm:ss": lists show the newest first. */
		String Created;
		String AccType, AccNO;
	}

	static class MenuEntry {
		String ID;
		int Num;
	}

	static class Chosen {
		String MenuID, Name, ImgUrl, MVType, Type, Unit, Price, MenuName;
	}

	static class Feedback {
		String UserID, Text, Time;
	}

	static class Message {
		String Title, Body;
	}
}
