/*
 * Builds the "more" settings screen. setupViews finds the option rows, the back arrow and the
 * logout button, and sends all their clicks to onClick. onClick opens the address list, the about
 * page or the feedback page, starts an update check, or asks for confirmation before logging out.
 * The logout button is shown only while Config holds user info. The update check goes through
 * Api.update, whose callback either opens an UpdateDialog or shows a toast.
 */
package com.evbedex.cooke.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.address.CommonAddressActivity;
import com.evbedex.cooke.dialog.MessageDialog;
import com.evbedex.cooke.dialog.UpdateDialog;
import com.evbedex.cooke.entity.ServiceResult;
import com.evbedex.cooke.entity.Update;
import com.evbedex.cooke.entity.User;
import com.evbedex.cooke.net.Api;
import com.evbedex.cooke.net.NetUtils;
import com.evbedex.cooke.utils.Config;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout myAddressLayout, feedBackLayout;
	private Button bt_loginoff;
	private TextView titleTv;
	private ImageView tv_left;
	private RelativeLayout rl_aboutus;
	private RelativeLayout rl_aboutversion;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_more;
	}

	@Override
	protected void setupViews() {
		titleTv = (TextView) findViewById(R.id.tv_center);
		myAddressLayout = (RelativeLayout) findViewById(R.id.myAddressLayout);
		feedBackLayout = (RelativeLayout) findViewById(R.id.feeeBackLayout);
		bt_loginoff = (Button) findViewById(R.id.bt_loginoff);
		tv_left = (ImageView) findViewById(R.id.tv_left);
		
		rl_aboutus = (RelativeLayout) findViewById(R.id.rl_aboutus);
		rl_aboutversion = (RelativeLayout) findViewById(R.id.rl_aboutversion);
		
		rl_aboutversion.setOnClickListener(this);
		rl_aboutus.setOnClickListener(this);
		
		myAddressLayout.setOnClickListener(this);
		feedBackLayout.setOnClickListener(this);
		tv_left.setOnClickListener(this);
		bt_loginoff.setOnClickListener(this);
	}

	@Override
	protected void initialized() {
		titleTv.setText("更多");
		// This writes into views that setupViews looked up, so setupViews must already have run.
		// With no stored user the logout button is set to GONE, which removes it from the layout
		// instead of just hiding it.
		User user = Config.getUserInfo();
		if (user != null)
			bt_loginoff.setVisibility(View.VISIBLE);
		else
			bt_loginoff.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myAddressLayout:// 我的地址
			Intent myAddressIntent = new Intent(self, CommonAddressActivity.class);
			myAddressIntent.putExtra("type", CommonAddressActivity.NORMALSTATE);
			startActivity(myAddressIntent);
			break;
		case R.id.rl_aboutus:
			Intent aboutusIntent = new Intent(self, AboutUsActivity.class);
			startActivity(aboutusIntent);
			break;
		case R.id.rl_aboutversion:
			getUpdate();
			break;
		case R.id.feeeBackLayout:// 意见反馈
			Intent feedBackIntent = new Intent(self, FeedBackActivity.class);
			startActivity(feedBackIntent);
			break;
		case R.id.bt_loginoff:
			// Logout happens only in the dialog's back() callback, so closing the dialog any other
			// way leaves the session as it is. On confirm, the stored user is cleared before the
			// screen finishes.
			MessageDialog dialog = new MessageDialog(self, "退出登录", "是否要退出当前账户",
					MessageDialog.HOME, new MessageDialog.onRequest() {
						@Override
						public void back() {
							Config.ExitUser();
							defaultFinish();
						}
					});
			dialog.show();
			break;
		case R.id.tv_left:
			defaultFinish();
			break;
		}
	}

	/**
	 * 请求升级
	 */
	private void getUpdate() {
		// The callback is typed to ServiceResult, but Api.update is given Update.class and success
		// casts the result back to Update. A recode of 0 opens the update dialog. Any other code,
		// or a null result, shows the no-upgrade toast. On failure, the message from the network
		// layer is shown as-is.
		Api.update(self, self.getString(R.string.upgrade_checking), new NetUtils.NetCallBack<ServiceResult>() {
					@Override
					public void success(ServiceResult rspData) {
						Update update = (Update) rspData;
						if (update != null && update.getRecode() == 0) {
							showUpdateDialog(update);
						} else {
							Toast.makeText(self, getString(R.string.upgrade_no_necessary), Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void failed(String msg) {
						Toast.makeText(self, msg, Toast.LENGTH_SHORT).show();
					}
				}, Update.class);
	}
	/**
	 * 显示升级提示对话框
	 */
	private void showUpdateDialog(Update update) {
		UpdateDialog dialog = new UpdateDialog(this, update);
		dialog.show();
	}
}
