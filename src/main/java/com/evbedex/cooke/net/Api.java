package com.evbedex.cooke.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;

import com.evbedex.cooke.CookeApplication;
import com.evbedex.cooke.entity.Address;
import com.evbedex.cooke.entity.DistrectsInfo;
import com.evbedex.cooke.entity.MyCommentListInfo;
import com.evbedex.cooke.entity.OrderSubmit;
import com.evbedex.cooke.entity.ServiceResult;
import com.evbedex.cooke.entity.User;
import com.evbedex.cooke.utils.Utils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/*
 * The server calls. Each is an HTTP POST to <base>api/<method>, <base> being R.string.server_url,
 * with a form body (application/x-www-form-urlencoded, UTF-8; a field whose value is null is left
 * out; numbers as decimal text; order and address as Gson JSON). The reply is a JSON object with
 * recode (0 = done) and msg, parsed into the class given.
 *
 * method                   form fields                                              reply class
 * getPricequInfo           type, ts                                                 Condition
 * getCookerList            townid, stime, etime, sprice, eprice, page, state, type  CookerListinfo
 * getWaiterList            townid, stime, etime, sprice, eprice, page, state, type  CookerListinfo
 * getSearchList            name, page                                               CookerListinfo
 * getCookeInfo             id, ty, userid                                           CookerListinfo.CookerItem
 * getCommentInfo           cookerid, page, count                                    CommentList
 * setcollectCookerByUser   userid, cookerid, action, ty                             ServiceResult
 * getMenuLInfo             chefid, ty                                               PakeList
 * getMenuListInfo          id                                                       MealList
 * getMultiMenu             ids (package ids joined by ",")                          MealList
 * SubmitOrder              order (OrderSubmit JSON), token                          ServiceResult
 * getOrderList             role, roleid, id, status, page, token                    OrderListInfo
 * getOrderDetailInfo       id, userid, token                                        OrderDetailInfo
 * setOderstate             id, state, token, userid                                 ServiceResult
 * setOderCharge            id, type, userid, token, amount, accType, accNO          ServiceResult
 * getCommonAddressList     userid                                                   AddressInfo
 * addCommonAddressList     address (Address JSON)                                   ServiceResult
 * modifyCommonAddressList  id, address (Address JSON)                               ServiceResult
 * deleteCommonAddressList  id                                                      ServiceResult
 * getdefaultAddress        userid                                                   Address
 * getCouponListByUser      userid                                                   CouponList
 * getCouponList            userid, count, date, BusinessType                        CouponList
 * sendFeedback             userid, text                                             ServiceResult
 * update                   version (this app's version name)                        Update
 * login                    phone, password                                          User
 * getDistricts             (none)                                                   DistrectsInfo
 * submitComment            order (order id), userid, token, star, text              ServiceResult
 * getMyComments            userid, page                                             MyCommentListInfo
 *
 * The reply classes above are the ones the callers pass (and cast to). getMessageUrl(type) is
 * not a call: it is the page GET <base>message?type=<type>.
 */

/**
 * One static method per server call; see the table above.
 */
public class Api {

	/**
	 * Gson is thread-safe, so one instance serves all calls.
	 */
	private static final Gson GSON = new Gson();

	/**
	 * Takes key, value pairs in order; an odd count throws ArrayIndexOutOfBoundsException at the
	 * last key. LinkedHashMap keeps the given order in the body, and a repeated key keeps its
	 * first place with the last value.
	 */
	private static Map<String, String> fields(String... keyValues) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	public static void getPricequInfo(Context context, String type, String ts,
			NetUtils.NetCallBack<ServiceResult> callBack, Class<? extends ServiceResult> clazz) {
		// The reply is parsed into clazz, and callBack receives it as a ServiceResult to cast
		// back.
		NetUtils.post(context, "getPricequInfo", fields("type", type, "ts", ts), clazz, callBack);
	}

	public static void getCookerList(Context context, String townid, String stime, String etime,
			String sprice, String eprice, int page, int state, String type,
			NetUtils.NetCallBack<ServiceResult> callBack, Class<? extends ServiceResult> clazz) {
		// Same fields as getWaiterList; only the method name differs.
		NetUtils.post(context, "getCookerList", providerFilter(townid, stime, etime, sprice, eprice, page, state, type),
				clazz, callBack);
	}

	public static void getWaiterList(Context context, String townid, String stime, String etime,
			String sprice, String eprice, int page, int state, String type,
			NetUtils.NetCallBack<ServiceResult> callBack, Class<? extends ServiceResult> clazz) {
		NetUtils.post(context, "getWaiterList", providerFilter(townid, stime, etime, sprice, eprice, page, state, type),
				clazz, callBack);
	}

	/** The form fields of both provider lists. */
	private static Map<String, String> providerFilter(String townid, String stime, String etime, String sprice,
			String eprice, int page, int state, String type) {
		// Numbers go out as decimal text, e.g. page 2 and state 0 become "2" and "0". Null strings
		// such as an unset sprice are left out of the body.
		return fields("townid", townid, "stime", stime, "etime", etime, "sprice", sprice, "eprice", eprice,
				"page", String.valueOf(page), "state", String.valueOf(state), "type", type);
	}

