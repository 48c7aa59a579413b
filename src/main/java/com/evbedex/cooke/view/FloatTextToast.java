package com.evbedex.cooke.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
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

	public static FloatTextToast makeText(Context context, View anchor, String text, int duration) {
		return new FloatTextToast(Toast.makeText(context, text, duration), anchor);
	}

	/**
	 * Places the toast just below the anchor's top-left corner and shows it.
	 */
	public void show() {
		int[] location = new int[2];
		mAnchor.getLocationOnScreen(location);
		mToast.setGravity(Gravity.TOP | Gravity.LEFT, location[0], location[1] + mAnchor.getHeight());
		mToast.show();
	}
}
