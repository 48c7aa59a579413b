package com.evbedex.cooke.server;

import com.evbedex.cooke.server.Seed.AddressRow;
import com.evbedex.cooke.server.Seed.Chosen;
import com.evbedex.cooke.server.Seed.CommentRow;
import com.evbedex.cooke.server.Seed.Dish;
import com.evbedex.cooke.server.Seed.District;
import com.evbedex.cooke.server.Seed.Favorite;
import com.evbedex.cooke.server.Seed.Feedback;
import com.evbedex.cooke.server.Seed.MenuEntry;
import com.evbedex.cooke.server.Seed.OrderRow;
import com.evbedex.cooke.server.Seed.Pkg;
import com.evbedex.cooke.server.Seed.Prices;
import com.evbedex.cooke.server.Seed.Provider;
import com.evbedex.cooke.server.Seed.UserRow;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The calls of the backend stand-in (see CookeServer): each takes the form fields of a request
 * and answers from the in-memory state, which it changes where the call files something.
 * Values compared here are the app's Constant values: Ty "L"/"N", Type "Chef"/"Waiter", roles
 * USER/CHEF, statuses NEW/CONFIRM/DEPOSIT/REFUND/FINISH/CLOSE, filters ALL/UNFINISH/ENSURE,
 * favourite actions ADD/DEL; pages hold Constant.pageNum rows, numbered from 0.
 */
final class Backend {
	private static final int PAGE = 10;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String RELOGIN = "登录信息有误，请重新登录";

	private final Seed data;
	private final String base;
	private final Gson gson = new Gson();

	Backend(Seed data, String base) {
		this.data = data;
		this.base = base;
	}

	/** Answers the call {@code method} (the Api method name) with the form fields p; null if unknown. */
	synchronized Map<String, Object> call(String method, Map<String, String> p) {
		switch (method) {
		case "getPricequInfo": return getPricequInfo(p);
		case "getDistricts": return result(data.districts);
		case "getCookerList":
		case "getWaiterList": return providerList(p);
		case "getSearchList": return providerPage(where(data.providers,
				c -> blank(p.get("name")) || c.Name.contains(p.get("name"))), p.get("page"));
		case "getCookeInfo": return getCookeInfo(p);
		case "getCommentInfo": return getCommentInfo(p);
		case "setcollectCookerByUser": return setcollectCookerByUser(p);
		case "login": return login(p);
		case "getMenuLInfo": return getMenuLInfo(p);
		case "getMenuListInfo": return dishes(p.get("id"));
		case "getMultiMenu": return dishes(p.get("ids"));
		case "SubmitOrder": return submitOrder(p);
		case "getOrderList": return getOrderList(p);
		case "getOrderDetailInfo": return getOrderDetailInfo(p);
		case "setOderstate": return setOderstate(p);
		case "setOderCharge": return setOderCharge(p);
		case "getCommonAddressList": return result(where(data.addresses, a -> a.UserID.equals(p.get("userid"))));
		case "addCommonAddressList": return saveAddress(null, p.get("address"));
		case "modifyCommonAddressList": return saveAddress(p.get("id"), p.get("address"));
		case "deleteCommonAddressList":
			return data.addresses.remove(address(p.get("id"))) ? reply(0, "地址已删除") : reply(1, "没有找到该地址");
		case "getdefaultAddress": return getdefaultAddress(p);
		case "getCouponListByUser": return coupons(p.get("userid"), false, null, null, null);
		case "getCouponList": return coupons(p.get("userid"), true, p.get("count"), p.get("date"), p.get("BusinessType"));
		case "submitComment": return submitComment(p);
		case "getMyComments": return getMyComments(p);
		case "sendFeedback": return sendFeedback(p);
		case "update": return update(p);
		default: return null;
		}
	}

	/** The page for a message type, or null when there is none. */
	synchronized Seed.Message message(String type) {
		return type == null ? null : data.messages.get(type);
	}

	// ---- providers, menus, comments