	public static void getSearchList(Context context, String name, int page,
			NetUtils.NetCallBack<ServiceResult> callBack, Class<? extends ServiceResult> clazz) {
		NetUtils.post(context, "getSearchList", fields("name", name, "page", String.valueOf(page)), clazz, callBack);
	}

	public static void getCookeInfo(Context context, String id, String ty, String userid,
			NetUtils.NetCallBack<ServiceResult> callBack, Class<? extends ServiceResult> clazz) {
		NetUtils.post(context, "getCookeInfo", fields("id", id, "ty", ty, "userid", userid), clazz, callBack);
	}

	public static void getCommentInfo(Context context, String cookerid, int page, int count,
			NetUtils.NetCallBack<ServiceResult> callBack, Class<? extends ServiceResult> clazz) {
		NetUtils.post(context, "getCommentInfo", fields("cookerid", cookerid, "page", String.valueOf(page),
				"count", String.valueOf(count)), clazz, callBack);
	}

	public static void setcollectCookerByUser(Context context, String userid, String cookerid, String action,
			String ty, Class<? extends ServiceResult> clazz, NetUtils.NetCallBack<ServiceResult> callBack) {
		// Takes clazz before callBack, unlike the other calls.
		NetUtils.post(context, "setcollectCookerByUser", fields("userid", userid, "cookerid", cookerid,
				"action", action, "ty", ty), clazz, callBack);
	}

	public static void getMenuLInfo(Context context, String chefid, String ty,
			NetUtils.NetCallBack<ServiceResult> callBack, Class<? extends ServiceResult> clazz) {
		NetUtils.post(context, "getMenuLInfo", fields("chefid", chefid, "ty", ty), clazz, callBack);
	}

	public static void getMenuListInfo(Context context, String id,
			NetUtils.NetCallBack<ServiceResult> callBack, Class<? extends ServiceResult> clazz) {
		NetUtils.post(context, "getMenuListInfo", fields("id", id), clazz, callBack);
	}

	public static void getMultiMenu(Context context, String ids,
			NetUtils.NetCallBack<ServiceResult> callBack, Class<? extends ServiceResult> clazz) {
		// ids is one string, e.g. "3,7" for two packages, and is sent unchanged.
		NetUtils.post(context, "getMultiMenu", fields("ids", ids), clazz, callBack);
	}

	public static void SubmitOrder(Context context, OrderSubmit order, String token,
			NetUtils.NetCallBack<ServiceResult> callBack, Class<? extends ServiceResult> clazz) {
		// The order travels as one JSON string field; Gson drops its null fields and the inner
		// classes' link to the order.
		NetUtils.post(context, "SubmitOrder", fields("order", GSON.toJson(order), "token", token), clazz, callBack);
	}

	public static void getOrderList(Context context, String role, String roleid, String id, String status,
			int page, String token, NetUtils.NetCallBack<ServiceResult> callBack,
			Class<? extends ServiceResult> clazz) {
		NetUtils.post(context, "getOrderList", fields("role", role, "roleid", roleid, "id", id, "status", status,
				"page", String.valueOf(page), "token", token), clazz, callBack);
	}

	public static void getOrderDetailInfo(Context context, String id, String userid, String token,
			NetUtils.NetCallBack<ServiceResult> callBack, Class<? extends ServiceResult> clazz) {
		NetUtils.post(context, "getOrderDetailInfo", fields("id", id, "userid", userid, "token", token), clazz,
				callBack);
	}

	public static void setOderstate(Context context, String id, String state, String token, String userid,
			NetUtils.NetCallBack<ServiceResult> callBack, Class<? extends ServiceResult> clazz) {
		NetUtils.post(context, "setOderstate", fields("id", id, "state", state, "token", token, "userid", userid),
				clazz, callBack);
	}

	public static void setOderCharge(Context context, String id, String type, String userid, String token,
			int amount, String accType, String accNO, NetUtils.NetCallBack<ServiceResult> callBack,
			Class<? extends ServiceResult> clazz) {
		// amount is an int sent as text, e.g. 150 becomes "150".
		NetUtils.post(context, "setOderCharge", fields("id", id, "type", type, "userid", userid, "token", token,
				"amount", String.valueOf(amount), "accType", accType, "accNO", accNO), clazz, callBack);
	}

	public static void getCommonAddressList(Context context, String userid,
			NetUtils.NetCallBack<ServiceResult> callBack, Class<? extends ServiceResult> clazz) {
		NetUtils.post(context, "getCommonAddressList", fields("userid", userid), clazz, callBack);
	}

	public static void addCommonAddressList(Context context, Address address,
			NetUtils.NetCallBack<ServiceResult> callBack, Class<? extends ServiceResult> clazz) {
		// Gson also writes the inherited recode, as 0; msg is left out while null.
		NetUtils.post(context, "addCommonAddressList", fields("address", GSON.toJson(address)), clazz, callBack);
	}

