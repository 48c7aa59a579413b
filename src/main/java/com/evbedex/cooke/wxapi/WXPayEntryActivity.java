/*
 * Shows the outcome of a WeChat payment that the SDK delivers through the launching intent.
 * onCreate and onNewIntent hand the intent to the API, which reports back through onResp. A
 * reported success is not shown at once: getPayedResult waits, fetches the order by
 * PayActivity.wxpayid with the stored user's id and token, and only then sets isSuccess. That flag
 * decides whether the buttons broadcast to the rest of the app or just close the page.
 */
package com.evbedex.cooke.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evbedex.cooke.CookeApplication;
import com.evbedex.cooke.R;
import com.evbedex.cooke.entity.OrderDetailInfo;
import com.evbedex.cooke.entity.ServiceResult;
import com.evbedex.cooke.entity.User;
import com.evbedex.cooke.net.Api;
import com.evbedex.cooke.net.NetUtils;
import com.evbedex.cooke.utils.Constant;
import com.evbedex.cooke.utils.Utils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler,View.OnClickListener{
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private IWXAPI api;
	private TextView tvresult;
	private Button btok;
	private ImageView ivdrawable;
	private ImageView tv_left;
	private TextView tvmessage;
	private String token;
	private String userId;
	private OrderDetailInfo orderDetailInfo;
	private boolean isSuccess=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		initialize();
		CookeApplication.getInstance().addActivity(this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// Runs after initialize because onResp, which the API may call from here, writes to the
		// views bound there.
		api.handleIntent(getIntent(), this);
	}
	private void initialize() {
		tv_left = (ImageView) findViewById(R.id.tv_left);
		tvresult = (TextView) findViewById(R.id.tv_result);
		tvmessage = (TextView) findViewById(R.id.tv_message);
		btok = (Button) findViewById(R.id.bt_ok);
		ivdrawable = (ImageView) findViewById(R.id.iv_drawable);
		btok.setOnClickListener(this);
		tv_left.setOnClickListener(this);
		User user = Utils.getUser(this);
		if (user != null) {
			userId = user.getId();
			token = user.getToken();
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see the newest result; it relies on the
		// api created in onCreate.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: WeChat pay response
		if (resp.getType() == 5) {
			// The client's success code only starts the server check; the success view appears
			// after the order fetch returns.
			if (resp.errCode == 0) {
				getPayedResult();
			}else if(resp.errCode==-2){
				isSuccess=false;
				btok.setVisibility(View.GONE);
				tvresult.setText("支付已取消");
				tvmessage.setVisibility(View.GONE);
				ivdrawable.setImageResource(R.drawable.icon_failure);
			}else {
				isSuccess=false;
				btok.setVisibility(View.GONE);
				tvresult.setText("支付失败");
				tvmessage.setVisibility(View.VISIBLE);
				tvmessage.setText("支付失败，请返回重新付款");
				ivdrawable.setImageResource(R.drawable.icon_failure);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// isSuccess turns true only in the order fetch's success path, so until then both buttons
		// just close the page.
		if(isSuccess){
			switch (v.getId()) {
			case R.id.tv_left:
			case R.id.bt_ok:
				backtomain();
				break;
			}
		}else{
			switch (v.getId()) {
			case R.id.tv_left:
			case R.id.bt_ok:
				finish();
				break;
			}
		}
	}
	/**
	 * Sends the home broadcast with index 2, then the order broadcast; this activity is not
	 * finished here.
	 */
	private void backtomain(){
		Intent intent=new Intent();
		intent.setAction(Constant.HOMEINDEX);
		intent.putExtra("index", 2);
		sendBroadcast(intent);
		sendPayState();
	}
	private void sendPayState() {
		Intent intent=new Intent();
		intent.setAction(Constant.ORDERBROADCAST);
		sendBroadcast(intent);
	}
	private void getPayedResult() {
		final ProgressDialog progressDialog = new ProgressDialog(WXPayEntryActivity.this);
		progressDialog.setMessage("Loading...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// Waits 3000 ms before fetching the order; the dialog cannot be dismissed by touching
		// outside it in the meantime.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// userId and token stay null when no user is stored.
				Api.getOrderDetailInfo(WXPayEntryActivity.this, PayActivity.wxpayid, userId, token, new NetUtils.NetCallBack<ServiceResult>() {

					@Override
					public void success(
							ServiceResult rspData) {
						// recode 0 marks the payment as done either way; the status only decides
						// whether the server-delay message is shown, which happens when it is not
						// DEPOSIT.
						if (rspData.getRecode() == 0) {
							orderDetailInfo = (OrderDetailInfo) rspData;
							if(orderDetailInfo.getStatus().equals(Constant.DEPOSIT)){
								tvmessage.setVisibility(View.GONE);
							}else{
								tvmessage.setVisibility(View.VISIBLE);
								tvmessage.setText("付款成功，服务器延时，请稍后刷新订单查看支付结果");
							}
							isSuccess=true;
							btok.setVisibility(View.VISIBLE);
							tvresult.setText("支付成功");
							ivdrawable.setImageResource(R.drawable.icon_success);
						}else if(rspData.getRecode()==-2){
							Toast.makeText(WXPayEntryActivity.this, "登录信息有误，请重新登录", Toast.LENGTH_SHORT).show();
							Utils.Login(WXPayEntryActivity.this);
						}
						progressDialog.dismiss();
					}

					@Override
					public void failed(String msg) {
						// The page keeps its previous state and isSuccess stays false.
						Toast.makeText(WXPayEntryActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();
					}
				}, OrderDetailInfo.class);
			}
		}, 3000);
	}
}
