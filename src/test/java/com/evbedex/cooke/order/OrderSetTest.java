/*
 * Places orders through OrderSetActivity from the extras the menu screens would send. Each builder
 * fills an OrderSubmit, and open() puts it in a Bundle with a type string and starts the activity.
 * Each test then picks a date or a date range, may choose another address, opens the menu dialog
 * and submits. The chef-order test first loads both pages of user 1's orders, so it can see the
 * list go back to its first page with the new order on top. The last test checks the local
 * refusals for a missing address or time, and that an expired token clears the stored user and
 * opens sign-in.
 */
package com.evbedex.cooke.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.LoginActivity;
import com.evbedex.cooke.activity.MainActivity;
import com.evbedex.cooke.activity.address.CommonAddressActivity;
import com.evbedex.cooke.activity.cooker.OrderSetActivity;
import com.evbedex.cooke.dialog.MenuDialog;
import com.evbedex.cooke.dialog.wheelDialog.ChadanDialog;
import com.evbedex.cooke.entity.OrderSubmit;
import com.evbedex.cooke.entity.User;
import com.evbedex.cooke.utils.Config;
import com.evbedex.cooke.utils.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Job 9: placing an order from the extras MenuLActivity / ServerMenuActvitiy give OrderSetActivity. */
public class OrderSetTest extends OrderJobsTest {
	/**
	 * Next calendar year, so the chosen dates stay ahead of today whenever the suite runs; every
	 * expected date string is built from it.
	 */
	private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

	/** As MenuLActivity builds it: 10 tables of chef 1's 880 package and one small meal. */
	static OrderSetActivity openChefOrder() {
		OrderSubmit os = new OrderSubmit();
		os.setChefID("1");
		// The total is carried along but never asserted; the sInfo text set below is what the list
		// row later shows word for word as packageText.
		os.setTotleAmt("8920");
		// The deposit comes from this constant, and the test below expects the screen to show it
		// as 订金：￥1000.
		os.setEarnest(Constant.cost_high);
		os.setChangeFlag("N");
		os.setType("L");
		// The TableServ list stays empty for a chef order; the dish ids and counts travel only in
		// setMenu.
		os.setList(new ArrayList<OrderSubmit.TableServ>());
		// Ids 101 and 103 with counts 10 and 1 match the "10桌" and "1桌" in the sInfo text.
		os.setMenu(menu("101", 10, "103", 1));
		os.setsInfo("880元正桌|10桌,早午小饭|1桌,");
		return open(os, Constant.Large);
	}

	/** As ServerMenuActvitiy builds it for tea provider 101: 20 tables of snacks, 10 pots of tea. */
	private static OrderSetActivity openTeaOrder() {
		OrderSubmit os = new OrderSubmit();
		os.setChefID("101");
		os.setTotleAmt("800");
		os.setChangeFlag("N");
		os.setType(Constant.Other);
		os.setEarnest(Constant.cha_cost_low);
		os.setMenu(menu("10101", 20, "10102", 10));
		List<OrderSubmit.TableServ> list = new ArrayList<OrderSubmit.TableServ>();
		// Each row is {menu id, name, unit, menu name}. The tea dialog pairs these names and units
		// with the counts from menu(), so 10101 with 20 shows as "瓜子花生  20（桌）".
		for (String[] d : new String[][] {{"10101", "瓜子花生", "桌", "茶点"}, {"10102", "绿茶", "壶", "茶水"}}) {
			// TableServ is an inner class, so it needs an enclosing OrderSubmit; a throwaway
			// instance serves, as for Menuinfo below.
			OrderSubmit.TableServ ts = new OrderSubmit().new TableServ();
			ts.setMenuID(d[0]);
			ts.setName(d[1]);
			ts.setUnit(d[2]);
			ts.setMenuName(d[3]);
			list.add(ts);
		}
		os.setList(list);
		os.setsInfo("瓜子花生|20(桌),绿茶|10(壶),");
		return open(os, Constant.Other);
	}

	/**
	 * Always returns exactly two entries: the first gets (id1, num1), the second (id2, num2).
	 */
	private static List<OrderSubmit.Menuinfo> menu(String id1, int num1, String id2, int num2) {
		List<OrderSubmit.Menuinfo> menu = new ArrayList<OrderSubmit.Menuinfo>();
		for (int i = 0; i < 2; i++) {
			OrderSubmit.Menuinfo item = new OrderSubmit().new Menuinfo();
			item.setID(i == 0 ? id1 : id2);
			item.setNum(i == 0 ? num1 : num2);
			menu.add(item);
		}
		return menu;
	}

