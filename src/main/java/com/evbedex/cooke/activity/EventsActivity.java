/*
 * Static event-centre screen: setupViews looks up the title bar and routes the back arrow through
 * onClick to defaultFinish, and initialized sets the title text; the screen makes no network calls
 * and keeps no other state.
 */
package com.evbedex.cooke.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbedex.cooke.R;

public class EventsActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_center;
	private ImageView tv_left;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_event;
	}

	@Override
	protected void setupViews() {
		tv_left=(ImageView)findViewById(R.id.tv_left);
		tv_center=(TextView)findViewById(R.id.tv_center);
		tv_left.setOnClickListener(this);
	}

	@Override
	protected void initialized() {
		tv_center.setText("活动中心");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_left:{
				defaultFinish();
				break;
			}
		}
	}
}