	private Map<String, Object> getPricequInfo(Map<String, String> p) {
		Prices prices = data.prices.get(p.get("type"));
		if (prices == null || prices.ts.equals(p.get("ts"))) {
			// the app keeps using the ranges it has cached
			return reply(1, prices == null ? "没有该筛选条件" : "价格区间未变");
		}
		Map<String, Object> r = result(prices.result);
		r.put("ts", prices.ts);
		return r;
	}

	/** Providers of the kind `type` (their Ty or Type), narrowed by every filter given. */
	private Map<String, Object> providerList(Map<String, String> p) {
		String type = p.get("type");
		String townid = p.get("townid");
		int sprice = num(p.get("sprice"), Integer.MIN_VALUE);
		int eprice = num(p.get("eprice"), Integer.MAX_VALUE);
		LocalDate from = day(p.get("stime"));
		LocalDate to = day(p.get("etime"));
		boolean onlyFree = "1".equals(p.get("state")) && from != null && to != null;
		return providerPage(where(data.providers, c -> (blank(type) || type.equals(c.Ty) || type.equals(c.Type))
				&& (blank(townid) || c.Areas.contains(townid))
				&& priceOf(c) >= sprice && priceOf(c) <= eprice
				&& !(onlyFree && busy(c.ID, from, to))), p.get("page"));
	}

	private Map<String, Object> providerPage(List<Provider> found, String page) {
		List<Provider> rows = page(found, num(page, 0), PAGE);
		// a first page that matches nothing is an empty list; past the last page is "no more"
		return rows.isEmpty() && num(page, 0) != 0 ? reply(1, "没有更多了")
				: result(each(rows, c -> providerFields(c, new LinkedHashMap<String, Object>())));
	}

	private Map<String, Object> getCookeInfo(Map<String, String> p) {
		Provider c = provider(p.get("id"));
		if (c == null) {
			return reply(1, "没有找到该服务者");
		}
		Map<String, Object> r = providerFields(c, reply(0, ""));
		r.put("Ad", each(c.Ad, b -> map("ImgUrl", img(b.ImgUrl), "Type", b.Type, "TypeValue", b.TypeValue,
				"Action", b.Action)));
		r.put("Favorites", favorite(p.get("userid"), c.ID) != null ? "1" : "0");
		return r;
	}

	private Map<String, Object> getCommentInfo(Map<String, String> p) {
		List<CommentRow> all = newestFirst(where(data.comments, c -> c.ChefID.equals(p.get("cookerid"))));
		if (all.isEmpty()) {
			return reply(-1, "暂无评价");
		}
		int count = num(p.get("count"), PAGE);
		List<CommentRow> rows = page(all, num(p.get("page"), 0), count > 0 ? count : PAGE);
		return rows.isEmpty() ? reply(1, "没有更多评价了") : result(each(rows, c -> map("Acc", c.Acc,
				"PublishDate", c.PublishDate, "Star", c.Star, "COMMENT", c.COMMENT, "Img", images(c.Img))));
	}

	private Map<String, Object> setcollectCookerByUser(Map<String, String> p) {
		String userid = p.get("userid");
		Provider c = provider(p.get("cookerid"));
		if (user(userid) == null || c == null) {
			return reply(1, "收藏失败");
		}
		Favorite f = favorite(userid, c.ID);
		if ("ADD".equals(p.get("action"))) {
			if (f == null) {
				f = new Favorite();
				f.UserID = userid;
				f.ChefID = c.ID;
				data.favorites.add(f);
			}
			return reply(0, "收藏成功");
		} else if ("DEL".equals(p.get("action"))) {
			data.favorites.remove(f);
			return reply(0, "已取消收藏");
		}
		return reply(1, "未知的操作");
	}

	/** A seeded user with that phone and password gets a fresh token. */
	private Map<String, Object> login(Map<String, String> p) {
		UserRow u = find(data.users, x -> x.Phone.equals(p.get("phone")) && x.Password.equals(p.get("password")));
		if (u == null) {
			return reply(-1, "手机号或密码错误");
		}
		u.Token = UUID.randomUUID().toString().replace("-", "");
		Map<String, Object> r = reply(0, "登录成功");
		r.putAll(map("ID", u.ID, "Token", u.Token, "Role", u.Role, "ChefID", u.ChefID, "Name", u.Name, "Phone", u.Phone));
		return r;
	}

