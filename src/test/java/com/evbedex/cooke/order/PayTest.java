package com.evbedex.cooke.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.CouponActivity;
import com.evbedex.cooke.activity.MainActivity;
import com.evbedex.cooke.adapter.CouponAdapter;
import com.evbedex.cooke.wxapi.PayActivity;
import com.evbedex.cooke.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;

/** Job 13: paying the deposit of a confirmed order through the WeChat stand-in. */
public class PayTest extends OrderJobsTest {

	/** Taps 付订金 on row `row` of the orders tab and opens the pay screen. */
	private static PayActivity payFromRow(MainActivity main, int row) {
		RecyclerView list = orderList(main);
		waitUntil(() -> list.getChildCount() > row);
		list.getChildAt(row).findViewById(R.id.bt_pay).performClick();
		PayActivity pay = next(main, PayActivity.class);
		// The deposit is filled in after the order's reply, so the label is awaited.
		waitUntil(() -> shown(pay, R.id.tv_deposit).startsWith("订金：￥"));
		return pay;
	}

	/** Opens the coupon choice of the pay screen, which lists `count` coupons. */
	private static CouponActivity coupons(PayActivity pay, int count) {
		pay.findViewById(R.id.rl_coupon).performClick();
		// This is started for a result. The same intent later carries the chosen coupon back to
		// the pay screen.
		CouponActivity coupons = start(CouponActivity.class, shadowOf(pay).getNextStartedActivityForResult().intent);
		RecyclerView list = (RecyclerView) coupons.findViewById(R.id.couponList);
		waitUntil(() -> list.getAdapter() != null && list.getChildCount() == count);
		return coupons;
	}

	@Test
	public void depositWithACouponIsUnpaidAndTheResultShowsTheFailure() {
		signIn(1);
		PayActivity pay = payFromRow(ordersTab(), 3); // 15 tables of 王大厨 on 2030-06-08
		assertEquals("订金：￥1000", shown(pay, R.id.tv_deposit));
		assertEquals("王大厨 2030-06-08 880元正桌|15桌,",
				shown(pay, R.id.tv_name) + " " + shown(pay, R.id.tv_time) + " " + shown(pay, R.id.tv_menu));

		// the coupons for this order: valid that day, for chef orders, for 15 tables: only the gift
		CouponActivity coupons = coupons(pay, 1);
		// The order's 15 tables reach the coupon screen as "count", so only coupons for that many
		// tables are listed.
		assertEquals(15, coupons.getIntent().getIntExtra("count", -1));
		coupons.findViewById(R.id.tv_left).performClick();
		// Robolectric delivers no result between activities, so it is passed by hand.
		shadowOf(pay).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(),
				shadowOf(coupons).getResultIntent());
		assertEquals("红酒大礼包一份", shown(pay, R.id.tv_coupon));

		// the stand-in payer answers "not paid"
		pay.findViewById(R.id.bt_pay).performClick();
		WXPayEntryActivity result = next(pay, WXPayEntryActivity.class);
		assertEquals("支付失败", shown(result, R.id.tv_result));
		assertEquals("支付失败，请返回重新付款", shown(result, R.id.tv_message));
		// A failed payment offers no OK button, only the way back.
		assertEquals(View.GONE, result.findViewById(R.id.bt_ok).getVisibility());
		result.findViewById(R.id.tv_left).performClick();
		assertTrue(result.isFinishing());
	}

	@Test
	public void theChosenCouponStaysChosenWhenRowsAreBoundAgain() {
		signIn(1);
		PayActivity pay = payFromRow(ordersTab(), 0); // the tea order
		CouponActivity coupons = coupons(pay, 2); // the gift, checked first, and the tea coupon
		RecyclerView list = (RecyclerView) coupons.findViewById(R.id.couponList);
		CouponAdapter rows = (CouponAdapter) list.getAdapter();
		list.getChildAt(1).findViewById(R.id.rb_check).performClick();
		rows.notifyDataSetChanged(); // the first row is bound again
		assertTrue(!checked(list.getChildAt(0)) && checked(list.getChildAt(1)));
		// the tea coupon's checked view reused for the first row
		RecyclerView.ViewHolder recycled = rows.onCreateViewHolder(list, 0);
		rows.onBindViewHolder(recycled, 1);
		recycled.itemView.findViewById(R.id.rb_check).performClick();
		// Rebound as row 0, the same view must show unchecked, and checked again as row 1.
		rows.onBindViewHolder(recycled, 0);
		assertFalse(checked(recycled.itemView));
		rows.onBindViewHolder(recycled, 1);
		assertTrue(checked(recycled.itemView));
		coupons.findViewById(R.id.tv_left).performClick();
		shadowOf(pay).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(),
				shadowOf(coupons).getResultIntent());
		assertEquals("茶担9折券", shown(pay, R.id.tv_coupon));
	}

	private static boolean checked(View row) {
		return ((RadioButton) row.findViewById(R.id.rb_check)).isChecked();
	}

	@Test
	public void aPaidAnswerQueriesTheOrderAndGoesBackToTheOrders() {
		signIn(1);
		MainActivity main = ordersTab();
		PayActivity pay = payFromRow(main, 0); // the tea order
		assertEquals("订金：￥200", shown(pay, R.id.tv_deposit));
		coupons(pay, 2); // the gift and the tea coupon

		WXAPIFactory.setPayAnswer(0);
		try {
			pay.findViewById(R.id.bt_pay).performClick();
		} finally {
			WXAPIFactory.setPayAnswer(-1);
		}
		WXPayEntryActivity result = next(pay, WXPayEntryActivity.class);
		// Moves the clock 3000 ms so the result screen's delayed work can run before its text is
		// awaited.
		advance(3000);
		waitUntil(() -> shown(result, R.id.tv_result).equals("支付成功"));
		// the stand-in server records no payment, so the order is not DEPOSIT yet
		assertEquals("付款成功，服务器延时，请稍后刷新订单查看支付结果", shown(result, R.id.tv_message));
		result.findViewById(R.id.bt_ok).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertTrue(((RadioButton) main.findViewById(R.id.tab_order)).isChecked());
		// OK closes both the result screen and the pay screen.
		assertTrue(result.isFinishing() && pay.isFinishing());
	}
}
