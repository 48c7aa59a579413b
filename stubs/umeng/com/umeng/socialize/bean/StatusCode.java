// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry); written for
// this project's CustomShareBoard and WXEntryActivity. It shares to WeChat only.
package com.umeng.socialize.bean;

/** eCode values passed to SnsPostListener.onComplete. */
public final class StatusCode {

	public static final int ST_CODE_SUCCESSED = 200;
	/** The target app (WeChat) is not installed on this device. */
	public static final int ST_CODE_NOT_INSTALLED = 40000;
	/** The share was cancelled, refused or could not be handed to the target app. */
	public static final int ST_CODE_ERROR = 40002;

	private StatusCode() {
	}
}
