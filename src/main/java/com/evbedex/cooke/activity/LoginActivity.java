/*
 * Checks the phone number and password on the device, then sends them to Api.login. On recode 0
 * the response is stored as the signed-in user, ORDERBROADCAST is sent and the screen closes.
 * Other recodes and network failures show a message and leave the screen open.
 */
package com.evbedex.cooke.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evbedex.cooke.R;
import com.evbedex.cooke.entity.ServiceResult;
import com.evbedex.cooke.entity.User;
import com.evbedex.cooke.net.Api;
import com.evbedex.cooke.net.NetUtils;
import com.evbedex.cooke.utils.Config;
import com.evbedex.cooke.utils.Constant;
import com.evbedex.cooke.view.FloatTextToast;

/**
 * Sign in with phone and password; the stored user is replaced and the order lists reload.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private ImageView tv_left;
	private TextView tv_center;
	private EditText et_phone;
	private EditText et_password;
	private Button bt_login;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void setupViews() {
		tv_left = (ImageView) findViewById(R.id.tv_left);
		tv_center = (TextView) findViewById(R.id.tv_center);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		bt_login = (Button) findViewById(R.id.bt_login);
		tv_left.setOnClickListener(this);
		bt_login.setOnClickListener(this);
	}

	@Override
	protected void initialized() {
		tv_center.setText("登录");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_left:
				defaultFinish();
				break;
			case R.id.bt_login:
				login();
				break;
			default:
				break;
		}
	}

	private void login() {
		// The phone number is trimmed, but the password is kept exactly as typed, so spaces in it
		// count.
		String phone = et_phone.getText().toString().trim();
		String password = et_password.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			FloatTextToast.makeText(self, et_phone, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// The number must be 1 followed by exactly ten digits; twelve digits, or a leading 2,
		// fail.
		if (!phone.matches("1\\d{10}")) {
			FloatTextToast.makeText(self, et_phone, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			FloatTextToast.makeText(self, et_password, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Blocks repeat taps while the request runs; both callbacks turn the button back on.
		bt_login.setClickable(false);
		Api.login(self, phone, password, new NetUtils.NetCallBack<ServiceResult>() {
			@Override
			public void success(ServiceResult rspData) {
				bt_login.setClickable(true);
				if (rspData.getRecode() == 0) {
					// On success the response object itself is the user, so this cast needs
					// Api.login to deliver a User; any other type would throw ClassCastException.
					Config.setUserInfo((User) rspData);
					// The order lists reload for the new user.
					sendBroadcast(new Intent(Constant.ORDERBROADCAST));
					defaultFinish();
				} else {
					showShortToast(rspData.getMsg());
				}
			}

			@Override
			public void failed(String msg) {
				bt_login.setClickable(true);
				showShortToast(msg);
			}
		});
	}
}
