// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry); written for
// this project's CustomShareBoard and WXEntryActivity. It shares to WeChat only.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * Opened by WeChat (as the app's wxapi.WXEntryActivity) after a share: the int extra
 * "_wxapi_baseresp_errcode" (0 = shared) goes to the pending share's listener, then the activity
 * finishes. Without a pending share it just finishes.
 */
public class WXCallbackActivity extends Activity {

	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	private static SHARE_MEDIA sPendingPlatform;
	private static SnsPostListener sPendingListener;

	/** Called by UMSocialService.postShare: the listener that hears WeChat's answer (null clears). */
	public static void setPendingShare(SHARE_MEDIA platform, SnsPostListener listener) {
		sPendingPlatform = platform;
		sPendingListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deliver(getIntent());
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		deliver(intent);
		finish();
	}

	private void deliver(Intent intent) {
		SnsPostListener listener = sPendingListener;
		SHARE_MEDIA platform = sPendingPlatform;
		if (listener == null || intent == null) {
			return;
		}
		setPendingShare(null, null);
		// Reads WeChat's error code straight from the extra, whereas the Umeng activity reads the
		// answer through the WeChat SDK.
		int errCode = intent.getIntExtra(EXTRA_ERR_CODE, Integer.MIN_VALUE);
		listener.onComplete(platform, errCode == 0 ? StatusCode.ST_CODE_SUCCESSED : StatusCode.ST_CODE_ERROR);
	}
}