	/** The provider's packages (dish groups of a tea provider), grouped by their Type. */
	private Map<String, Object> getMenuLInfo(Map<String, String> p) {
		Provider c = provider(p.get("chefid"));
		if (c == null || c.Packages.isEmpty()) {
			return reply(1, "暂无菜单");
		}
		List<String> types = c.Packages.stream().map(k -> k.Type).distinct().collect(Collectors.toList());
		List<Pkg> grouped = new ArrayList<Pkg>(c.Packages);
		grouped.sort(Comparator.comparingInt(k -> types.indexOf(k.Type)));
		return result(each(grouped, k -> map("ID", k.ID, "Name", k.Name, "Price", k.Price, "Type", k.Type)));
	}

	/** The dishes of the packages ids (comma-separated), in that order. */
	private Map<String, Object> dishes(String ids) {
		List<Object> result = new ArrayList<Object>();
		for (String id : (ids == null ? "" : ids).split(",")) {
			Pkg k = pkg(id.trim());
			if (k == null) {
				return reply(1, "没有找到该套餐");
			}
			result.addAll(each(k.Dishes, d -> meal(d, k)));
		}
		return result.isEmpty() ? reply(1, "暂无菜品") : result(result);
	}

	// ---- orders

	private Map<String, Object> submitOrder(Map<String, String> p) {
		OrderRow o = parse(p.get("order"), OrderRow.class);
		if (o == null) {
			return reply(1, "订单数据有误");
		} else if (!tokenOk(o.UserID, p.get("token"))) {
			return reply(-2, RELOGIN);
		}
		LocalDate from = day(o.sTime);
		LocalDate to = day(o.eTime);
		Provider c = provider(o.ChefID);
		if (from == null || to == null) {
			return reply(1, "请选择时间");
		} else if (c == null) {
			return reply(1, "没有找到该服务者");
		}
		AddressRow a = address(o.AddressID);
		String now = LocalDateTime.now().format(TIME);
		o.ID = nextId(each(data.orders, x -> x.ID));
		o.OrderNO = blank(o.OrderNO) ? now.replaceAll("[^0-9]", "") + o.UserID : o.OrderNO;
		o.Ty = blank(o.Ty) ? c.Ty : o.Ty;
		o.sTime = from + " 00:00:00";
		o.eTime = to + " 00:00:00";
		o.Status = "NEW";
		o.ChangeFlag = blank(o.ChangeFlag) ? "N" : o.ChangeFlag;
		o.Phone = a != null ? a.Telephone : user(o.UserID).Phone;
		o.Created = now;
		data.orders.add(o);
		Map<String, Object> r = reply(0, "订单已提交");
		r.put("ID", o.ID);
		return r;
	}

	private Map<String, Object> getOrderList(Map<String, String> p) {
		String id = p.get("id");
		if (!tokenOk(id, p.get("token"))) {
			return reply(-2, RELOGIN);
		}
		boolean chef = "CHEF".equals(p.get("role"));
		String owner = chef ? p.get("roleid") : id;
		List<String> statuses = statuses(p.get("status"));
		List<OrderRow> all = where(data.orders, o -> (chef ? o.ChefID : o.UserID).equals(owner)
				&& (statuses == null || statuses.contains(o.Status)));
		all.sort(Comparator.comparing((OrderRow o) -> o.Created).thenComparingInt(o -> num(o.ID, 0)).reversed());
		List<OrderRow> rows = page(all, num(p.get("page"), 0), PAGE);
		return rows.isEmpty() ? reply(1, "没有更多订单了") : result(each(rows, o -> {
			Provider c = provider(o.ChefID);
			// the other side's number: the customer's for the chef, the provider's for the customer
			return map("ID", o.ID, "OrderNO", o.OrderNO, "UserName", userName(o.UserID),
					"Phone", chef ? o.Phone : c.Phone, "ChefID", o.ChefID, "ChefName", c.Name, "ChefUrl", img(c.HeadUrl),
					"sInfo", o.sInfo, "sTime", o.sTime, "eTime", o.eTime, "Status", o.Status, "TotalAmt", o.TotleAmt,
					"ChangeFlag", o.ChangeFlag, "Desc", o.Desc);
		}));
	}

