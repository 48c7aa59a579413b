package com.evbedex.cooke.utils;

/**
 * Values shared by the screens and the server: provider kinds, roles, order statuses, list
 * filters, deposit tiers, request codes and broadcast actions.
 */
public class Constant {
	/** Rows per page of every paged list. */
	public static final int pageNum = 10;

	/** A provider's and an order's Ty: chef set menus ("L") or tea services and tents ("N"). */
	public static final String Large = "L";
	/**
	 * Compared with server values, so case and spelling must match exactly.
	 */
	public static final String Other = "N";
	/** A provider's Type: a chef opens MenuLActivity, a waiter ServerMenuActvitiy. */
	public static final String Chef = "Chef";
	public static final String Waiter = "Waiter";
	/** A provider's status while it takes orders. */
	public static final String NOMAL = "NORMAL";

	/** User roles. */
	public static final String USER = "USER";
	/**
	 * Differs from the provider type Chef only by case; compare exactly.
	 */
	public static final String CHEF = "CHEF";

	/** Order statuses; RESERVE is sent on submit, the server files the order as NEW. */
	public static final String NEW = "NEW";
	/**
	 * Sent to and compared with the server as they stand.
	 */
	public static final String CONFIRM = "CONFIRM";
	public static final String DEPOSIT = "DEPOSIT";
	public static final String REFUND = "REFUND";
	public static final String FINISH = "FINISH";
	public static final String CLOSE = "CLOSE";
	public static final String RESERVE = "RESERVE";
	/** Order list filters (with FINISH and CLOSE). */
	public static final String ALL = "ALL";
	public static final String UNFINISH = "UNFINISH";
	public static final String ENSURE = "ENSURE";

	/** Favourite actions. */
	public static final String ADD = "ADD";
	public static final String DEL = "DEL";

	/** Package type of the main tables; the other packages are small meals. */
	public static final String BIG = "正桌";
	/** Text of an empty menu slot. */
	public static final String MEAL_EMPTY = "未选择";

	/** Deposit tiers of chef menus: cost_low below cost_limit, cost_high from it on. */
	public static final int cost_limit = 5000;
	/**
	 * Example: a 4999 chef menu takes a 500 deposit, a 5000 one takes 1000.
	 */
	public static final int cost_low = 500;
	public static final int cost_high = 1000;
	/** Deposit tiers of tea menus: cha_cost_high above cha_cost_limit, else cha_cost_low. */
	public static final int cha_cost_limit = 1000;
	/**
	 * Example: a 1000 tea menu takes 100, a 1001 one takes 200. Here the limit falls in the low
	 * tier, unlike chef menus.
	 */
	public static final int cha_cost_low = 100;
	public static final int cha_cost_high = 200;

	/** Request code for choosing the address of an order. */
	public static final int MEALPLEACE = 101;
	/** Cache key of the price ranges. */
	public static final String price = "price";

	/** Message type and title of the gift page. */
	public static final String GIT = "gift";
	public static final String GIT_NAME = "礼包详情";
	/** Banner type that opens a provider. */
	public static final String CHEFDETAIL = "CHEFDETAIL";

	/** Refund account types. */
	public static final String accType_Weixin = "WEIXIN";
	/**
	 * Sent to the server as they stand.
	 */
	public static final String accType_Zhifubao = "ZHIFUBAO";

	public static final String OFFICIALADRESS = "www.kitchen-service.example";
	public static final String OFFICIALWEIXIN = "kitchen-service";

	/** Broadcast actions: switch the home tab (int extra "index"), reload the orders. */
	public static final String HOMEINDEX = "com.evbedex.cooke.HOMEINDEX";
	/**
	 * Prefixed with the package name, which keeps them apart from other apps' actions.
	 */
	public static final String ORDERBROADCAST = "com.evbedex.cooke.ORDERBROADCAST";
}
