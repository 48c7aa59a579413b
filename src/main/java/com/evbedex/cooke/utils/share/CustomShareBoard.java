/*
 * Inflates a three-button bottom sheet into a PopupWindow. Each share tap posts a fixed text,
 * linking to the server base URL, to the chosen chat target and then closes the popup. The share
 * listener reports the outcome as a toast on the activity.
 */
package com.evbedex.cooke.utils.share;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.evbedex.cooke.R;
import com.evbedex.cooke.net.NetUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Share popup shown at the bottom of a screen: 微信好友, 微信朋友圈 share the app's link through
 * the share service and toast its answer; 取消 closes.
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {
	private static final String DESCRIPTOR = "com.umeng.share";
	private final Activity mActivity;

	public CustomShareBoard(Activity activity) {
		super(activity);
		mActivity = activity;
		View rootView = LayoutInflater.from(activity).inflate(R.layout.custom_board, null);
		rootView.findViewById(R.id.share_weixin).setOnClickListener(this);
		rootView.findViewById(R.id.share_circle).setOnClickListener(this);
		rootView.findViewById(R.id.share_cancel).setOnClickListener(this);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable with a non-null background, so a tap outside the popup
		// or the back key dismisses it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_weixin:
			share(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.share_circle:
			share(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		default:
			break;
		}
		// Dismisses after every click, so cancel needs no case of its own, and the share buttons
		// close the board while the share carries on.
		dismiss();
	}

	private void share(SHARE_MEDIA platform) {
		// The service is fetched for each share under the fixed descriptor, and its content and
		// target URL are set just before posting.
		UMSocialService service = UMServiceFactory.getUMSocialService(DESCRIPTOR);
		service.setShareContent("上门厨师、茶担和喜棚，手机上就能预订");
		service.setTargetUrl(NetUtils.getBaseUrl(mActivity));
		service.postShare(mActivity, platform, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode) {
				String message;
				// Only success and not-installed get their own texts; every other status code
				// shows the generic failure toast.
				if (eCode == StatusCode.ST_CODE_SUCCESSED) {
					message = "分享成功";
				} else if (eCode == StatusCode.ST_CODE_NOT_INSTALLED) {
					message = "未安装微信";
				} else {
					message = "分享失败";
				}
				Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
