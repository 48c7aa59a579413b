/*
 * Merges header views, the wrapped adapter's rows and footer views into one position space.
 * getItemViewType gives headers and footers reserved negative types that encode their index, and
 * onCreateViewHolder maps those types back to the stored views. Every other type and bind goes to
 * the wrapped adapter, with the header count subtracted from the position. An observer on the
 * wrapped adapter re-sends its change events shifted by that count.
 */
package com.evbedex.cooke.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and shows header views before its items and footer views after them.
 * Positions of the wrapped adapter are shifted by the number of headers.
 */
public class Bookends<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	// View types of the headers and footers, far below any type the wrapped adapter uses.
	private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE;
	/**
	 * Footer types start at -2^30, so header types stay distinct from them while there are fewer
	 * than 2^30 headers.
	 */
	private static final int FOOTER_TYPE_BASE = Integer.MIN_VALUE / 2;

	private final T mBase;
	private final List<View> mHeaders = new ArrayList<View>();
	private final List<View> mFooters = new ArrayList<View>();
	private boolean mFooterVisible = true;

	public Bookends(T base) {
		mBase = base;
		// Without this observer, changes in the wrapped adapter would not reach the RecyclerView.
		// Each range is offset by the header count at the time of the event.
		mBase.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount);
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				notifyItemRangeInserted(positionStart + mHeaders.size(), itemCount);
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				notifyItemRangeRemoved(positionStart + mHeaders.size(), itemCount);
			}
		});
	}

	public void addHeader(View view) {
		mHeaders.add(view);
		notifyDataSetChanged();
	}

	public void addFooter(View view) {
		mFooters.add(view);
		notifyDataSetChanged();
	}

	/**
	 * Shows or hides the footer rows: hidden footers are not counted as items.
	 */
	public void setFooterVisibility(boolean visible) {
		if (mFooterVisible != visible) {
			mFooterVisible = visible;
			notifyDataSetChanged();
		}
	}

	private int footerCount() {
		return mFooterVisible ? mFooters.size() : 0;
	}

	@Override
	public int getItemCount() {
		// Example: 2 headers, 5 items and 1 visible footer give 8; hiding the footer gives 7.
		return mHeaders.size() + mBase.getItemCount() + footerCount();
	}

	@Override
	public int getItemViewType(int position) {
		if (position < mHeaders.size()) {
			return HEADER_TYPE_BASE + position;
		}
		int basePosition = position - mHeaders.size();
		if (basePosition < mBase.getItemCount()) {
			return mBase.getItemViewType(basePosition);
		}
		// In the same example, position 7 gives basePosition 5, so it is footer index 0 with type
		// FOOTER_TYPE_BASE.
		return FOOTER_TYPE_BASE + basePosition - mBase.getItemCount();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType >= HEADER_TYPE_BASE && viewType < HEADER_TYPE_BASE + mHeaders.size()) {
			return new BookendHolder(mHeaders.get(viewType - HEADER_TYPE_BASE));
		}
		if (viewType >= FOOTER_TYPE_BASE && viewType < FOOTER_TYPE_BASE + mFooters.size()) {
			return new BookendHolder(mFooters.get(viewType - FOOTER_TYPE_BASE));
		}
		return mBase.onCreateViewHolder(parent, viewType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int basePosition = position - mHeaders.size();
		// Header and footer holders wrap fixed views and need no binding, so only positions inside
		// the wrapped range are passed on, shifted back. In the example, position 4 binds base
		// item 2.
		if (position >= mHeaders.size() && basePosition < mBase.getItemCount()) {
			mBase.onBindViewHolder(holder, basePosition);
		}
	}

	private static class BookendHolder extends RecyclerView.ViewHolder {
		BookendHolder(View itemView) {
			super(itemView);
		}
	}
}
