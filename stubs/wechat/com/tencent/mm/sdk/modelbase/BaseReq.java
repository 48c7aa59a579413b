// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served: its successor renamed the package);
// written from how this project calls it. A billing stand-in: nothing here talks to WeChat.
package com.tencent.mm.sdk.modelbase;

/** A request sent to WeChat through IWXAPI.sendReq. */
public abstract class BaseReq {
}