	/** The statuses a list filter stands for; null = all. */
	private static List<String> statuses(String filter) {
		if (blank(filter) || "ALL".equals(filter)) {
			return null;
		} else if ("UNFINISH".equals(filter)) {
			return Arrays.asList("NEW", "CONFIRM", "DEPOSIT", "REFUND");
		} else if ("ENSURE".equals(filter)) {
			return Arrays.asList("CONFIRM", "DEPOSIT");
		}
		return Collections.singletonList(filter);
	}

	/**
	 * The order, for its user or its provider's user, with the provider's fields and its menu:
	 * for Ty "L" each package with its dishes, for Ty "N" each dish group with the dish chosen.
	 */
	private Map<String, Object> getOrderDetailInfo(Map<String, String> p) {
		String userid = p.get("userid");
		if (!tokenOk(userid, p.get("token"))) {
			return reply(-2, RELOGIN);
		}
		OrderRow o = order(p.get("id"));
		if (o == null || !(userid.equals(o.UserID) || o.ChefID.equals(user(userid).ChefID))) {
			return reply(1, "没有找到该订单");
		}
		Provider c = provider(o.ChefID);
		Map<String, Object> r = reply(0, "");
		r.putAll(map("ID", o.ID, "OrderNO", o.OrderNO, "UserID", num(o.UserID, 0), "UserName", userName(o.UserID),
				"cusTele", o.Phone, "ChefID", num(c.ID, 0), "ChefName", c.Name, "ChefUrl", img(c.HeadUrl),
				"ChefIDCard", c.IDCard, "IDCardNO", c.IDCard, "level", c.Level, "star", num(c.Star, 0),
				"TableCount", num(c.TableCount, 0), "LaborCosts", c.LaborCosts, "ServiceArea", areas(c)));
		r.putAll(map("OrderType", c.Type, "OrderTy", o.Ty, "type", o.Ty, "sInfo", o.sInfo, "sTime", o.sTime,
				"eTime", o.eTime, "Status", o.Status, "TotleAmt", num(o.TotleAmt, 0), "Earnest", o.Earnest,
				"ChangeFlag", o.ChangeFlag, "Desc", o.Desc));
		List<Object> menu = new ArrayList<Object>();
		for (int i = 0; o.Menu != null && i < o.Menu.size(); i++) {
			MenuEntry m = o.Menu.get(i);
			Pkg k = pkg(m.ID);
			Chosen chosen = o.chosen != null && i < o.chosen.size() ? o.chosen.get(i) : null;
			List<Object> meals = "N".equals(o.Ty) ? (chosen == null ? new ArrayList<Object>()
					: Collections.<Object>singletonList(meal(chosen))) : k == null ? new ArrayList<Object>()
					: each(k.Dishes, d -> meal(d, k));
			menu.add(map("ID", m.ID, "Name", k != null ? k.Name : chosen != null ? chosen.MenuName : "",
					"Price", k != null ? k.Price : null, "Type", k != null ? k.Type : null, "Num", m.Num, "List", meals));
		}
		r.put("Menu", menu);
		return r;
	}

	/** Only the order's provider moves a NEW order to CONFIRM. */
	private Map<String, Object> setOderstate(Map<String, String> p) {
		String userid = p.get("userid");
		if (!tokenOk(userid, p.get("token"))) {
			return reply(-2, RELOGIN);
		}
		OrderRow o = order(p.get("id"));
		UserRow u = user(userid);
		if (o == null || !"CHEF".equals(u.Role) || !o.ChefID.equals(u.ChefID) || !"NEW".equals(o.Status)
				|| !"CONFIRM".equals(p.get("state"))) {
			return reply(1, "不能进行该操作");
		}
		o.Status = "CONFIRM";
		return reply(0, "订单已确认");
	}

