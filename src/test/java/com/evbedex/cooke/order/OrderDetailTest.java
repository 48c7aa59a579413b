/*
 * Robolectric tests of the order detail screen in the user's and the chef's roles, on
 * OrderJobsTest's reseeded server. Each test opens a detail through tapRow, which taps a row of an
 * order list (MainActivity's order tab for the user, ChefOrderActivity for the chef). It waits for
 * the reply to fill the screen, then checks which sections and buttons the order's kind and status
 * show, and which screens or dial intents the buttons start. The last test opens two details on
 * the same order to show the server refuses a second confirmation.
 */
package com.evbedex.cooke.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.MainActivity;
import com.evbedex.cooke.activity.MenuDetailActivity;
import com.evbedex.cooke.activity.chefinfo.ChefOrderActivity;
import com.evbedex.cooke.activity.pay.RefundActivity;
import com.evbedex.cooke.wxapi.PayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 12: the order detail (MenuDetailActivity), opened by tapping an order row, in both roles. */
public class OrderDetailTest extends OrderJobsTest {

	/**
	 * This overload takes an activity, while OrderJobsTest's version takes a row of a
	 * RecyclerView.
	 */
	private static int visibility(MenuDetailActivity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void userSeesTheChefTheMenusByTabAndTheActionsOfTheStatus() {
		signIn(1);
		MainActivity main = ordersTab();
		// a paid chef order: both menu tabs, and a refund
		MenuDetailActivity paid = tapRow(main, 2);
		// The provider's name is the sign that the detail reply has been applied.
		waitUntil(() -> shown(paid, R.id.cookerName).equals("李师傅"));
		assertEquals("订单号202505211420001", shown(paid, R.id.orderIdTv));
		assertEquals("2030-07-18", shown(paid, R.id.orderDateTv));
		assertEquals("￥1000", shown(paid, R.id.yuDingjinTv));
		// chefRL stays hidden in the user's view.
		assertEquals(View.GONE, visibility(paid, R.id.chefRL));
		RecyclerView menu = (RecyclerView) paid.findViewById(R.id.Rcyc_left);
		assertEquals(10, menu.getChildCount()); // 2 kinds of dishes and their 8 dishes
		assertEquals("冷菜", text(menu, 0, R.id.tv_meal_name));
		paid.findViewById(R.id.smallRadioButton).performClick();
		// The other tab swaps the list's contents, here to 7 rows.
		waitUntil(() -> menu.getChildCount() == 7);
		assertEquals("早午小饭/包子", text(menu, 0, R.id.tv_meal_name) + "/" + text(menu, 1, R.id.tv_meal_name));
		// A paid order shows no pay button, only the refund one.
		assertEquals(View.GONE, visibility(paid, R.id.payButton));
		// 拨打电话 dials the chef
		paid.findViewById(R.id.phoneLayout).performClick();
		// The call goes through a confirm dialog; its positive button posts the dial, which idling
		// the looper then runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:13900000002", shadowOf(paid).getNextStartedActivity().getDataString());
		paid.findViewById(R.id.applyBackButton).performClick();
		Intent refund = shadowOf(paid).getNextStartedActivity();
		assertEquals(RefundActivity.class.getName(), refund.getComponent().getClassName());
		// The refund screen gets the order's id "3" as a string.
		assertEquals("3", refund.getStringExtra("orderId"));

		// a confirmed tea order: its items instead of the tabs, and paying
		MenuDetailActivity tea = tapRow(main, 0);
		RecyclerView items = (RecyclerView) tea.findViewById(R.id.Rcyc_left);
		waitUntil(() -> items.getChildCount() == 4);
		// The date shows its start and end joined by 至.
		assertEquals("2030-06-07至2030-06-09", shown(tea, R.id.orderDateTv));
		assertEquals(View.GONE, visibility(tea, R.id.menuRadioGroup));
		assertEquals("瓜子花生|20(桌)/茶点", text(items, 0, R.id.tv_meal_name) + "/" + text(items, 0, R.id.typeTv));
		assertEquals("喜棚", text(items, 2, R.id.typeTv));
		// This order is unpaid, so it offers no refund.
		assertEquals(View.GONE, visibility(tea, R.id.applyBackButton));
		tea.findViewById(R.id.payButton).performClick();
		assertEquals(PayActivity.class.getName(), shadowOf(tea).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chefSeesTheCustomerCallsAndConfirms() {
		signIn(2);
		// Signed in as user 2, the chef's first order is the one still waiting for confirmation.
		MenuDetailActivity detail = tapRow(start(ChefOrderActivity.class, null), 0);
		waitUntil(() -> shown(detail, R.id.chefCookerName).equals("李女士"));
		// rl_info is hidden in the chef's view.
		assertEquals(View.GONE, visibility(detail, R.id.rl_info));
		assertEquals("待确认", shown(detail, R.id.chefStatue));
		assertEquals("2030-08-16至2030-08-16", shown(detail, R.id.chefTime));
		assertEquals(10, ((RecyclerView) detail.findViewById(R.id.Rcyc_left)).getChildCount());

		detail.findViewById(R.id.phoneLayout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:13800000003", shadowOf(detail).getNextStartedActivity().getDataString());

		detail.findViewById(R.id.confirmationOrderBt).performClick();
		// Confirming closes the detail once the server answers, then toasts.
		waitUntil(detail::isFinishing);
		assertEquals("订单已确认", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theServerRefusesConfirmingAnOrderThatIsNoLongerNew() {
		signIn(2);
		ChefOrderActivity orders = start(ChefOrderActivity.class, null);
		MenuDetailActivity first = tapRow(orders, 0);
		// Tapping the same row twice opens two separate details on one order, both loaded before
		// either confirms.
		MenuDetailActivity second = tapRow(orders, 0);
		waitUntil(() -> visibility(first, R.id.confirmationOrderBt) == View.VISIBLE
				&& visibility(second, R.id.confirmationOrderBt) == View.VISIBLE);
		first.findViewById(R.id.confirmationOrderBt).performClick();
		waitUntil(first::isFinishing);
		// the second screen still offers it, but the order is CONFIRM now: nothing happens
		ShadowToast.reset();
		second.findViewById(R.id.confirmationOrderBt).performClick();
		// The refusal changes nothing on screen, so only real time shows that the reply has come
		// back.
		letReplyArrive();
		assertFalse(second.isFinishing());
		assertEquals(0, ShadowToast.shownToastCount());
		MenuDetailActivity again = tapRow(orders, 0);
		waitUntil(() -> shown(again, R.id.chefStatue).equals("未支付订金"));
		// Once the order is confirmed, a fresh detail shows its new status and no confirm button.
		assertEquals(View.GONE, visibility(again, R.id.confirmationOrderBt));
	}
}
