// Stand-in for android-spinnerwheel's antistatic.spinnerwheel.WheelVerticalView (the library is not
// served by any registry); written from how this project uses it (named in layout XML).
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

/**
 * A vertical wheel: mVisibleItems rows tall, the current item between two divider lines in the
 * middle. Rows are the adapter's views, measured to the wheel's width and drawn in place.
 */
public class WheelVerticalView extends AbstractWheel {

	private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

	private int mItemHeight;
	/** Row views reused per slot (index modulo the array length). */
	private View[] mItemViews = new View[0];
	private final Paint mDividerPaint = new Paint();

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDividerPaint.setColor(Color.LTGRAY);
		mDividerPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
	}

	@Override
	protected void onAdapterChanged() {
		mItemHeight = 0;
		mItemViews = new View[0];
	}

	@Override
	protected int getItemDimension() {
		if (mItemHeight <= 0) {
			mItemHeight = measureItemHeight(getWidth() - getPaddingLeft() - getPaddingRight());
		}
		return mItemHeight;
	}

	@Override
	protected float getMotionEventPosition(MotionEvent event) {
		return event.getY();
	}

	@Override
	protected float getAxisVelocity(VelocityTracker tracker) {
		return tracker.getYVelocity();
	}

	/** Height of the first row at the given width; a default when there is no row yet. */
	private int measureItemHeight(int width) {
		int height = 0;
		if (getItemsCount() > 0) {
			View item = mViewAdapter.getItem(0, null, mItemsLayout);
			if (item != null) {
				ViewGroup.LayoutParams lp = item.getLayoutParams();
				int heightSpec = lp != null && lp.height > 0
						? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				int widthSpec = width > 0
						? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				item.measure(widthSpec, heightSpec);
				height = item.getMeasuredHeight();
			}
		}
		if (height <= 0) {
			height = Math.round(DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		}
		return height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		mItemHeight = measureItemHeight(width - getPaddingLeft() - getPaddingRight());
		int wanted = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemDimension();
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int top = getPaddingTop();
		int bottom = getHeight() - getPaddingBottom();
		int width = right - left;
		if (width <= 0 || bottom <= top) {
			return;
		}
		int centerTop = top + (bottom - top - itemHeight) / 2;
		int count = getItemsCount();
		if (count > 0) {
			int half = mVisibleItems / 2 + 1;
			int slots = half * 2 + 1;
			if (mItemViews.length != slots) {
				mItemViews = new View[slots];
			}
			int first = Math.max(0, mCurrentItem - half);
			int last = Math.min(count - 1, mCurrentItem + half);
			canvas.save();
			canvas.clipRect(left, top, right, bottom);
			for (int i = first; i <= last; i++) {
				int slot = i % slots;
				View item = mViewAdapter.getItem(i, mItemViews[slot], mItemsLayout);
				mItemViews[slot] = item;
				if (item == null) {
					continue;
				}
				item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
				item.layout(0, 0, width, itemHeight);
				canvas.save();
				canvas.translate(left, centerTop + (i - mCurrentItem) * itemHeight - mScrollingOffset);
				item.draw(canvas);
				canvas.restore();
			}
			canvas.restore();
		}
		canvas.drawLine(left, centerTop, right, centerTop, mDividerPaint);
		canvas.drawLine(left, centerTop + itemHeight, right, centerTop + itemHeight, mDividerPaint);
	}
}
