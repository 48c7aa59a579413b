package com.evbedex.cooke.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that moves to the next page every interval, back to the first after the last.
 */
public class AutoScrollViewPager extends ViewPager {

	/**
	 * Milliseconds. A new interval applies from the next post.
	 */
	private long interval = 1500;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			// With 0 or 1 page nothing moves, but the task keeps reposting, so pages added later
			// start scrolling.
			if (count > 1) {
				int next = getCurrentItem() + 1;
				// Animated only forward. With 3 pages: 0→1→2, then a jump to 0.
				setCurrentItem(next >= count ? 0 : next, next < count);
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		// Removed first, so repeated starts never run two tasks (double speed).
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the scrolling: the task runs only while it is posted.
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
