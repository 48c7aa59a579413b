/*
 * Shows a title-less dialog with two buttons. Each tap closes the dialog first, then reports ok
 * for the confirm button and cancel for any other view to the listener set through setLisntener,
 * if there is one.
 */
package com.evbedex.cooke.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.evbedex.cooke.R;

/**
 * Asks whether to add a common address now; the answer goes to the OnBtClickListener.
 */
public class TipDialog extends Dialog implements View.OnClickListener {

	private OnBtClickListener listener;

	public TipDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_tip);
		findViewById(R.id.tip_ok_bt).setOnClickListener(this);
		findViewById(R.id.tip_cancel_bt).setOnClickListener(this);
	}

	public void setLisntener(OnBtClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the callback leaves the dialog closed even when no listener is set, or
		// when the listener opens another screen.
		dismiss();
		if (listener == null) {
			return;
		}
		if (v.getId() == R.id.tip_ok_bt) {
			listener.ok();
		} else {
			listener.cancel();
		}
	}

	public interface OnBtClickListener {
		void ok();

		void cancel();
	}
}
