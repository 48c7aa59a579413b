/*
 * Inherits Umeng's WeChat callback handling unchanged, under the class name WeChat calls.
 */
package com.evbedex.cooke.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