	/** Only a refund of a DEPOSIT order, by its user, for minus its deposit. */
	private Map<String, Object> setOderCharge(Map<String, String> p) {
		String userid = p.get("userid");
		if (!tokenOk(userid, p.get("token"))) {
			return reply(-2, RELOGIN);
		}
		OrderRow o = order(p.get("id"));
		if (o == null || !"REFUND".equals(p.get("type")) || !"DEPOSIT".equals(o.Status) || !userid.equals(o.UserID)
				|| num(p.get("amount"), 0) != -o.Earnest) {
			return reply(1, "不能进行该操作");
		}
		o.AccType = p.get("accType");
		o.AccNO = p.get("accNO");
		o.Status = "REFUND";
		return reply(0, "退款申请已提交");
	}

	// ---- addresses, coupons, comments of a user, feedback, version

	/** Adds (id null) or changes an address; one marked "Y" makes the user's others "N". */
	private Map<String, Object> saveAddress(String id, String json) {
		AddressRow in = parse(json, AddressRow.class);
		AddressRow a = id == null ? new AddressRow() : address(id);
		if (in == null || a == null || (id == null && user(in.UserID) == null)) {
			return reply(1, "地址数据有误");
		}
		if (id == null) {
			a.ID = nextId(each(data.addresses, x -> x.ID));
			a.UserID = in.UserID;
			data.addresses.add(a);
		}
		a.Name = in.Name;
		a.Telephone = in.Telephone;
		a.Province = in.Province;
		a.City = in.City;
		a.Village = in.Village;
		a.AddDesc = in.AddDesc;
		a.Default = "Y".equals(in.Default) ? "Y" : "N";
		for (AddressRow other : data.addresses) {
			if ("Y".equals(a.Default) && other != a && other.UserID.equals(a.UserID)) {
				other.Default = "N";
			}
		}
		Map<String, Object> r = reply(0, id == null ? "地址已添加" : "地址已修改");
		r.put("ID", a.ID);
		return r;
	}

	private Map<String, Object> getdefaultAddress(Map<String, String> p) {
		AddressRow a = find(data.addresses, x -> x.UserID.equals(p.get("userid")) && "Y".equals(x.Default));
		if (a == null) {
			return reply(1, "没有默认地址");
		}
		Map<String, Object> r = reply(0, "");
		r.putAll(map("ID", a.ID, "UserID", a.UserID, "Name", a.Name, "Telephone", a.Telephone, "Province", a.Province,
				"City", a.City, "Village", a.Village, "AddDesc", a.AddDesc, "Default", a.Default));
		return r;
	}

	/** The user's coupons; for an order only those valid on date, for its business type and count. */
	private Map<String, Object> coupons(String userid, boolean forOrder, String count, String date, String type) {
		LocalDate on = day(date);
		if (forOrder && on == null) {
			return reply(1, "日期有误");
		}
		return result(each(where(data.coupons, c -> c.UserID.equals(userid) && (!forOrder
				|| !on.isBefore(day(c.StartDate)) && !on.isAfter(day(c.EndDate))
				&& (blank(c.BusinessType) || c.BusinessType.equals(type)) && num(count, 0) >= c.MinCount)),
				c -> map("ID", c.ID, "Type", c.Type, "Content", c.Content, "ImgUrl", img(c.ImgUrl))));
	}

	/** The user's FINISH order gets its comment, on its provider, and is closed. */
	private Map<String, Object> submitComment(Map<String, String> p) {
		String userid = p.get("userid");
		if (!tokenOk(userid, p.get("token"))) {
			return reply(-2, RELOGIN);
		}
		OrderRow o = order(p.get("order"));
		if (o == null || !userid.equals(o.UserID) || !"FINISH".equals(o.Status)) {
			return reply(1, "该订单不能评价");
		}
		CommentRow c = new CommentRow();
		c.ID = nextId(each(data.comments, x -> x.ID));
		c.ChefID = o.ChefID;
		c.OrderID = o.ID;
		c.UserID = userid;
		c.Acc = user(userid).Phone;
		c.PublishDate = LocalDateTime.now().format(TIME);
		c.Star = p.get("star");
		c.COMMENT = p.get("text");
		data.comments.add(c);
		o.Status = "CLOSE";
		return reply(0, "评价成功");
	}

