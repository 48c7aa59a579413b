/*
 * Builds each tab's view in a fixed order: inflate getLayoutId(), keep the activity, set the
 * visibility flag, call setupViews on the new view, then initialized. Later, showing the fragment
 * runs lazyLoad. A hide/show transaction triggers it through onHiddenChanged, and a pager triggers
 * it through setUserVisibleHint.
 */
package com.evbedex.cooke.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base of the tab fragments: inflates the layout, finds the views, fills them, and runs lazyLoad
 * each time the fragment is shown.
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * Null until onCreateView; showShortToast and the pager path both need it set.
	 */
	protected Activity self;
	protected boolean isVisible;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		self = getActivity();
		// Starts from the hidden state, because a fragment added hidden gets no show callback
		// until it is shown.
		isVisible = !isHidden();
		setupViews(view);
		initialized();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		isVisible = !hidden;
		if (isVisible) {
			lazyLoad();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		// A hint that arrives before the view exists is only recorded, so lazyLoad never runs on
		// views not yet found.
		if (isVisible && self != null) {
			lazyLoad();
		}
	}

	protected abstract int getLayoutId();

	protected abstract void setupViews(View view);

	protected abstract void initialized();

	protected abstract void lazyLoad();

	public void showShortToast(String text) {
		Toast.makeText(self, text, Toast.LENGTH_SHORT).show();
	}
}
