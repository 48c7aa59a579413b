// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served: its successor renamed the package);
// written from how this project calls it. A billing stand-in: nothing here talks to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

	private static volatile int sPayAnswer = -1;

	private WXAPIFactory() {
	}

	/** appId is not needed by this stand-in. */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApiImplementation(context);
	}

	/**
	 * For tests only (app code never calls it): the errCode the stand-in payer answers every later
	 * PayReq with. Default -1 (not paid); 0 means paid, -2 cancelled.
	 */
	public static void setPayAnswer(int errCode) {
		sPayAnswer = errCode;
	}

	static int getPayAnswer() {
		return sPayAnswer;
	}
}
