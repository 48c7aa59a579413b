// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served: its successor renamed the package);
// written from how this project calls it. A billing stand-in: nothing here talks to WeChat.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {

	/** Type of a WeChat pay request and of its response. */
	public static final int COMMAND_PAY_BY_WX = 5;

	private ConstantsAPI() {
	}
}