	private Map<String, Object> getMyComments(Map<String, String> p) {
		UserRow u = user(p.get("userid"));
		List<CommentRow> rows = page(newestFirst(where(data.comments, c -> u != null && u.ID.equals(c.UserID))),
				num(p.get("page"), 0), PAGE);
		return rows.isEmpty() ? reply(1, "暂无评价") : result(each(rows, c -> {
			Provider chef = provider(c.ChefID);
			OrderRow o = order(c.OrderID);
			return map("ID", c.ID, "Acc", c.Acc, "Name", u.Name, "mobile", u.Phone, "Star", c.Star,
					"stime", o != null ? o.sTime : c.PublishDate, "etime", o != null ? o.eTime : c.PublishDate,
					"Count", chef.TableCount, "ServiceArea", areas(chef), "PublishDate", c.PublishDate, "COMMENT", c.COMMENT,
					"Img", images(c.Img), "sInfo", o != null ? o.sInfo : "", "HeadUrl", img(chef.HeadUrl),
					"ChefName", chef.Name, "ChefStar", chef.Star);
		}));
	}

	private Map<String, Object> sendFeedback(Map<String, String> p) {
		if (blank(p.get("text"))) {
			return reply(1, "意见不能为空");
		}
		Feedback f = new Feedback();
		f.UserID = p.get("userid");
		f.Text = p.get("text");
		f.Time = LocalDateTime.now().format(TIME);
		data.feedback.add(f);
		return reply(0, "感谢您的反馈");
	}

	/** The newest version; recode 0 when it is newer than the app's `version`. */
	private Map<String, Object> update(Map<String, String> p) {
		Seed.Version v = data.version;
		String[] ours = v.Version.split("\\.");
		String[] theirs = (p.get("version") == null ? "0" : p.get("version")).trim().split("\\.");
		int diff = 0;
		for (int i = 0; diff == 0 && i < Math.max(ours.length, theirs.length); i++) {
			diff = num(i < ours.length ? ours[i] : null, 0) - num(i < theirs.length ? theirs[i] : null, 0);
		}
		Map<String, Object> r = reply(diff > 0 ? 0 : 1, diff > 0 ? "发现新版本" : "已是最新版本");
		r.putAll(map("Version", v.Version, "Desc", v.Desc, "Url", v.Url.startsWith("http") ? v.Url : base + v.Url));
		return r;
	}

	// ---- building replies

	static Map<String, Object> reply(int recode, String msg) {
		return map("recode", recode, "msg", msg);
	}

	private static Map<String, Object> result(List<?> rows) {
		Map<String, Object> r = reply(0, "");
		r.put("result", rows);
		return r;
	}

	/** A map of the given key, value pairs, in that order. */
	private static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	/** A provider's CookerItem fields, put into r. */
	private Map<String, Object> providerFields(Provider c, Map<String, Object> r) {
		r.putAll(map("ID", c.ID, "ChefID", c.ID, "Name", c.Name, "HeadUrl", img(c.HeadUrl), "DishUrl", img(c.DishUrl),
				"Star", c.Star, "Level", c.Level, "TableCount", c.TableCount, "ServiceArea", areas(c), "Team", c.Team,
				"Status", c.Status, "Ty", c.Ty, "Type", c.Type, "Desc", c.Desc, "IDCard", c.IDCard,
				"COMMENTS", String.valueOf(where(data.comments, m -> m.ChefID.equals(c.ID)).size()),
				"LaborCosts", c.LaborCosts));
		return r;
	}

	private List<District> areas(Provider c) {
		return where(data.districts, d -> c.Areas.contains(d.ID));
	}

	private Map<String, Object> meal(Dish d, Pkg k) {
		return map("Name", d.Name, "MealType", d.MealType, "Type", d.Type, "MenuID", k.ID, "MenuName", k.Name,
				"ImgUrl", img(d.ImgUrl), "MVType", d.MVType, "Unit", d.Unit, "Price", d.Price, "PriceUnit", d.PriceUnit);
	}

