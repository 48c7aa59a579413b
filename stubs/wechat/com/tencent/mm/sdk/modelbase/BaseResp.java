// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served: its successor renamed the package);
// written from how this project calls it. A billing stand-in: nothing here talks to WeChat.
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request: errCode 0 done, -2 cancelled by the user, other values failed. */
public abstract class BaseResp {

	public int errCode;

	public abstract int getType();
}
