// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry); written for
// this project's CustomShareBoard and WXEntryActivity. It shares to WeChat only.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * Holds what to share (a text and a link) and posts it to a platform. WeChat must be installed:
 * otherwise the listener hears ST_CODE_NOT_INSTALLED at once. When it is, the text goes to WeChat
 * as an ACTION_SEND and the listener waits for WeChat to open the app's WXEntryActivity
 * (a WXCallbackActivity) with the result.
 */
public class UMSocialService {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	private String mShareContent = "";
	private String mTargetUrl;

	UMSocialService() {
	}

	public void setShareContent(String text) {
		mShareContent = text == null ? "" : text;
	}

	/** The link shared after the text. */
	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}

	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		listener.onStart();
		try {
			context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			listener.onComplete(platform, StatusCode.ST_CODE_NOT_INSTALLED);
			return;
		}
		String text = mTargetUrl == null ? mShareContent : mShareContent + " " + mTargetUrl;
		// Unlike the Umeng SDK, which shares through WeChat's open API, this stub hands plain text
		// to WeChat with ACTION_SEND.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(WECHAT_PACKAGE);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		WXCallbackActivity.setPendingShare(platform, listener);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			WXCallbackActivity.setPendingShare(null, null);
			listener.onComplete(platform, StatusCode.ST_CODE_ERROR);
		}
	}
}
