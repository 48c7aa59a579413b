/*
 * Our own small stand-in for android.support.v7.widget.LinearLayoutManager (support library
 * recyclerview-v7, not served on Maven Central in a usable form). The RecyclerView stand-in always
 * stacks its items vertically; this class answers which item is last on screen.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = OrientationHelper.VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    /** Nothing to do: the items are always stacked vertically. */
    public void setOrientation(int orientation) {
    }

    /** Adapter position of the last item view that is at least partly on screen, or -1. */
    public int findLastVisibleItemPosition() {
        return mRecyclerView == null ? RecyclerView.NO_POSITION : mRecyclerView.findLastVisiblePosition();
    }
}
