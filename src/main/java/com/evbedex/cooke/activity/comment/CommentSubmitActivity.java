/*
 * Shows the chef and time span of the order passed in, lets the user pick stars and write a text,
 * and posts both with the stored user's id and token through Api.submitComment. Recode 0 sends
 * ORDERBROADCAST and closes the screen. Recode -2 asks the user to sign in again, and any other
 * code shows the server's message.
 */
package com.evbedex.cooke.activity.comment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.BaseActivity;
import com.evbedex.cooke.entity.OrderListInfo;
import com.evbedex.cooke.entity.ServiceResult;
import com.evbedex.cooke.entity.User;
import com.evbedex.cooke.net.Api;
import com.evbedex.cooke.net.NetUtils;
import com.evbedex.cooke.utils.Constant;
import com.evbedex.cooke.utils.Utils;
import com.evbedex.cooke.view.FloatTextToast;

/**
 * Comments a finished order (extra "order"): 1 to 5 stars and a text. A comment closes the order.
 */
public class CommentSubmitActivity extends BaseActivity implements View.OnClickListener {
	private ImageView tv_left;
	private TextView tv_center;
	private TextView tv_name;
	private TextView tv_time;
	private RatingBar rb_star;
	private EditText et_comment;
	private Button bt_submit;
	/**
	 * Read from the intent in initialized and used at once for the chef name and times, so the
	 * extra must be present.
	 */
	private OrderListInfo.OrderItem orderItem;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_comment_submit;
	}

	@Override
	protected void setupViews() {
		tv_left = (ImageView) findViewById(R.id.tv_left);
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		rb_star = (RatingBar) findViewById(R.id.rb_star);
		et_comment = (EditText) findViewById(R.id.et_comment);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		tv_left.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
		rb_star.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// One star at least.
				if (rating < 1) {
					// Setting the rating calls this listener again with 1, which passes the check,
					// so it does not loop.
					ratingBar.setRating(1);
				}
			}
		});
	}

	@Override
	protected void initialized() {
		tv_center.setText("评价");
		orderItem = (OrderListInfo.OrderItem) getIntent().getSerializableExtra("order");
		tv_name.setText(orderItem.getChefName());
		tv_time.setText(Utils.dateRange(orderItem.getsTime(), orderItem.geteTime()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_left:
				defaultFinish();
				break;
			case R.id.bt_submit:
				submit();
				break;
			default:
				break;
		}
	}

	private void submit() {
		String text = et_comment.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			FloatTextToast.makeText(self, et_comment, "评价内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Checked after the text, so an empty comment is reported first; with no stored user the
		// flow goes to Utils.Login and nothing is sent.
		User user = Utils.getUser(self);
		if (user == null) {
			Utils.Login(self);
			return;
		}
		// The cast truncates, so a rating of 3.5 is sent as "3".
		String star = String.valueOf((int) rb_star.getRating());
		// Stays disabled until either callback runs, so one tap sends one comment.
		bt_submit.setClickable(false);
		Api.submitComment(self, orderItem.getID(), user.getId(), user.getToken(), star, text, new NetUtils.NetCallBack<ServiceResult>() {
			@Override
			public void success(ServiceResult rspData) {
				bt_submit.setClickable(true);
				if (rspData.getRecode() == 0) {
					showShortToast("评价成功");
					// The order lists reload: the order is closed now.
					sendBroadcast(new Intent(Constant.ORDERBROADCAST));
					defaultFinish();
				} else if (rspData.getRecode() == -2) {
					// Per the toast, -2 marks login data the server rejects; the screen stays open
					// and sign-in is started.
					showShortToast("登录信息有误，请重新登录");
					Utils.Login(self);
				} else {
					showShortToast(rspData.getMsg());
				}
			}

			@Override
			public void failed(String msg) {
				bt_submit.setClickable(true);
				showShortToast(msg);
			}
		});
	}
}
