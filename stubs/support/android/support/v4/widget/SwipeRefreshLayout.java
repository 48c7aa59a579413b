/*
 * Our own small stand-in for android.support.v4.widget.SwipeRefreshLayout (support library; the
 * support-v4 r7 jar on Maven Central predates it). Only the members this project calls.
 * It wraps one scrolling child; pulling down while that child is at its top starts a refresh,
 * shown by a ProgressBar laid over the child.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends ViewGroup {

    /** The indicator follows the finger at half its speed, as the pull feels heavy. */
    private static final float DRAG_RATE = 0.5f;

    private final ProgressBar mProgress;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private int[] mColors;
    private int mColorIndex;
    /** Indicator top while a pull begins, and while refreshing. */
    private int mStartOffset;
    private int mEndOffset;
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private float mInitialDownY;
    private float mInitialMotionY;
    private boolean mBeingDragged;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (64 * density);
        mStartOffset = (int) (-40 * density);
        mEndOffset = (int) (24 * density);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the indicator is drawn over the content that the layout file put in
        bringChildToFront(mProgress);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Shows or hides the indicator; unlike a pull, this does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (refreshing) {
            showIndicator(mEndOffset);
        } else {
            // Hides the indicator at once, whereas the library's layout animates it out of view.
            mProgress.setVisibility(GONE);
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** The indicator takes these colours in turn, one per refresh. */
    @SuppressWarnings("deprecation")
    public void setColorSchemeResources(int... colorResIds) {
        // Colours are resolved here, and one is applied each time the indicator appears (see
        // showIndicator). The library's spinner instead cycles through the whole list during a
        // single refresh.
        mColors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            mColors[i] = getResources().getColor(colorResIds[i]);
        }
        mColorIndex = 0;
        applyColor();
    }

    /** start: the indicator's top when a pull begins; end: its top while refreshing. */
    public void setProgressViewOffset(boolean scale, int start, int end) {
        // The scale argument is ignored here, whereas the library uses it to scale the indicator
        // up rather than clip it.
        mStartOffset = start;
        mEndOffset = end;
        if (mRefreshing) {
            mProgress.setTranslationY(end);
        }
    }

    private void applyColor() {
        Drawable d = mProgress.getIndeterminateDrawable();
        if (mColors != null && mColors.length > 0 && d != null) {
            d.mutate().setColorFilter(mColors[mColorIndex % mColors.length], PorterDuff.Mode.SRC_IN);
        }
    }

    private void showIndicator(int top) {
        if (mProgress.getVisibility() != VISIBLE) {
            if (mColors != null) {
                applyColor();
                mColorIndex++;
            }
            mProgress.setVisibility(VISIBLE);
        }
        mProgress.setTranslationY(top);
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mProgress) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean canStartPull() {
        View target = getTarget();
        return isEnabled() && !mRefreshing && target != null && !target.canScrollVertically(-1);
    }

    private void startDragging(float y) {
        if (!mBeingDragged && y - mInitialDownY > mTouchSlop) {
            mInitialMotionY = mInitialDownY + mTouchSlop;
            mBeingDragged = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canStartPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragging(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canStartPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                startDragging(ev.getY());
                if (mBeingDragged) {
                    float pull = (ev.getY() - mInitialMotionY) * DRAG_RATE;
                    if (pull > 0) {
                        showIndicator(mStartOffset + (int) Math.min(pull, Math.max(0, mEndOffset - mStartOffset)));
                    } else {
                        mProgress.setVisibility(GONE);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean pulled = mBeingDragged && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (ev.getY() - mInitialMotionY) * DRAG_RATE > mTriggerDistance;
                mBeingDragged = false;
                if (pulled) {
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else {
                    mProgress.setVisibility(GONE);
                }
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        View target = getTarget();
        if (target != null) {
            target.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
        measureChild(mProgress, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + target.getMeasuredWidth(), getPaddingTop() + target.getMeasuredHeight());
        }
        // placed at the top, centred; its height on screen is its translationY
        int left = (getMeasuredWidth() - mProgress.getMeasuredWidth()) / 2;
        mProgress.layout(left, 0, left + mProgress.getMeasuredWidth(), mProgress.getMeasuredHeight());
    }
}
