/*
 * Opens the share board on a chef's detail screen and checks both WeChat targets, with and without
 * WeChat installed, plus cancel. share taps the title bar's right button, takes the latest popup
 * and taps one target. wechatAnswers builds WXEntryActivity from an intent whose
 * _wxapi_baseresp_errcode extra carries the result.
 */
package com.evbedex.cooke.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.PopupWindow;

import com.evbedex.cooke.AppTest;
import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.cooker.CookerDetailActvity;
import com.evbedex.cooke.utils.share.CustomShareBoard;
import com.evbedex.cooke.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTest {

	/**
	 * Each test sets this before calling share(), which reads it.
	 */
	private CookerDetailActvity detail;

	/** Opens the share board from the chef's title bar and taps one of its targets. */
	private void share(int target) {
		detail.findViewById(R.id.tv_right).performClick();
		// Robolectric tracks shown popups on the application's shadow, so the board is found
		// without a reference from the activity.
		PopupWindow board = shadowOf(detail.getApplication()).getLatestPopupWindow();
		assertTrue(board instanceof CustomShareBoard && board.isShowing());
		board.getContentView().findViewById(target).performClick();
		// Tapping any target must close the board.
		assertFalse(board.isShowing());
	}

	/** WeChat opening the app's WXEntryActivity with its answer. */
	private static WXEntryActivity wechatAnswers(int errCode) {
		Intent answer = new Intent().putExtra("_wxapi_baseresp_errcode", errCode);
		return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
	}

	@Test
	public void wechatsAnswerAfterAShareReachesTheShareAndTheEntryCloses() {
		Intent chef = new Intent().putExtra("ID", "1").putExtra("ty", "L").putExtra("type", "Chef");
		detail = Robolectric.buildActivity(CookerDetailActvity.class, chef).setup().get();
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Registers a package named com.tencent.mm, so the app's WeChat check finds it.
		shadowOf(detail.getPackageManager()).installPackage(wechat);

		share(R.id.share_weixin);
		Intent sent = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.tencent.mm", sent.getPackage());
		// The shared text ends with the server URL.
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(detail.getString(R.string.server_url)));
		WXEntryActivity entry = wechatAnswers(0);
		assertTrue(entry.isFinishing());
		// errcode 0 gives the success toast and -2 the failure toast; in both cases the entry
		// activity finishes.
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		share(R.id.share_circle);
		assertTrue(wechatAnswers(-2).isFinishing());
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutWechatTheBoardSaysSoAndCancelSharesNothing() {
		Intent chef = new Intent().putExtra("ID", "1").putExtra("ty", "L").putExtra("type", "Chef");
		detail = Robolectric.buildActivity(CookerDetailActvity.class, chef).setup().get();
		// Without that package, a WeChat target only toasts and starts nothing.
		share(R.id.share_circle);
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());

		// Reset first, so a null latest toast proves that cancel shows none.
		ShadowToast.reset();
		share(R.id.share_cancel);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
