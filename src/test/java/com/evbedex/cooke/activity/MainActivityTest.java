/*
 * Checks the main screen against the shared local server. It covers the tab labels and the chef
 * fragment shown at start, a HOMEINDEX broadcast switching tabs, and where the first-start gift
 * leads with and without a signed-in user. Fragments are found by their tags. Dialogs come from
 * ShadowDialog, which returns the one shown last.
 */
package com.evbedex.cooke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evbedex.cooke.AppTest;
import com.evbedex.cooke.R;
import com.evbedex.cooke.dialog.PresentDialog;
import com.evbedex.cooke.fragment.CookerFragment;
import com.evbedex.cooke.fragment.OrderFragment;
import com.evbedex.cooke.utils.Config;
import com.evbedex.cooke.utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

	@Test
	public void startShowsCookersTabAndHomeBroadcastSwitchesToOrders() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("厨师", ((RadioButton) main.findViewById(R.id.tab_cooker)).getText().toString());
		assertEquals("茶担和喜棚", ((RadioButton) main.findViewById(R.id.tab_server)).getText().toString());
		assertEquals("订单", ((RadioButton) main.findViewById(R.id.tab_order)).getText().toString());
		assertEquals("我的", ((RadioButton) main.findViewById(R.id.tab_mine)).getText().toString());
		assertTrue(((RadioButton) main.findViewById(R.id.tab_cooker)).isChecked());
		Fragment cooker = main.getFragmentManager().findFragmentByTag("cooker");
		assertTrue(cooker instanceof CookerFragment && cooker.isVisible());
		TextView title = (TextView) cooker.getView().findViewById(R.id.tv_center);
		assertEquals(main.getString(R.string.cookers), title.getText().toString());
		// First start: the gift dialog was offered once, and the districts get cached.
		assertFalse(Config.isFirst());
		// The districts arrive through a background request, so the test waits rather than
		// asserting at once.
		waitUntil(() -> Config.getTwoons() != null && Config.getTwoons().size() >= 2);

		// Index 2 is the third tab, 订单. Idling delivers the broadcast on the main looper before
		// the checks run.
		main.sendBroadcast(new Intent(Constant.HOMEINDEX).putExtra("index", 2));
		shadowOf(main.getMainLooper()).idle();
		assertTrue(((RadioButton) main.findViewById(R.id.tab_order)).isChecked());
		Fragment order = main.getFragmentManager().findFragmentByTag("order");
		assertNotNull(order);
		assertTrue(order instanceof OrderFragment && order.isVisible());
		// Switching tabs hides the previous fragment instead of removing it.
		assertTrue(cooker.isHidden());
	}

	@Test
	public void firstStartGiftLeadsToLoginOrToTheCoupons() {
		// With nobody signed in, confirming the gift opens the login screen.
		assertEquals(LoginActivity.class.getName(), takeGift().getComponent().getClassName());
		signIn(1);
		// The first launch in takeGift cleared the first-start flag, so it is set again for the
		// second launch to offer the dialog.
		Config.setFirst(true);
		Intent coupons = takeGift();
		assertEquals(CouponActivity.class.getName(), coupons.getComponent().getClassName());
		assertEquals(CouponActivity.TYPE_NORMAL, coupons.getIntExtra("type", -1));
	}

	/** Starts the app, takes the gift of the first-start dialog and confirms; the screen it opens. */
	private static Intent takeGift() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The gift dialog must be the latest one shown right after setup. A tap on iv_get then
		// shows a message dialog on top of it.
		Dialog present = ShadowDialog.getLatestDialog();
		assertTrue(present instanceof PresentDialog && present.isShowing());
		present.findViewById(R.id.iv_get).performClick();
		Dialog message = ShadowDialog.getLatestDialog();
		assertEquals("恭喜您获得红酒大礼包！", ((TextView) message.findViewById(R.id.message_title_tv)).getText().toString());
		message.findViewById(R.id.message_ok_bt).performClick();
		// Confirming the message closes both dialogs before the next screen is started.
		assertFalse(present.isShowing() || message.isShowing());
		return shadowOf(main).getNextStartedActivity();
	}
}
