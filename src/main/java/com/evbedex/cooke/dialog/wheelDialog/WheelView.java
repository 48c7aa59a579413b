/*
 * Shows district names as fixed-height text rows in a vertical LinearLayout inside this
 * ScrollView, with offset blank rows padding both ends. The middle row's item index is always
 * scrollY / itemHeight. setItems, setOffset and setSeletion rebuild or scroll the rows. When a
 * touch ends, scrollerTask polls the scroll position until it stops moving. snap then rounds to
 * the nearest row, aligns it, recolours the rows and tells the listener. A scroll asked for before
 * layout is held in pendingScroll and done in onLayout.
 */
package com.evbedex.cooke.dialog.wheelDialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evbedex.cooke.entity.DistrectsInfo;
import com.evbedex.cooke.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker of district names: the selected row sits between two lines with offset rows
 * above and below it. When scrolling stops it snaps to the nearest row and reports it.
 */
public class WheelView extends ScrollView {
    /**
     * ARGB colours: the middle row's text is orange, the others grey.
     */
    private static final int SELECTED_COLOR = 0xFFFF8800;
    private static final int NORMAL_COLOR = 0xFFBBBBBB;
    /**
     * Milliseconds between two reads of the scroll position while waiting for a fling to stop.
     */
    private static final int CHECK_DELAY = 50;

    /**
     * Child i holds item i - offset; the first and last offset children are blank.
     */
    private final LinearLayout views;
    private List<DistrectsInfo.District> items = new ArrayList<DistrectsInfo.District>();
    /**
     * Blank rows at each end, and also the number of rows shown above and below the middle one.
     */
    private int offset = 1;
    private int selectedIndex = 0;
    /**
     * 40dp in pixels, fixed at construction; every row and every scroll position is a multiple of
     * it.
     */
    private final int itemHeight;
    /**
     * Set when a scroll to the selection is asked for before layout is done; onLayout performs it
     * and clears the flag.
     */
    private boolean pendingScroll;
    /**
     * Scroll position seen by the previous poll; equal to the current one means scrolling has
     * stopped.
     */
    private int lastScrollY;
    private final Paint linePaint = new Paint();
    private OnWheelViewListener onWheelViewListener;

    /**
     * Re-posts itself while the position still changes between two polls 50 ms apart, so snap runs
     * only once a fling has come to rest.
     */
    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastScrollY) {
                lastScrollY = y;
                postDelayed(this, CHECK_DELAY);
                return;
            }
            snap(y);
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        itemHeight = (int) Utils.dp2px(context.getResources(), 40);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(Utils.dp2px(context.getResources(), 1));
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    /**
     * The rows are rebuilt and a new layout requested, because both the blank rows and the
     * measured height depend on offset.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        rebuild();
    }

    public void setItems(List<DistrectsInfo.District> list) {
        // The list is copied, so later changes to the caller's list do not touch the rows; null
        // gives an empty wheel.
        items = list == null ? new ArrayList<DistrectsInfo.District>() : new ArrayList<DistrectsInfo.District>(list);
        rebuild();
    }

    /**
     * An out-of-range position is clamped to the first or last item. The listener is not called.
     */
    public void setSeletion(int position) {
        selectedIndex = position;
        clampSelection();
        scrollToSelection();
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    public DistrectsInfo.District getSeletedItem() {
        if (items.isEmpty()) {
            return null;
        }
        // selectedIndex is in range here because every change to items or to the index is followed
        // by clampSelection.
        return items.get(selectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    /**
     * On an empty list, size - 1 is -1 and the second test lifts it to 0, so the index is never
     * negative.
     */
    private void clampSelection() {
        if (selectedIndex >= items.size()) {
            selectedIndex = items.size() - 1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
    }

    /**
     * Blank rows at both ends let the first and last names reach the middle.
     */
    private void rebuild() {
        views.removeAllViews();
        for (int i = 0; i < offset; i++) {
            views.addView(createRow(""));
        }
        for (DistrectsInfo.District district : items) {
            views.addView(createRow(district.getName()));
        }
        for (int i = 0; i < offset; i++) {
            views.addView(createRow(""));
        }
        // A shorter new list could leave the old index past its end, so it is clamped before
        // colouring and scrolling.
        clampSelection();
        refreshRowColors(selectedIndex);
        // Because a layout is now requested, the next scrollToSelection defers to onLayout, after
        // the new rows have been measured.
        requestLayout();
        scrollToSelection();
    }

    private TextView createRow(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextColor(NORMAL_COLOR);
        return tv;
    }

    /**
     * index is an item index; its row is child index + offset, e.g. offset 1 and item 2 colour
     * child 3.
     */
    private void refreshRowColors(int index) {
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == index + offset ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    private void scrollToSelection() {
        if (isLaidOut() && !isLayoutRequested()) {
            // At scroll 0, item 0 already sits in the middle under the offset blank rows, so item
            // n needs a scroll of n * itemHeight.
            scrollTo(0, selectedIndex * itemHeight);
        } else {
            pendingScroll = true;
        }
    }

    private void snap(int y) {
        // Rounds to the nearest row: with 120 px rows, y = 185 gives 1.54 → item 2, and y = 170
        // gives 1.42 → item 1.
        int index = Math.round((float) y / itemHeight);
        selectedIndex = index;
        clampSelection();
        // The scroll is corrected only when it is off the row boundary; onScrollChanged recolours
        // the rows along the way.
        if (y != selectedIndex * itemHeight) {
            smoothScrollTo(0, selectedIndex * itemHeight);
        }
        refreshRowColors(selectedIndex);
        // Called each time scrolling stops after a touch, even if the index did not change. The
        // call comes before the smooth scroll ends.
        if (onWheelViewListener != null && !items.isEmpty()) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for 2 * offset + 1 rows plus padding, e.g. offset 1 with 40dp rows gives 120dp. A
        // parent limit caps it, and the height is then fixed as EXACTLY.
        int wanted = itemHeight * (offset * 2 + 1) + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            wanted = Math.min(wanted, MeasureSpec.getSize(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(wanted, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs the scroll that scrollToSelection could not do before the rows had sizes.
        if (pendingScroll) {
            pendingScroll = false;
            scrollTo(0, selectedIndex * itemHeight);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Recolours by the row nearest the current scroll during a drag, fling or smooth scroll,
        // without changing selectedIndex.
        refreshRowColors(Math.round((float) t / itemHeight));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ScrollView handles the drag and the fling first; the snap check is only armed when the
        // finger lifts or the gesture is cancelled.
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastScrollY = getScrollY();
            // Any earlier pending check is dropped, so only one poll chain runs at a time.
            removeCallbacks(scrollerTask);
            postDelayed(scrollerTask, CHECK_DELAY);
        }
        return handled;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The two lines stay put around the middle row while the names scroll.
        float top = getScrollY() + getPaddingTop() + offset * itemHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a pending poll, so snap and the listener do not run after the view is gone.
        removeCallbacks(scrollerTask);
        super.onDetachedFromWindow();
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, DistrectsInfo.District item);
    }
}
