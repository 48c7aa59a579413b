/*
 * Shows a confirmed order and pays its deposit through the WeChat SDK. initialized registers the
 * app and shows the order from the extra at once. It then replaces that with the fetched detail,
 * which supplies the deposit and unlocks coupon choice. The coupon screen gets the detail's table
 * count, day and kind, and its answer appears in tv_coupon. pay stores the order id in the static
 * wxpayid, builds a signed PayReq and hands it to the WeChat app.
 */
package com.evbedex.cooke.wxapi;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.BaseActivity;
import com.evbedex.cooke.activity.CouponActivity;
import com.evbedex.cooke.entity.CouponList;
import com.evbedex.cooke.entity.OrderDetailInfo;
import com.evbedex.cooke.entity.OrderListInfo;
import com.evbedex.cooke.entity.PakeList;
import com.evbedex.cooke.entity.ServiceResult;
import com.evbedex.cooke.entity.User;
import com.evbedex.cooke.net.Api;
import com.evbedex.cooke.net.NetUtils;
import com.evbedex.cooke.utils.Constant;
import com.evbedex.cooke.utils.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Pays the deposit of a confirmed order (extra "order") through WeChat; the result comes back to
 * WXPayEntryActivity, which reads the order id from wxpayid.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";
	/**
	 * onActivityResult matches this request code to recognise the coupon screen's answer.
	 */
	private static final int REQUEST_COUPON = 1;
	/**
	 * The order being paid.
	 */
	public static String wxpayid;

	private ImageView tv_left;
	private TextView tv_center;
	private TextView tv_name;
	private TextView tv_time;
	private TextView tv_menu;
	private TextView tv_deposit;
	private RelativeLayout rl_coupon;
	private TextView tv_coupon;
	private Button bt_pay;
	private IWXAPI api;
	private OrderListInfo.OrderItem orderItem;
	/**
	 * Null until the detail request succeeds; chooseCoupon refuses to open the coupon screen while
	 * it is null.
	 */
	private OrderDetailInfo orderDetailInfo;
	private CouponList.Coupon coupon;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pay;
	}

	@Override
	protected void setupViews() {
		tv_left = (ImageView) findViewById(R.id.tv_left);
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_menu = (TextView) findViewById(R.id.tv_menu);
		tv_deposit = (TextView) findViewById(R.id.tv_deposit);
		rl_coupon = (RelativeLayout) findViewById(R.id.rl_coupon);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);
		bt_pay = (Button) findViewById(R.id.bt_pay);
		tv_left.setOnClickListener(this);
		rl_coupon.setOnClickListener(this);
		bt_pay.setOnClickListener(this);
	}

	@Override
	protected void initialized() {
		tv_center.setText("付款");
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		// The app id is registered with the WeChat client here, before pay can send any request.
		api.registerApp(APP_ID);
		orderItem = (OrderListInfo.OrderItem) getIntent().getSerializableExtra("order");
		// The list entry is shown straight away so the screen is not empty while the detail loads.
		showOrder(orderItem.getChefName(), orderItem.getsTime(), orderItem.geteTime(), orderItem.getsInfo());
		getOrderDetail();
	}

	private void showOrder(String name, String stime, String etime, String sInfo) {
		tv_name.setText(name);
		tv_time.setText(Utils.dateRange(stime, etime));
		tv_menu.setText(sInfo);
	}

	private void getOrderDetail() {
		// With no signed-in user the request is still made, with a null id and token.
		String userid = null;
		String token = null;
		User user = Utils.getUser(self);
		if (user != null) {
			userid = user.getId();
			token = user.getToken();
		}
		Api.getOrderDetailInfo(self, orderItem.getID(), userid, token, new NetUtils.NetCallBack<ServiceResult>() {
			@Override
			public void success(ServiceResult rspData) {
				// Recode 0 is success. -2 means the login is no longer valid, so the user is sent
				// to sign in. Any other recode is dropped without a message.
				if (rspData.getRecode() == 0) {
					// The cast depends on the reply being built as the class passed as the last
					// argument of the call.
					orderDetailInfo = (OrderDetailInfo) rspData;
					showOrder(orderDetailInfo.getChefName(), orderDetailInfo.getsTime(), orderDetailInfo.geteTime(), orderDetailInfo.getsInfo());
					tv_deposit.setText("订金：￥" + orderDetailInfo.getEarnest());
				} else if (rspData.getRecode() == -2) {
					showShortToast("登录信息有误，请重新登录");
					Utils.Login(self);
				}
			}

			@Override
			public void failed(String msg) {
				showShortToast("数据获取失败");
			}
		}, OrderDetailInfo.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_left:
				defaultFinish();
				break;
			case R.id.rl_coupon:
				chooseCoupon();
				break;
			case R.id.bt_pay:
				pay();
				break;
			default:
				break;
		}
	}

	/**
	 * The coupons valid for this order: its table count, its day and its kind (OrderTy).
	 */
	private void chooseCoupon() {
		if (orderDetailInfo == null) {
			showShortToast("订单信息获取中，请稍候");
			return;
		}
		Intent intent = new Intent(self, CouponActivity.class);
		intent.putExtra("type", CouponActivity.TYPE_ORDER);
		intent.putExtra("count", tables(orderDetailInfo));
		intent.putExtra("date", Utils.datePart(orderDetailInfo.getsTime()));
		intent.putExtra("BusinessType", orderDetailInfo.getOrderTy());
		startActivityForResult(intent, REQUEST_COUPON);
	}

	/**
	 * The order's tables: the counts of its 正桌 packages (getTableCount() is the provider's record).
	 */
	private static int tables(OrderDetailInfo order) {
		// For example, a BIG package of 12 and a package of another type of 25 give 12. A null
		// menu gives 0.
		int count = 0;
		if (order.getMenu() != null) {
			for (PakeList.Pake pake : order.getMenu()) {
				if (Constant.BIG.equals(pake.getType())) {
					count += pake.getNum();
				}
			}
		}
		return count;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_COUPON && resultCode == RESULT_OK) {
			// CouponActivity leaves "coupon" out when nothing was chosen.
			coupon = data == null ? null : (CouponList.Coupon) data.getSerializableExtra("coupon");
			tv_coupon.setText(coupon == null ? "未选择礼包" : coupon.getContent());
		}
	}

	private void pay() {
		// This is set before sending, and each later payment attempt overwrites it.
		wxpayid = orderItem.getID();
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = PARTNER_ID;
		req.prepayId = orderItem.getID();
		// A random UUID without dashes gives a 32-character hex nonce; the timestamp is whole
		// seconds since the epoch.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		// Signing comes last because sign reads every other field of req; a field changed
		// afterwards would no longer match the signature.
		req.sign = sign(req);
		// A false return means the request never reached WeChat. A true return only means it was
		// handed over; the outcome arrives later.
		if (!api.sendReq(req)) {
			showShortToast("支付失败");
		}
	}

	/**
	 * MD5 of the request fields in WeChat's order (appid, noncestr, package, partnerid, prepayid,
	 * timestamp), upper-case hex.
	 */
	private static String sign(PayReq req) {
		// The key=value pairs are joined with &, with keys in ascending alphabetical order, which
		// this fixed order already is.
		String content = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff maps the signed byte to 0..255, so -1 prints FF rather than a
				// sign-extended value. %02X pads to two digits, giving 32 characters.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			return "";
		}
	}
}
