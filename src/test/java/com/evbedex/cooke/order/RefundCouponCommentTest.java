/*
 * Walks user 1 through refunding a paid order, browsing coupons, commenting a finished order and
 * paging through their own comments. fromDetail reaches an action through an order's detail
 * screen, and fromMine reaches one from the 我的 panel. Several tests start a second copy of a
 * screen with the first one's intent. That copy submits again after the first has changed the
 * order on the server, and the test checks that the server refuses. After each change the orders
 * tab is read again to see the new state, and an expired token must clear the stored user and open
 * sign-in.
 */
package com.evbedex.cooke.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.CouponActivity;
import com.evbedex.cooke.activity.LoginActivity;
import com.evbedex.cooke.activity.MainActivity;
import com.evbedex.cooke.activity.MenuDetailActivity;
import com.evbedex.cooke.activity.MessageActivity;
import com.evbedex.cooke.activity.comment.CommentSubmitActivity;
import com.evbedex.cooke.activity.comment.MyCommentActivity;
import com.evbedex.cooke.activity.comment.MyCommentPictureActivity;
import com.evbedex.cooke.activity.pay.RefundActivity;
import com.evbedex.cooke.adapter.MyCommentRecycleViewAdapter;
import com.evbedex.cooke.dialog.MessageDialog;
import com.evbedex.cooke.entity.User;
import com.evbedex.cooke.utils.Config;
import com.evbedex.cooke.utils.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 (refund), 15 (coupons), 16 (commenting a finished order) and 17 (my comments). */
public class RefundCouponCommentTest extends OrderJobsTest {

	/** User 1's orders tab and the detail of row `row`, whose action `button` opens `screen`. */
	private static <T extends Activity> T fromDetail(MainActivity main, int row, int button, Class<T> screen) {
		MenuDetailActivity detail = tapRow(main, row);
		// The action button becomes visible only once the detail data has loaded, so the click
		// waits for it.
		waitUntil(() -> detail.findViewById(button).getVisibility() == View.VISIBLE);
		detail.findViewById(button).performClick();
		return next(detail, screen);
	}

