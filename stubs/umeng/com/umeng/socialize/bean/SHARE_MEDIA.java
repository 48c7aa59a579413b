// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry); written for
// this project's CustomShareBoard and WXEntryActivity. It shares to WeChat only.
package com.umeng.socialize.bean;

/** Share targets: WeChat friends and WeChat moments. */
public enum SHARE_MEDIA {
	WEIXIN,
	WEIXIN_CIRCLE
}
