package com.evbedex.cooke.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbedex.cooke.R;
import com.evbedex.cooke.net.Api;

/**
 * Shows the server's message page for the "type" extra under the title "name" (消息 when empty).
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {
	private ImageView tv_left;
	private TextView tv_center;
	private WebView wv_message;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_message;
	}

	@Override
	protected void setupViews() {
		tv_left = (ImageView) findViewById(R.id.tv_left);
		tv_center = (TextView) findViewById(R.id.tv_center);
		wv_message = (WebView) findViewById(R.id.wv_message);
		tv_left.setOnClickListener(this);
		// Links of the page open here rather than in a browser.
		wv_message.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void initialized() {
		// May be null; it is passed to getMessageUrl as it is.
		String type = getIntent().getStringExtra("type");
		String name = getIntent().getStringExtra("name");
		// A null or empty name both give 消息.
		tv_center.setText(TextUtils.isEmpty(name) ? "消息" : name);
		wv_message.loadUrl(Api.getMessageUrl(type));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_left:
				defaultFinish();
				break;
			default:
				break;
		}
	}
}
