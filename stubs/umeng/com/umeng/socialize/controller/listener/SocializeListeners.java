// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry); written for
// this project's CustomShareBoard and WXEntryActivity. It shares to WeChat only.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;

public final class SocializeListeners {

	private SocializeListeners() {
	}

	/** Hears one share: onStart when it is sent, onComplete with a StatusCode when it is answered. */
	public interface SnsPostListener {

		void onStart();

		void onComplete(SHARE_MEDIA platform, int eCode);
	}
}