	/**
	 * The order goes under the key "order" and the screen type under "type". The explicit package
	 * and class name point the intent at the activity.
	 */
	private static OrderSetActivity open(OrderSubmit os, String type) {
		Bundle b = new Bundle();
		b.putSerializable("order", os);
		b.putString("type", type);
		return start(OrderSetActivity.class, new Intent().setClassName("com.evbedex.cooke",
				OrderSetActivity.class.getName()).putExtras(b));
	}

	/** Picks March 5 of next year in the date dialog. */
	private static void pickDate(OrderSetActivity set) {
		set.findViewById(R.id.ll_time).performClick();
		// DatePicker months count from zero, so updateDate(YEAR, 2, 5) selects March 5. The time
		// field then shows it unpadded as YEAR-3-5.
		Dialog date = ShadowDialog.getLatestDialog();
		((DatePicker) date.findViewById(R.id.date_picker)).updateDate(YEAR, 2, 5);
		date.findViewById(R.id.tv_ok).performClick();
	}

	/**
	 * Takes the dialog that was latest before the tap. Waiting for a different one means the
	 * server's reply has opened its confirmation, rather than an earlier dialog still being found.
	 * Returns that dialog so the caller can press OK.
	 */
	private static Dialog submitted(OrderSetActivity set, Dialog before) {
		set.findViewById(R.id.bt_submit).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != before);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("订单已提交", ((TextView) done.findViewById(R.id.message_content_tv)).getText().toString());
		return done;
	}

	@Test
	public void chefOrderWithDefaultAddressIsFiledAndOpensTheOrdersTab() {
		signIn(1);
		MainActivity main = ordersTab();
		RecyclerView list = orderList(main);
		// both pages of orders are shown, then the 厨师 tab, from where the order is placed
		waitUntil(() -> list.getChildCount() == 10);
		// The list now holds 18 orders; seeing 10 again after submitting shows it was reloaded
		// from the first page.
		scrollToNextPage(list);
		waitUntil(() -> list.getAdapter().getItemCount() == 18);
		main.findViewById(R.id.tab_cooker).performClick();
		advance(0);
		OrderSetActivity set = openChefOrder();
		// The deposit shows at once from the extras. The default address arrives from the server
		// later, hence the wait.
		assertEquals("订金：￥1000", shown(set, R.id.tv_totalamount));
		waitUntil(() -> shown(set, R.id.tv_pleace).equals("浙江省杭州市城关镇解放路12号\n13800000001"));
		pickDate(set);
		// The order screen shows month and day unpadded, while the list row below shows them
		// padded as YEAR-03-05.
		assertEquals(YEAR + "-3-5", shown(set, R.id.tv_time));

		// the menu dialog: the packages, then the dishes of the main tables or of the small meals
		set.findViewById(R.id.menuLayout).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu instanceof MenuDialog);
		RecyclerView dishes = (RecyclerView) menu.findViewById(R.id.cookerMenuRv);
		// The adapter is null until the dishes load, so the check guards against it.
		waitUntil(() -> dishes.getAdapter() != null && dishes.getAdapter().getItemCount() == 10); // 8 and 2 kinds
		assertEquals(2, ((GridView) menu.findViewById(R.id.menuGridView)).getAdapter().getCount());
		// The small-meal radio button switches the list from the main tables' dishes to the 早午小饭
		// dishes.
		menu.findViewById(R.id.hawkerRadioButton).performClick();
		waitUntil(() -> dishes.getAdapter().getItemCount() == 7); // "早午小饭" and its six dishes
		menu.dismiss();

		((EditText) set.findViewById(R.id.tv_desc)).setText("少放辣");
		// The menu dialog was the last one shown, so it is the "before" dialog.
		submitted(set, menu).findViewById(R.id.message_ok_bt).performClick();
		// Idling the main looper lets the tab switch and the screen's finish, posted after OK, run
		// before the checks.
		shadowOf(main.getMainLooper()).idle();
		// the orders tab is shown, the order screen is closed, and the new order heads the first page again
		assertTrue(((RadioButton) main.findViewById(R.id.tab_order)).isChecked());
		assertTrue(set.isFinishing());
		waitUntil(() -> list.getAdapter().getItemCount() == 10);
		assertEquals("待确认", text(list, 0, R.id.orderStateText));
		assertEquals(YEAR + "-03-05", text(list, 0, R.id.dateRange));
		assertEquals("880元正桌|10桌,早午小饭|1桌,", text(list, 0, R.id.packageText));
		// The remark typed into tv_desc reaches the server and comes back in the order detail with
		// a 备注： prefix.
		assertEquals("备注：少放辣", shown(tapRow(main, 0), R.id.remarksTV));
	}

	@Test
	public void teaOrderTakesAnotherAddressAndARange() {
		signIn(1);
		OrderSetActivity set = openTeaOrder();
		waitUntil(() -> shown(set, R.id.tv_pleace).contains("解放路12号"));

		// The address list is started for a result. The test starts it itself with the same
		// intent, picks the second row, and passes the result back by hand.
		set.findViewById(R.id.ll_place).performClick();
		Intent pick = shadowOf(set).getNextStartedActivityForResult().intent;
		CommonAddressActivity addresses = start(CommonAddressActivity.class, pick);
		ListView lv = (ListView) addresses.findViewById(R.id.address_lv);
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		shadowOf(lv).performItemClick(1);
		assertTrue(addresses.isFinishing());
		shadowOf(set).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		assertEquals("浙江省杭州市东山乡东山村5组\n13900000011", shown(set, R.id.tv_pleace));
		// a result without an address keeps the one shown
		shadowOf(set).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtras(new Bundle()));
		assertEquals("浙江省杭州市东山乡东山村5组\n13900000011", shown(set, R.id.tv_pleace));

		// A tea order's time field opens a range dialog with separate start and end pickers. Month
		// 4 is May, shown as YEAR-5-1~YEAR-5-3.
		set.findViewById(R.id.tv_time).performClick();
		Dialog range = ShadowDialog.getLatestDialog();
		((DatePicker) range.findViewById(R.id.date_pickers)).updateDate(YEAR, 4, 1);
		((DatePicker) range.findViewById(R.id.date_pickere)).updateDate(YEAR, 4, 3);
		range.findViewById(R.id.tv_ok).performClick();
		assertEquals(YEAR + "-5-1~" + YEAR + "-5-3", shown(set, R.id.tv_time));

		// the tea menu dialog lists the chosen dishes with their counts
		set.findViewById(R.id.tv_meal).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu instanceof ChadanDialog);
		RecyclerView rows = (RecyclerView) menu.findViewById(R.id.chadanCookerMenuRv);
		assertEquals("瓜子花生  20（桌）/绿茶  10（壶）", text(rows, 0, R.id.tv_meal_name) + "/"
				+ text(rows, 1, R.id.tv_meal_name));
		menu.dismiss();
		// The tea menu dialog is the latest one, so it is the "before" dialog for the submit.
		submitted(set, menu);
	}

	@Test
	public void submitIsRefusedWithoutAddressOrTimeAndAStaleTokenAsksToSignIn() {
		signIn(2); // the chef's user has no address: the placeholder stays
		OrderSetActivity noAddress = openChefOrder();
		// The address reply must have arrived before the refusal is checked; otherwise the
		// placeholder would still be there only because the reply was pending.
		letReplyArrive();
		pickDate(noAddress);
		noAddress.findViewById(R.id.bt_submit).performClick();
		// The toast is checked right after the tap, with no wait, so the refusal happens on the
		// device before any reply.
		assertEquals("请添加地址", ShadowToast.getTextOfLatestToast());

		signIn(1);
		OrderSetActivity noTime = openChefOrder();
		// Waiting until the placeholder 添加常用地址 is replaced leaves the missing time as the only
		// reason for the refusal.
		waitUntil(() -> !shown(noTime, R.id.tv_pleace).equals("添加常用地址"));
		noTime.findViewById(R.id.bt_submit).performClick();
		assertEquals("请选择时间，再提交订单", ShadowToast.getTextOfLatestToast());

		// Storing a changed token through Config lets the submit reach the server, whose answer
		// must open sign-in and clear the stored user.
		User stale = Config.getUserInfo();
		stale.setToken("expired");
		Config.setUserInfo(stale);
		OrderSetActivity set = openChefOrder();
		waitUntil(() -> !shown(set, R.id.tv_pleace).equals("添加常用地址"));
		pickDate(set);
		set.findViewById(R.id.bt_submit).performClick();
		waitUntil(() -> shadowOf(set).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		assertEquals("登录信息有误，请重新登录", ShadowToast.getTextOfLatestToast());
		assertNull(Config.getUserInfo());
	}
}
