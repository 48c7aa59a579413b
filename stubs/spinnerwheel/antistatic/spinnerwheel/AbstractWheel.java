// Stand-in for android-spinnerwheel's antistatic.spinnerwheel.AbstractWheel (the library is not
// served by any registry); written from how this project calls it.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

/**
 * A wheel of rows from an AbstractWheelTextAdapter with the current item in the middle. Dragging
 * moves the rows, a fling keeps them moving, and when they stop the wheel snaps to the nearest
 * row, which becomes the current item. Subclasses give the axis: the row size, the touch
 * coordinate along the axis, measuring and drawing.
 *
 * The position along the axis is mCurrentItem * row size + mScrollingOffset, with the offset kept
 * within half a row of the current item.
 */
public abstract class AbstractWheel extends View {

	private static final int SNAP_DURATION = 200;

	protected AbstractWheelTextAdapter mViewAdapter;
	protected int mVisibleItems = 5;
	protected int mCurrentItem = 0;
	/** Pixels past the current item, positive towards the following items. */
	protected int mScrollingOffset = 0;
	/** Parent handed to the adapter when it inflates rows; never attached. */
	protected final LinearLayout mItemsLayout;

	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Scroller mScroller;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private VelocityTracker mVelocityTracker;
	/** Whether the running animation is a fling (a snap follows it) rather than a snap. */
	private boolean mFlinging;
	private int mLastScrollerPosition;
	private boolean mDragging;
	private boolean mScrollingPerformed;
	private float mDownPosition;
	private float mLastPosition;

	private final Runnable mAnimationStep = new Runnable() {
		@Override
		public void run() {
			mScroller.computeScrollOffset();
			int position = mScroller.getCurrY();
			scrollBy(position - mLastScrollerPosition);
			mLastScrollerPosition = position;
			if (!mScroller.isFinished()) {
				postOnAnimation(this);
			} else if (mFlinging) {
				snap();
			} else {
				finishScrolling();
			}
		}
	};

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItemsLayout = new LinearLayout(context);
		mItemsLayout.setOrientation(LinearLayout.VERTICAL);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/** Size of one row along the axis, in pixels (0 while unknown). */
	protected abstract int getItemDimension();

	/** The event's coordinate along the axis. */
	protected abstract float getMotionEventPosition(MotionEvent event);

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		mViewAdapter = viewAdapter;
		onAdapterChanged();
		setCurrentItem(mCurrentItem);
		requestLayout();
	}

	/** Called when the adapter is replaced, before the wheel is measured again. */
	protected void onAdapterChanged() {
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** Moves straight to index (clamped to the adapter's items); a running scroll is finished. */
	public void setCurrentItem(int index) {
		stopScrolling();
		mScrollingOffset = 0;
		// Clamped here; the library's wheel, when not cyclic, ignores an index outside the items
		// and keeps the current one.
		mCurrentItem = clampItem(index);
		finishScrolling();
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	protected int getItemsCount() {
		return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
	}

	private int clampItem(int index) {
		int count = getItemsCount();
		if (index >= count) {
			index = count - 1;
		}
		return index < 0 ? 0 : index;
	}

	/** Moves the rows by delta pixels along the axis, staying between the first and last item. */
	protected void scrollBy(int delta) {
		int count = getItemsCount();
		int size = getItemDimension();
		if (count == 0 || size <= 0) {
			return;
		}
		int position = mCurrentItem * size + mScrollingOffset + delta;
		int max = (count - 1) * size;
		if (position < 0) {
			position = 0;
		} else if (position > max) {
			position = max;
		}
		mCurrentItem = (position + size / 2) / size;
		mScrollingOffset = position - mCurrentItem * size;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float position = getMotionEventPosition(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Catching a moving wheel keeps the scroll going under the finger.
			mDragging = mScrollingPerformed;
			stopScrolling();
			mDownPosition = position;
			mLastPosition = position;
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(position - mDownPosition) > mTouchSlop) {
				mDragging = true;
				mLastPosition = position;
				startScrolling();
			}
			if (mDragging) {
				int delta = Math.round(mLastPosition - position);
				mLastPosition -= delta;
				scrollBy(delta);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocity = -Math.round(getAxisVelocity(mVelocityTracker));
				if (Math.abs(velocity) > mMinFlingVelocity) {
					fling(velocity);
				} else {
					snap();
				}
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				snap();
			}
			endTouch();
			return true;
		default:
			return true;
		}
	}

	/** Velocity along the axis after computeCurrentVelocity. */
	protected abstract float getAxisVelocity(VelocityTracker tracker);

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void startScrolling() {
		if (!mScrollingPerformed) {
			mScrollingPerformed = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		mFlinging = false;
		if (mScrollingPerformed) {
			mScrollingPerformed = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}

	private void stopScrolling() {
		mScroller.forceFinished(true);
		removeCallbacks(mAnimationStep);
		mFlinging = false;
	}

	private void fling(int velocity) {
		int size = getItemDimension();
		int position = mCurrentItem * size + mScrollingOffset;
		int max = (getItemsCount() - 1) * size;
		mFlinging = true;
		mLastScrollerPosition = 0;
		mScroller.fling(0, 0, 0, velocity, 0, 0, -position, max - position);
		removeCallbacks(mAnimationStep);
		postOnAnimation(mAnimationStep);
	}

	/** Moves to the nearest row, then reports the scroll finished. */
	private void snap() {
		if (mScrollingOffset == 0) {
			finishScrolling();
			return;
		}
		mFlinging = false;
		mLastScrollerPosition = 0;
		mScroller.startScroll(0, 0, 0, -mScrollingOffset, SNAP_DURATION);
		removeCallbacks(mAnimationStep);
		postOnAnimation(mAnimationStep);
	}
}
