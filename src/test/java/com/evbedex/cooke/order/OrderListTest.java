package com.evbedex.cooke.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.LoginActivity;
import com.evbedex.cooke.activity.MainActivity;
import com.evbedex.cooke.activity.chefinfo.ChefOrderActivity;
import com.evbedex.cooke.activity.comment.CommentSubmitActivity;
import com.evbedex.cooke.entity.OrderListInfo;
import com.evbedex.cooke.utils.Constant;
import com.evbedex.cooke.wxapi.PayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the orders tab (OrderFragment) and 我的 → 我的订单 (ChefOrderActivity), per role. */
public class OrderListTest extends OrderJobsTest {

	/** Taps a status tab and waits for its rows, the first one showing "state/tip". */
	private static void tab(Activity a, int id, RecyclerView list, int rows, String first) {
		a.findViewById(id).performClick();
		// With rows == 0 there is no row 0 to read, so `first` is only compared when rows > 0, and
		// callers pass null then.
		waitAdvancing(() -> list.getAdapter().getItemCount() == rows && (rows == 0
				|| (text(list, 0, R.id.orderStateText) + "/" + text(list, 0, R.id.orderTip)).equals(first)));
	}

	@Test
	public void userOrdersPageAndOfferPayAndComment() {
		signIn(1);
		MainActivity main = ordersTab();
		RecyclerView list = orderList(main);
		// The first page holds 10 orders. getChildCount counts rows that are laid out, not adapter
		// items.
		waitUntil(() -> list.getChildCount() == 10);
		// newest first: a confirmed tea order (pay), a new one, a paid one, ..., a finished one (comment)
		assertEquals("商家已确认/付订金", text(list, 0, R.id.orderStateText) + "/" + text(list, 0, R.id.bt_pay));
		assertEquals("2030-06-07至2030-06-09", text(list, 0, R.id.dateRange));
		assertEquals("待确认", text(list, 1, R.id.orderStateText));
		assertEquals(View.GONE, visibility(list, 1, R.id.bt_pay));
		assertEquals("已付订金", text(list, 2, R.id.orderStateText));
		assertEquals("评论", text(list, 4, R.id.bt_pay));
		assertEquals(View.GONE, visibility(list, 0, R.id.bt_ensure));

		list.getChildAt(0).findViewById(R.id.bt_pay).performClick();
		Intent pay = shadowOf(main).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// The row's OrderItem goes to the pay screen as the serializable "order" extra, and ID 8
		// is the tea order in row 0.
		assertEquals("8", ((OrderListInfo.OrderItem) pay.getSerializableExtra("order")).getID());
		list.getChildAt(4).findViewById(R.id.bt_pay).performClick();
		assertEquals(CommentSubmitActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent()
				.getClassName());

		// scrolling to the end loads the next page: 18 orders in all; one that fails is asked for again
		nextPageFailsThenLoads(list);
		// 10 from the first page plus 8 from the second make 18.
		waitUntil(() -> list.getAdapter().getItemCount() == 18);
		// an ORDERBROADCAST (sign-in, comment, refund, payment) reloads from the first page
		main.sendBroadcast(new Intent(Constant.ORDERBROADCAST));
		// A reload keeps only the first page, so 18 rows drop back to 10.
		waitUntil(() -> list.getAdapter().getItemCount() == 10);
	}

	@Test
	public void chefConfirmsANewOrderAndContactsTheCustomer() {
		signIn(2);
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.tab_mine).performClick();
		main.findViewById(R.id.mine_orders).performClick();
		ChefOrderActivity chef = next(main, ChefOrderActivity.class);
		RecyclerView list = orderList(chef);
		waitUntil(() -> list.getChildCount() == 4);
		assertEquals("李女士", text(list, 0, R.id.orderCookerName));
		assertEquals("未确认", text(list, 0, R.id.orderTip));
		assertEquals(View.VISIBLE, visibility(list, 0, R.id.bt_ensure));
		assertEquals(View.GONE, visibility(list, 0, R.id.bt_pay));
		assertEquals(View.GONE, visibility(list, 1, R.id.bt_ensure));
		assertEquals(View.VISIBLE, visibility(list, 1, R.id.bt_contact));

		list.getChildAt(0).findViewById(R.id.bt_contact).performClick();
		// Dialing needs the dialog's positive button. The main looper is then idled so the dial
		// intent has been started before it is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(chef).getNextStartedActivity();
		// ACTION_DIAL only opens the dialer with the customer's number of row 0. It places no
		// call.
		assertEquals(Intent.ACTION_DIAL + " tel:13800000003", dial.getAction() + " " + dial.getDataString());

		list.getChildAt(0).findViewById(R.id.bt_ensure).performClick();
		// Confirming goes through the server, so the toast is awaited rather than checked at once.
		waitUntil(() -> "订单已确认".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, visibility(list, 0, R.id.bt_ensure));
		// no NEW order is left; the confirmed tab holds it now
		tab(chef, R.id.two, list, 0, null);
		tab(chef, R.id.three, list, 2, "未支付订金/已确认");
		assertEquals("李女士", text(list, 0, R.id.orderCookerName));
	}

	@Test
	public void eachRolesTabsAskForTheirStatuses() {
		signIn(1);
		MainActivity main = ordersTab();
		RecyclerView list = orderList(main);
		waitUntil(() -> list.getAdapter().getItemCount() == 10);
		tab(main, R.id.two, list, 4, "商家已确认/未完成"); // UNFINISH: NEW, CONFIRM, DEPOSIT, REFUND
		tab(main, R.id.three, list, 1, "待评价/待评价");   // FINISH
		// 13 orders are CLOSE, but a tab shows only its first page of 10.
		tab(main, R.id.four, list, 10, "已完成/已完成");   // CLOSE (13, first page)

		signIn(2);
		ChefOrderActivity chef = start(ChefOrderActivity.class, null);
		// For a chef the second tab is labelled 未确认 and lists NEW orders only.
		assertEquals("未确认", shown(chef, R.id.two));
		RecyclerView chefList = orderList(chef);
		waitUntil(() -> chefList.getAdapter().getItemCount() == 4);
		tab(chef, R.id.two, chefList, 1, "未支付订金/未确认");   // NEW
		tab(chef, R.id.three, chefList, 1, "未支付订金/已确认"); // ENSURE: CONFIRM, DEPOSIT
		tab(chef, R.id.four, chefList, 1, "已消费/已完成");      // CLOSE
	}

	@Test
	public void signedOutTheOrdersTabAsksToSignInAndReloadsAfterwards() {
		MainActivity main = ordersTab();
		// no token: the server answers -2 and the sign-in screen opens
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("登录信息有误，请重新登录", ShadowToast.getTextOfLatestToast());
		LoginActivity login = next(main, LoginActivity.class);
		((EditText) login.findViewById(R.id.et_phone)).setText("13800000003");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.bt_login).performClick();
		// LoginActivity's ORDERBROADCAST makes the tab load the new user's orders
		RecyclerView list = orderList(main);
		// The newly signed-in user has 2 orders: a pending one first, then a finished one.
		waitUntil(() -> list.getChildCount() == 2);
		assertEquals("待确认", text(list, 0, R.id.orderStateText));
		assertEquals("评论", text(list, 1, R.id.bt_pay));
	}
}