	/** MainActivity's 我的 panel, and the screen its row `id` opens. */
	private static <T extends Activity> T fromMine(int id, Class<T> screen) {
		// A fresh MainActivity is started on each call.
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.tab_mine).performClick();
		main.findViewById(id).performClick();
		return next(main, screen);
	}

	@Test
	public void refundNeedsAnAccountAndMovesThePaidOrderToRefund() {
		signIn(1);
		MainActivity main = ordersTab();
		// Row 2 of the first page is the paid (已付订金) order, the one that offers 申请退款.
		RefundActivity refund = fromDetail(main, 2, R.id.applyBackButton, RefundActivity.class);
		// A second refund screen for the same order, kept open so it can submit after the first
		// one has changed the order.
		RefundActivity stale = start(RefundActivity.class, refund.getIntent());
		// Each screen loads the order on its own, so both are waited for.
		waitUntil(() -> shown(refund, R.id.tv_name).equals("李师傅") && shown(stale, R.id.tv_name).equals("李师傅"));
		assertEquals("2030-07-18  至 2030-07-18 ", shown(refund, R.id.tv_time));
		assertEquals("680元正桌|10桌", shown(refund, R.id.tv_sinfo1));

		// With no payment channel chosen and no account typed, the submit is refused at once.
		refund.findViewById(R.id.bt_submit).performClick();
		assertEquals("请输入正确的帐号", ShadowToast.getTextOfLatestToast());
		((CheckBox) refund.findViewById(R.id.cb_zhifubao)).setChecked(true);
		// Checking 支付宝 leaves 微信 unchecked; only one channel stays chosen.
		assertFalse(((CheckBox) refund.findViewById(R.id.cb_weixin)).isChecked());
		((EditText) refund.findViewById(R.id.et_account)).setText("zhang@example.com");
		refund.findViewById(R.id.bt_submit).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("申请成功，等待核实信息...", ((TextView) done.findViewById(R.id.message_content_tv)).getText().toString());
		// OK closes the refund screen, and the orders tab reloads with row 2 now 申请退款中.
		done.findViewById(R.id.message_ok_bt).performClick();
		// back on the orders tab, reloaded: the order waits for its refund
		RecyclerView list = orderList(main);
		waitUntil(() -> list.getChildCount() == 10 && text(list, 2, R.id.orderStateText).equals("申请退款中"));
		assertTrue(refund.isFinishing());

		// the server refuses a second refund: the order is no longer DEPOSIT
		((EditText) stale.findViewById(R.id.et_account)).setText("zhang@example.com");
		stale.findViewById(R.id.bt_submit).performClick();
		letReplyArrive();
		// No new dialog appeared, so the second submit was refused and the earlier confirmation is
		// still the latest.
		assertSame(done, ShadowDialog.getLatestDialog());

		// an order the server does not find: the submit is refused, nothing is sent
		RefundActivity unknown = start(RefundActivity.class, new Intent().putExtra("orderId", "999"));
		letReplyArrive();
		((EditText) unknown.findViewById(R.id.et_account)).setText("zhang@example.com");
		unknown.findViewById(R.id.bt_submit).performClick();
		assertEquals("数据获取失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myCouponsOpenTheGiftPage() {
		signIn(1);
		CouponActivity coupons = fromMine(R.id.mine_coupons, CouponActivity.class);
		// Opened from 我的, the page runs in TYPE_NORMAL: it lists coupons rather than offering one
		// to pick for a payment.
		assertEquals(CouponActivity.TYPE_NORMAL, coupons.getIntent().getIntExtra("type", -1));
		RecyclerView list = (RecyclerView) coupons.findViewById(R.id.couponList);
		waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 4); // all of the user's, expired too
		assertEquals(View.GONE, coupons.findViewById(R.id.ll_couper).getVisibility()); // no 暂无更多礼包
		assertEquals(View.VISIBLE, coupons.findViewById(R.id.et_couper).getVisibility());
		// Tapping a coupon's picture opens its gift page, a MessageActivity with type
		// Constant.GIT.
		list.getChildAt(1).findViewById(R.id.iv_couper).performClick();
		MessageActivity gift = next(coupons, MessageActivity.class);
		assertEquals(Constant.GIT, gift.getIntent().getStringExtra("type"));
		assertEquals("礼包详情", shown(gift, R.id.tv_center));
	}

	@Test
	public void commentingAFinishedOrderClosesIt() {
		signIn(1);
		MainActivity main = ordersTab();
		// Row 4 is the finished order, whose detail shows the 评价 button.
		CommentSubmitActivity comment = fromDetail(main, 4, R.id.evaluateButton, CommentSubmitActivity.class);
		assertEquals("张厨师 2025-05-01", shown(comment, R.id.tv_name) + " " + shown(comment, R.id.tv_time));
		// An empty comment is refused before anything is sent.
		comment.findViewById(R.id.bt_submit).performClick();
		assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());

		((RatingBar) comment.findViewById(R.id.rb_star)).setRating(4);
		((EditText) comment.findViewById(R.id.et_comment)).setText("菜很好吃，师傅很准时");
		comment.findViewById(R.id.bt_submit).performClick();
		// The screen closes only after the server accepts the comment, so its finishing marks
		// success.
		waitUntil(comment::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		RecyclerView list = orderList(main);
		// The closed order shows 已完成 and no longer offers a button on its row.
		waitUntil(() -> text(list, 4, R.id.orderStateText).equals("已完成"));
		assertEquals(View.GONE, visibility(list, 4, R.id.bt_pay));
	}

	@Test
	public void onlyAFinishedOrderTakesACommentAndAStaleTokenAsksToSignIn() {
		signIn(1);
		MainActivity main = ordersTab();
		RecyclerView list = orderList(main);
		waitUntil(() -> list.getChildCount() == 10);
		list.getChildAt(4).findViewById(R.id.bt_pay).performClick(); // 评论 of the finished order
		CommentSubmitActivity first = next(main, CommentSubmitActivity.class);
		// A second comment screen with the same intent, used once the first comment has closed the
		// order.
		CommentSubmitActivity again = start(CommentSubmitActivity.class, first.getIntent());
		((EditText) first.findViewById(R.id.et_comment)).setText("很好");
		first.findViewById(R.id.bt_submit).performClick();
		waitUntil(first::isFinishing);

		// the order is closed now
		((EditText) again.findViewById(R.id.et_comment)).setText("再评一次");
		again.findViewById(R.id.bt_submit).performClick();
		waitUntil(() -> "该订单不能评价".equals(ShadowToast.getTextOfLatestToast()));
		// The server's refusal leaves the screen open, so the text can be sent again.
		assertFalse(again.isFinishing());

		// With the token changed, the same submit now gets the sign-in answer, which opens
		// LoginActivity and clears the stored user.
		User stale = Config.getUserInfo();
		stale.setToken("expired");
		Config.setUserInfo(stale);
		again.findViewById(R.id.bt_submit).performClick();
		waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
		next(again, LoginActivity.class);
		assertNull(Config.getUserInfo());
	}

	@Test
	public void myCommentsPageAndOpenTheirPictures() {
		signIn(1);
		MyCommentActivity mine = fromMine(R.id.mine_comments, MyCommentActivity.class);
		RecyclerView list = (RecyclerView) mine.findViewById(R.id.mycomment_rv);
		waitUntil(() -> list.getChildCount() == 10);
		assertEquals("陈大厨", text(list, 0, R.id.cookerName));
		assertEquals("陈大厨手艺好，服务周到，下次还请他。", text(list, 0, R.id.tv_comment_content));
		assertEquals("2025-03-02至2025-03-02", text(list, 0, R.id.userCommentTime));
		assertEquals(View.GONE, visibility(list, 1, R.id.myCommentLayout)); // no pictures

		// The first page has 10 comments and the second adds 3, giving 13 rows.
		nextPageFailsThenLoads(list); // a next page that fails is asked for again
		waitUntil(() -> list.getChildCount() == 13);

		// the first comment's second picture opens the pager at it
		ViewGroup pictures = (ViewGroup) list.getChildAt(0).findViewById(R.id.myCommentLayout);
		assertEquals(2, pictures.getChildCount());
		pictures.getChildAt(1).performClick();
		MyCommentPictureActivity pager = next(mine, MyCommentPictureActivity.class);
		// The position is shown counting from one, so the second picture reads 2/2 and page 0
		// reads 1/2.
		assertEquals("2/2", shown(pager, R.id.tv_picture_position));
		assertEquals("陈大厨手艺好，服务周到，下次还请他。", shown(pager, R.id.tv_comment_content));
		((ViewPager) pager.findViewById(R.id.gallery)).setCurrentItem(0);
		assertEquals("1/2", shown(pager, R.id.tv_picture_position));

		// a chef with no service area yet; then, the first row removed, the third row's pictures open its own comment
		MyCommentRecycleViewAdapter comments = (MyCommentRecycleViewAdapter) list.getAdapter();
		// Clearing one comment's service areas leaves only the label 服务区域： on its row after the
		// rebind.
		comments.getItem(1).getServiceArea().clear();
		comments.notifyDataSetChanged();
		assertEquals("服务区域：", text(list, 1, R.id.serviceAreasTv));
		// Removing row 0 shifts the rows up. The former third comment now sits at index 1, and its
		// picture must still open its own text, the 第11次 comment.
		comments.removeItem(0);
		((ViewGroup) list.getChildAt(1).findViewById(R.id.myCommentLayout)).getChildAt(0).performClick();
		assertEquals("第11次请师傅办酒，上菜快，很满意。", shown(next(mine, MyCommentPictureActivity.class), R.id.tv_comment_content));
	}
}
