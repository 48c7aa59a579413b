/*
 * Template for the app's screens. onCreate reads the screen size, sets the subclass's layout,
 * registers the screen with CookeApplication, then calls setupViews and initialized in that order,
 * so views are found before they are filled. onDestroy unregisters the screen so finishOthers no
 * longer sees it.
 */
package com.evbedex.cooke.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.evbedex.cooke.CookeApplication;

/**
 * Base of the app's screens: sets the layout, registers the screen with the application, then
 * finds its views (setupViews) and fills them (initialized).
 */
public abstract class BaseActivity extends Activity {
	protected Activity self;
	protected int width;
	protected int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		// setupViews relies on findViewById, which needs this layout to be set first.
		setContentView(getLayoutId());
		CookeApplication.getInstance().addActivity(this);
		setupViews();
		initialized();
	}

	@Override
	protected void onDestroy() {
		CookeApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	protected abstract int getLayoutId();

	protected abstract void setupViews();

	protected abstract void initialized();

	public void defaultFinish() {
		finish();
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void StartActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		// A null bundle starts the screen with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
