/*
 * Drives sign-in through LoginActivity. It covers the order tab sending a signed-out user to
 * login, the field checks and a refused password, and the screens that open login when no user is
 * stored. Server state is restarted before each test and after the class. fill types into both
 * fields and taps the button, and next reads the class name of the activity a screen started.
 */
package com.evbedex.cooke.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.EditText;

import com.evbedex.cooke.AppTest;
import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.EventsActivity;
import com.evbedex.cooke.activity.FeedBackActivity;
import com.evbedex.cooke.activity.LoginActivity;
import com.evbedex.cooke.activity.MainActivity;
import com.evbedex.cooke.activity.MoreActivity;
import com.evbedex.cooke.entity.User;
import com.evbedex.cooke.server.CookeServer;
import com.evbedex.cooke.utils.Config;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	/** Signing in gives user 3 a fresh token: start from the seed, and leave it for the other tests. */
	@Before
	public void seed() {
		// reseed is static, so the per-test hook calls it directly; the same method also runs once
		// after the class.
		reseed();
	}

	@AfterClass
	public static void reseed() {
		// Stop comes before start, so the next test talks to a newly started server.
		CookeServer.stop();
		CookeServer.start();
	}

	private static String next(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so repeated calls walk through
		// started activities in order. It gives null when nothing more was started.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static void fill(LoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		// The click is not waited on: the field checks toast at once, and the second test reads
		// those toasts right after fill.
		login.findViewById(R.id.bt_login).performClick();
	}

	@Test
	public void signInFromTheOrdersTabStoresTheUserAndReloadsOrders() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drops activities MainActivity started during setup, so the next one seen comes from the
		// tab click.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.tab_order).performClick();
		// Signed out, the order list is refused (recode -2) and Utils.Login opens the login screen.
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("登录信息有误，请重新登录", ShadowToast.getTextOfLatestToast());

		// The login screen is built with the intent MainActivity sent, so it sees the extras that
		// caller set.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		fill(login, "13800000003", "123456");
		// Finishing marks a successful login; the stored user is read only after it.
		waitUntil(login::isFinishing);
		User user = Config.getUserInfo();
		assertEquals("3", user.getId());
		assertEquals("李女士", user.getName());
		// A token different from the seed's shows it came from the login answer.
		assertNotEquals("seed-token-user-3", user.getToken());
		// The order broadcast reloads the visible order list with user 3's two orders.
		RecyclerView list = (RecyclerView) main.getFragmentManager().findFragmentByTag("order").getView()
				.findViewById(R.id.order_RecyclerView);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
	}

	@Test
	public void loginChecksItsFieldsAndRefusesAWrongPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		fill(login, " ", "123456");
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		// Field-error toasts are placed at the top left.
		assertEquals(Gravity.TOP | Gravity.LEFT, ShadowToast.getLatestToast().getGravity());
		// Ten digits fail the phone format check, while 13800000003 has eleven.
		fill(login, "1380000000", "123456");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		fill(login, "13800000003", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		fill(login, "13800000003", "654321");
		// The server answers a wrong password, so wait for its toast. Afterwards no user is
		// stored, the screen stays open and the button is clickable again.
		waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Config.getUserInfo());
		assertFalse(login.isFinishing());
		assertTrue(login.findViewById(R.id.bt_login).isClickable());
	}

	@Test
	public void actionsThatNeedAUserLeadToLoginWhenNoneIsStored() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_mine).performClick();
		// Cleared after the mine tab opens, so the next() calls see only the row clicks below.
		shadowOf(main).clearNextStartedActivities();
		// Each of these three rows needs a user.
		for (int id : new int[] {R.id.mine_orders, R.id.mine_coupons, R.id.mine_comments}) {
			main.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), next(main));
		}
		// Events and More open without a user.
		main.findViewById(R.id.mine_events).performClick();
		assertEquals(EventsActivity.class.getName(), next(main));
		main.findViewById(R.id.mine_more).performClick();
		assertEquals(MoreActivity.class.getName(), next(main));

		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.feedbackEd)).setText("希望多些川菜厨师");
		feedback.findViewById(R.id.feedBackSubmit).performClick();
		// Feedback with text still leads to login when signed out, and the feedback screen stays
		// open.
		assertEquals(LoginActivity.class.getName(), next(feedback));
		assertFalse(feedback.isFinishing());
	}
}
