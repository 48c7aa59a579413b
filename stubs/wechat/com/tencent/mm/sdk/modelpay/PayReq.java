// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served: its successor renamed the package);
// written from how this project calls it. A billing stand-in: nothing here talks to WeChat.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Asks WeChat to pay a prepared order. */
public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
