/*
 * Our own small stand-in for android.support.v7.widget.RecyclerView (support library recyclerview-v7),
 * which is not served on Maven Central in a usable form. Only the members this project calls.
 * It keeps one view holder per adapter item, stacks the item views vertically and scrolls them.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
    public static final int NO_POSITION = -1;

    private LayoutManager mLayout;
    private Adapter mAdapter;
    private OnScrollListener mScrollListener;
    /**
     * There is one holder and one child view for every adapter item, all measured and laid out,
     * and child i is always the view of position i. The library creates views only for the items
     * on screen and recycles the rest.
     */
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final AdapterDataObserver mObserver = new DataObserver();
    private boolean mUpdating;
    private boolean mUpdatePending;
    private boolean mItemsChanged;
    private int mPendingPosition = NO_POSITION;
    private int mContentHeight;

    private int mScrollState = SCROLL_STATE_IDLE;
    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private float mLastY;
    private float mDownY;

    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            if (mScrollState == SCROLL_STATE_SETTLING && mScroller.isFinished()) {
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    };

    private final Runnable mFlingStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                int y = mScroller.getCurrY();
                scrollTo(0, y);
                if (getScrollY() != y) {
                    mScroller.abortAnimation();
                }
                if (!mScroller.isFinished()) {
                    postOnAnimation(this);
                    return;
                }
            }
            if (mScrollState == SCROLL_STATE_SETTLING) {
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    };

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        mHolders.clear();
        removeAllViews();
        update(null);
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    /** Nothing to do: the items are always measured. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** Nothing to do: changes are shown without animation. */
    public void setItemAnimator(ItemAnimator animator) {
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    /** Puts the item at position at the top (as far as the list can scroll). */
    public void scrollToPosition(int position) {
        mPendingPosition = position;
        if (!isLayoutRequested() && getHeight() > 0) {
            applyPendingPosition();
        } else {
            requestLayout();
        }
    }

    // ---- adapter changes ----

    /** Applies one adapter change; change null means the whole data set. Re-entrant calls are queued as full rebuilds. */
    private void update(int[] change) {
        if (mUpdating) {
            mUpdatePending = true;
            return;
        }
        mUpdating = true;
        try {
            applyChange(change);
            while (mUpdatePending) {
                mUpdatePending = false;
                applyChange(null);
            }
        } finally {
            mUpdating = false;
        }
        mItemsChanged = true;
        requestLayout();
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private void applyChange(int[] change) {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        if (change != null && mHolders.size() + change[3] == count) {
            int start = change[1], n = change[2];
            if (change[0] == 0) {
                for (int i = start; i < start + n; i++) {
                    mAdapter.onBindViewHolder(mHolders.get(i), i);
                }
                return;
            }
            if (change[0] == 1) {
                for (int i = start; i < start + n; i++) {
                    ViewHolder holder = create(i);
                    mHolders.add(i, holder);
                    addView(holder.itemView, i);
                    mAdapter.onBindViewHolder(holder, i);
                }
            } else {
                for (int i = 0; i < n; i++) {
                    mHolders.remove(start);
                    removeViewAt(start);
                }
            }
            return;
        }
        // whole data set: reuse the old holders of the same view type, in order
        List<ViewHolder> pool = new ArrayList<>(mHolders);
        mHolders.clear();
        removeAllViews();
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            ViewHolder holder = null;
            for (int k = 0; k < pool.size(); k++) {
                if (pool.get(k).mItemViewType == type) {
                    holder = pool.remove(k);
                    break;
                }
            }
            if (holder == null) {
                holder = create(i);
            }
            mHolders.add(holder);
            addView(holder.itemView);
            mAdapter.onBindViewHolder(holder, i);
        }
    }

    private ViewHolder create(int position) {
        int type = mAdapter.getItemViewType(position);
        ViewHolder holder = mAdapter.onCreateViewHolder(this, type);
        holder.mItemViewType = type;
        return holder;
    }

    private class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            update(null);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            update(new int[]{0, positionStart, itemCount, 0});
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update(new int[]{1, positionStart, itemCount, itemCount});
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update(new int[]{2, positionStart, itemCount, -itemCount});
        }
    }

    // ---- layout: item views stacked top to bottom ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int hPad = getPaddingLeft() + getPaddingRight();
        int vPad = getPaddingTop() + getPaddingBottom();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int available = MeasureSpec.getSize(heightMeasureSpec) - vPad;
        int maxWidth = 0;
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, hPad + lp.leftMargin + lp.rightMargin, lp.width);
            int childHeightSpec;
            if (lp.height >= 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (lp.height == LayoutParams.MATCH_PARENT && heightMode != MeasureSpec.UNSPECIFIED) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, available - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(childWidthSpec, childHeightSpec);
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            total += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        mContentHeight = total;
        setMeasuredDimension(resolveSize(Math.max(maxWidth + hPad, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(total + vPad, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            top += lp.topMargin;
            int left = getPaddingLeft() + lp.leftMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + lp.bottomMargin;
        }
        if (mPendingPosition != NO_POSITION) {
            applyPendingPosition();
        } else if (getScrollY() > maxScrollY()) {
            scrollTo(0, maxScrollY());
        }
        if (mItemsChanged) {
            mItemsChanged = false;
            dispatchOnScrolled(0, 0);
        }
    }

    private void applyPendingPosition() {
        int position = mPendingPosition;
        mPendingPosition = NO_POSITION;
        if (position >= 0 && position < getChildCount()) {
            mScroller.forceFinished(true);
            scrollTo(0, getChildAt(position).getTop() - getPaddingTop());
        }
    }

    private int maxScrollY() {
        return Math.max(0, mContentHeight + getPaddingTop() + getPaddingBottom() - getHeight());
    }

    @Override
    protected int computeVerticalScrollRange() {
        return Math.max(mContentHeight, getHeight() - getPaddingTop() - getPaddingBottom());
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // This gives plain MarginLayoutParams whether or not a layout manager is set. The library
        // asks its layout manager for RecyclerView.LayoutParams and throws when none is set.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * Last adapter position whose item view is at least partly inside the visible area, or -1.
     * Child i is the item view of adapter position i.
     */
    int findLastVisiblePosition() {
        int top = getScrollY() + getPaddingTop();
        int bottom = getScrollY() + getHeight() - getPaddingBottom();
        int found = NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && child.getBottom() > top && child.getTop() < bottom) {
                found = i;
            }
        }
        return found;
    }

    // ---- scrolling ----

    @Override
    public void scrollTo(int x, int y) {
        // This view scrolls itself through the View scroll position, clamped to 0..maxScrollY.
        // Drags (scrollBy), flings, scrollToPosition and the clamp in onLayout all come through
        // here. The library's RecyclerView ignores scrollTo and leaves its View scroll at zero.
        y = Math.max(0, Math.min(y, maxScrollY()));
        if (y == getScrollY()) {
            return;
        }
        if (mScrollState == SCROLL_STATE_IDLE) {
            setScrollState(SCROLL_STATE_SETTLING);
        }
        super.scrollTo(0, y);
        // A scroll that no fling drives, such as from scrollToPosition or onLayout, is reported
        // here as SETTLING and then IDLE on a later loop. The library's scrollToPosition stops any
        // scroll and does not pass through SETTLING.
        if (mScrollState == SCROLL_STATE_SETTLING && mScroller.isFinished()) {
            // a programmatic scroll settles at once: report idle once the scroll calls are done
            removeCallbacks(mSettle);
            post(mSettle);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        dispatchOnScrolled(l - oldl, t - oldt);
    }

    private void dispatchOnScrolled(int dx, int dy) {
        if (mScrollListener != null) {
            mScrollListener.onScrolled(this, dx, dy);
        }
    }

    private void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(this, state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                if (!mScroller.isFinished()) {
                    // a touch stops a fling and takes over the scrolling
                    mScroller.abortAnimation();
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                maybeStartDrag(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                break;
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    /** A drag starts once the finger has moved past the slop in a direction the list can scroll. */
    private void maybeStartDrag(float y) {
        float dy = y - mDownY;
        if (mScrollState != SCROLL_STATE_DRAGGING && Math.abs(dy) > mTouchSlop && canScrollVertically(dy > 0 ? -1 : 1)) {
            mLastY = y;
            startDrag();
        }
    }

    private void startDrag() {
        setScrollState(SCROLL_STATE_DRAGGING);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                maybeStartDrag(y);
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    int dy = (int) (mLastY - y);
                    if (dy != 0) {
                        scrollBy(0, dy);
                        mLastY -= dy;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) -mVelocityTracker.getYVelocity();
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocity) > mMinFlingVelocity) {
                        mScroller.fling(0, getScrollY(), 0, velocity, 0, 0, 0, maxScrollY());
                        setScrollState(SCROLL_STATE_SETTLING);
                        postOnAnimation(mFlingStep);
                    } else {
                        setScrollState(SCROLL_STATE_IDLE);
                    }
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }

    // ---- nested types ----

    public static abstract class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            // The observer is added even when it is null or already registered, whereas the
            // library's Observable throws for both.
            mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            // Removing an observer that is not registered does nothing here, whereas the library
            // throws IllegalStateException.
            mObservers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeChanged(positionStart, itemCount);
            }
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeInserted(positionStart, itemCount);
            }
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeRemoved(positionStart, itemCount);
            }
        }
    }

    public static abstract class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int mItemViewType;

        public ViewHolder(View itemView) {
            // A null itemView is accepted here, whereas the library's constructor throws
            // IllegalArgumentException.
            this.itemView = itemView;
        }
    }

    public static abstract class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public static abstract class LayoutManager {
        /**
         * This only holds the back-reference that setLayoutManager sets. RecyclerView itself
         * stacks and scrolls the children, while in the library the layout manager lays them out
         * and scrolls them.
         */
        RecyclerView mRecyclerView;
    }

    public static abstract class ItemAnimator {
    }
}
