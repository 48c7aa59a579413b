// Stand-in for android-spinnerwheel's antistatic.spinnerwheel.OnWheelScrollListener (the library is
// not served by any registry); written from how this project calls it.
package antistatic.spinnerwheel;

/**
 * Told when a wheel starts moving under a drag or fling, and when it has settled on a row again.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(AbstractWheel wheel);

	void onScrollingFinished(AbstractWheel wheel);
}
