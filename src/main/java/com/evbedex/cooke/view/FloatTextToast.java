package com.evbedex.cooke.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast shown at a view (for example beside an input field), not at the bottom of the screen.
 */
public class FloatTextToast {

	private final Toast mToast;
	private final View mAnchor;

	private FloatTextToast(Toast toast, View anchor) {
		mToast = toast;
		mAnchor = anchor;
	}

	/**
	 * The toast carries its own text view, because the system ignores the position of a plain
	 * text toast.
	 */
	public static FloatTextToast makeText(Context context, View anchor, String text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(0xCC333333);
		view.setPadding(16, 8, 16, 8);
		// The text view replaces the toast's own look, so the colour, background and padding set
		// here are all it has. The padding is in pixels, not dp.
		toast.setView(view);
		return new FloatTextToast(toast, anchor);
	}

	/**
	 * Places the toast just below the anchor's top-left corner and shows it.
	 */
	public void show() {
		int[] location = new int[2];
		// An anchor that has not been laid out yet has a height of 0, so the toast would sit on
		// top of it.
		mAnchor.getLocationOnScreen(location);
		// With TOP|LEFT gravity the offsets count from the screen's top-left corner. Adding the
		// anchor's height puts the toast's top edge at the anchor's bottom-left corner.
		mToast.setGravity(Gravity.TOP | Gravity.LEFT, location[0], location[1] + mAnchor.getHeight());
		mToast.show();
	}
}