	public static void modifyCommonAddressList(Context context, String id, Address address,
			NetUtils.NetCallBack<ServiceResult> callBack, Class<? extends ServiceResult> clazz) {
		// The id is sent on its own as well as inside the JSON whenever the address carries one.
		NetUtils.post(context, "modifyCommonAddressList", fields("id", id, "address", GSON.toJson(address)), clazz,
				callBack);
	}

	public static void deleteCommonAddressList(Context context, String id,
			NetUtils.NetCallBack<ServiceResult> callBack, Class<? extends ServiceResult> clazz) {
		NetUtils.post(context, "deleteCommonAddressList", fields("id", id), clazz, callBack);
	}

	public static void getdefaultAddress(Context context, String userid,
			NetUtils.NetCallBack<ServiceResult> callBack, Class<? extends ServiceResult> clazz) {
		NetUtils.post(context, "getdefaultAddress", fields("userid", userid), clazz, callBack);
	}

	public static void getCouponListByUser(Context context, String userid,
			NetUtils.NetCallBack<ServiceResult> callBack, Class<? extends ServiceResult> clazz) {
		NetUtils.post(context, "getCouponListByUser", fields("userid", userid), clazz, callBack);
	}

	public static void getCouponList(Context context, String userid, int count, String date, String BusinessType,
			NetUtils.NetCallBack<ServiceResult> callBack, Class<? extends ServiceResult> clazz) {
		NetUtils.post(context, "getCouponList", fields("userid", userid, "count", String.valueOf(count),
				"date", date, "BusinessType", BusinessType), clazz, callBack);
	}

	public static void sendFeedback(Context context, String userid, String text,
			NetUtils.NetCallBack<ServiceResult> callBack, Class<? extends ServiceResult> clazz) {
		NetUtils.post(context, "sendFeedback", fields("userid", userid, "text", text), clazz, callBack);
	}

	/**
	 * Asks whether a version newer than this app's exists; while it runs, an Activity context
	 * shows message in a progress dialog.
	 */
	public static void update(Context context, String message, final NetUtils.NetCallBack<ServiceResult> callBack,
			Class<? extends ServiceResult> clazz) {
		// A ProgressDialog needs an activity window; any other context gets no dialog, and dialog
		// stays null.
		final ProgressDialog dialog;
		if (context instanceof Activity) {
			dialog = new ProgressDialog(context);
			dialog.setMessage(message);
			// Back cannot close it; only the reply or a failure dismisses it.
			dialog.setCancelable(false);
			dialog.show();
		} else {
			dialog = null;
		}
		NetUtils.post(context, "update", fields("version", Utils.getClientVersionName(context)), clazz,
				new NetUtils.NetCallBack<ServiceResult>() {
					@Override
					public void success(ServiceResult rspData) throws IOException, ClassNotFoundException {
						// Dismiss first, so the dialog is gone even if the caller's callback
						// throws.
						dismiss(dialog);
						callBack.success(rspData);
					}

					@Override
					public void failed(String msg) {
						// Same order on failure: the dialog goes before the caller hears of it.
						dismiss(dialog);
						callBack.failed(msg);
					}
				});
	}

	private static void dismiss(ProgressDialog dialog) {
		// dialog is null when the context was not an Activity.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the activity's window is already gone
			}
		}
	}

	public static void login(Context context, String phone, String password,
			NetUtils.NetCallBack<ServiceResult> callBack) {
		// Parsed straight into User, whose fields sit at the top level of the reply.
		NetUtils.post(context, "login", fields("phone", phone, "password", password), User.class, callBack);
	}

	public static void getDistricts(Context context, NetUtils.NetCallBack<ServiceResult> callBack) {
		// No fields, so the form body is empty.
		NetUtils.post(context, "getDistricts", fields(), DistrectsInfo.class, callBack);
	}

	public static void submitComment(Context context, String orderId, String userid, String token, String star,
			String comment, NetUtils.NetCallBack<ServiceResult> callBack) {
		// order is the order id here, not the JSON that SubmitOrder sends.
		NetUtils.post(context, "submitComment", fields("order", orderId, "userid", userid, "token", token,
				"star", star, "text", comment), ServiceResult.class, callBack);
	}

	public static void getMyComments(Context context, String userid, int page,
			NetUtils.NetCallBack<ServiceResult> callBack) {
		NetUtils.post(context, "getMyComments", fields("userid", userid, "page", String.valueOf(page)),
				MyCommentListInfo.class, callBack);
	}

	/** The address of the server's HTML message page for type. */
	public static String getMessageUrl(String type) {
		// Uri.encode keeps spaces and "&" in type from breaking the query, e.g. "a b" becomes
		// "a%20b"; null is sent as an empty type.
		return NetUtils.getBaseUrl(CookeApplication.getContext()) + "message?type="
				+ Uri.encode(type == null ? "" : type);
	}
}
