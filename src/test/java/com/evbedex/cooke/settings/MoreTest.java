/*
 * Covers MoreActivity. Its rows open the address, feedback and about screens. The version row
 * either offers an update in an UpdateDialog or toasts that the app is current. Logout asks in a
 * MessageDialog before forgetting the stored user. clickAndNext taps a row and takes the intent it
 * started, so each call consumes one started activity.
 */
package com.evbedex.cooke.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evbedex.cooke.AppTest;
import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.AboutUsActivity;
import com.evbedex.cooke.activity.FeedBackActivity;
import com.evbedex.cooke.activity.MoreActivity;
import com.evbedex.cooke.activity.address.CommonAddressActivity;
import com.evbedex.cooke.dialog.MessageDialog;
import com.evbedex.cooke.dialog.UpdateDialog;
import com.evbedex.cooke.utils.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MoreTest extends AppTest {

	private static Intent clickAndNext(MoreActivity more, int id) {
		more.findViewById(id).performClick();
		return shadowOf(more).getNextStartedActivity();
	}

	@Test
	public void rowsOpenTheirScreensAndNewerVersionIsOffered() {
		signIn(1);
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertEquals("更多", ((TextView) more.findViewById(R.id.tv_center)).getText().toString());
		Intent address = clickAndNext(more, R.id.myAddressLayout);
		assertEquals(CommonAddressActivity.class.getName(), address.getComponent().getClassName());
		// The address screen must get the NORMALSTATE mode in its type extra; -1 would mean the
		// extra is absent.
		assertEquals(CommonAddressActivity.NORMALSTATE, address.getIntExtra("type", -1));
		assertEquals(FeedBackActivity.class.getName(),
				clickAndNext(more, R.id.feeeBackLayout).getComponent().getClassName());
		assertEquals(AboutUsActivity.class.getName(),
				clickAndNext(more, R.id.rl_aboutus).getComponent().getClassName());

		// The manifest says 1.0 and the stand-in's newest is 2.0: the update dialog offers it.
		more.findViewById(R.id.rl_aboutversion).performClick();
		// The version answer comes back asynchronously, so wait until the latest dialog is the
		// update dialog.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本：2.0", ((TextView) update.findViewById(R.id.update_version_tv)).getText().toString());
		assertTrue(((TextView) update.findViewById(R.id.update_desc_tv)).getText().toString().contains("退款"));
		// Update now opens a browser on the download URL from the version answer and dismisses the
		// dialog.
		update.findViewById(R.id.update_now_bt).performClick();
		Intent download = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(more.getString(R.string.server_url) + "message?type=update", download.getDataString());
		assertFalse(update.isShowing());
	}

	@Test
	public void versionCheckToastsWhenTheAppIsCurrent() {
		// The app sends its own versionName; once it equals the newest, the stand-in answers recode 1.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// Robolectric's package info is changed in place after setup. The check still sends 2.0,
		// because the version is read when the row is tapped.
		shadowOf(more.getPackageManager()).getInternalMutablePackageInfo(more.getPackageName()).versionName = "2.0";
		more.findViewById(R.id.rl_aboutversion).performClick();
		waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// When the versions match, no update dialog may appear.
		assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
	}

	@Test
	public void logoutAsksFirstThenForgetsTheUser() {
		signIn(1);
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		View logout = more.findViewById(R.id.bt_loginoff);
		// Visible here because a user is signed in; the new activity at the end shows it hidden
		// once none is stored.
		assertEquals(View.VISIBLE, logout.getVisibility());

		logout.performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof MessageDialog);
		assertEquals("是否要退出当前账户", ((TextView) ask.findViewById(R.id.message_content_tv)).getText().toString());
		// Cancel keeps both the stored user and the screen.
		ask.findViewById(R.id.message_cancel_bt).performClick();
		assertNotNull(Config.getUserInfo());
		assertFalse(more.isFinishing());

		logout.performClick();
		// The second click shows a new dialog; OK clears the stored user and finishes the screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.message_ok_bt).performClick();
		assertNull(Config.getUserInfo());
		assertTrue(more.isFinishing());
		// A new activity reads the now empty user, so logout is hidden.
		MoreActivity again = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.bt_loginoff).getVisibility());
	}
}