	private Map<String, Object> meal(Chosen d) {
		return map("Name", d.Name, "Type", d.Type, "MenuID", d.MenuID, "MenuName", d.MenuName, "ImgUrl", img(d.ImgUrl),
				"MVType", d.MVType, "Unit", d.Unit, "Price", d.Price);
	}

	/** An image name as the URL the server serves it at; URLs stay as they are. */
	private String img(String name) {
		return blank(name) || name.startsWith("http://") || name.startsWith("https://") ? name : base + "img/" + name;
	}

	/** Image names as URLs joined by ";", or null when there are none. */
	private String images(List<String> names) {
		return names == null || names.isEmpty() ? null
				: names.stream().map(this::img).collect(Collectors.joining(";"));
	}

	// ---- looking things up

	private UserRow user(String id) {
		return find(data.users, u -> u.ID.equals(id));
	}

	private String userName(String id) {
		UserRow u = user(id);
		return u != null ? u.Name : "";
	}

	private boolean tokenOk(String userid, String token) {
		UserRow u = user(userid);
		return u != null && u.Token != null && u.Token.equals(token);
	}

	private Provider provider(String id) {
		return find(data.providers, c -> c.ID.equals(id));
	}

	private Pkg pkg(String id) {
		return data.providers.stream().flatMap(c -> c.Packages.stream()).filter(k -> k.ID.equals(id)).findFirst()
				.orElse(null);
	}

	private OrderRow order(String id) {
		return find(data.orders, o -> o.ID.equals(id));
	}

	private AddressRow address(String id) {
		return find(data.addresses, a -> a.ID.equals(id));
	}

	private Favorite favorite(String userid, String chefid) {
		return find(data.favorites, f -> f.UserID.equals(userid) && f.ChefID.equals(chefid));
	}

	/** A provider's price: its cheapest 正桌 package, else its cheapest package. */
	private static int priceOf(Provider c) {
		List<Pkg> big = where(c.Packages, k -> "正桌".equals(k.Type));
		return (big.isEmpty() ? c.Packages : big).stream().mapToInt(k -> num(k.Price, Integer.MAX_VALUE)).min()
				.orElse(Integer.MAX_VALUE);
	}

	/** Whether the provider has an order (not refunded) on a day of [from, to]. */
	private boolean busy(String chefid, LocalDate from, LocalDate to) {
		return find(data.orders, o -> o.ChefID.equals(chefid) && !"REFUND".equals(o.Status)
				&& !day(o.sTime).isAfter(to) && !day(o.eTime).isBefore(from)) != null;
	}

	// ---- small helpers

	private static <T> T find(List<T> rows, Predicate<T> test) {
		return rows.stream().filter(test).findFirst().orElse(null);
	}

	private static <T> List<T> where(List<T> rows, Predicate<T> test) {
		return rows.stream().filter(test).collect(Collectors.toList());
	}

	private static <T> List<Object> each(List<T> rows, Function<T, Object> f) {
		return rows.stream().map(f).collect(Collectors.toList());
	}

	private static List<CommentRow> newestFirst(List<CommentRow> comments) {
		comments.sort(Comparator.comparing((CommentRow c) -> c.PublishDate).thenComparingInt(c -> num(c.ID, 0))
				.reversed());
		return comments;
	}

	private static <T> List<T> page(List<T> all, int page, int size) {
		int from = page * size;
		return page < 0 || from >= all.size() ? Collections.<T>emptyList()
				: all.subList(from, Math.min(all.size(), from + size));
	}

	private static String nextId(List<Object> ids) {
		return String.valueOf(ids.stream().mapToInt(id -> num((String) id, 0)).max().orElse(0) + 1);
	}

	private <T> T parse(String json, Class<T> type) {
		try {
			return gson.fromJson(json, type);
		} catch (JsonParseException e) {
			return null;
		}
	}

	/** A date given as "y-M-d", possibly followed by a time after a space; null if it is not one. */
	private static LocalDate day(String s) {
		try {
			String[] ymd = s.trim().split(" ")[0].split("-");
			return LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static int num(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
