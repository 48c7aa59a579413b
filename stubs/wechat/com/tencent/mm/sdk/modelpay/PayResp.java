// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served: its successor renamed the package);
// written from how this project calls it. A billing stand-in: nothing here talks to WeChat.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** The outcome of a PayReq, handed to the app's WXPayEntryActivity. */
public class PayResp extends BaseResp {

	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}
}
