/*
 * Loads the signed-in user's comments page by page through Api.getMyComments into a RecyclerView
 * adapter. page is shared by the scroll listener, the refresh listener and the callback. Each
 * listener sets page before calling getComments, and the callback reads it to decide whether to
 * replace the list or append to it, then stops the spinner. A failed next page rolls page back.
 */
package com.evbedex.cooke.activity.comment;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.BaseActivity;
import com.evbedex.cooke.adapter.MyCommentRecycleViewAdapter;
import com.evbedex.cooke.entity.MyCommentListInfo;
import com.evbedex.cooke.entity.ServiceResult;
import com.evbedex.cooke.net.Api;
import com.evbedex.cooke.net.NetUtils;
import com.evbedex.cooke.utils.Constant;
import com.evbedex.cooke.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评价: the signed-in user's comments, paged; pull to refresh reloads page 0 and scrolling to
 * the end loads the next page.
 */
public class MyCommentActivity extends BaseActivity implements View.OnClickListener {
	private ImageView tv_left;
	private TextView tv_center;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private RecyclerView mRecyclerView;
	private MyCommentRecycleViewAdapter mMyCommentAdapter;
	private LinearLayoutManager layoutManager;
	/**
	 * Updated on every scroll from the layout manager; the idle check compares it with the last
	 * adapter position.
	 */
	private int lastVisibleItem;
	/**
	 * Zero-based index of the page last asked for.
	 */
	private int page;
	private String userId;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mycomment;
	}

	@Override
	protected void setupViews() {
		tv_left = (ImageView) findViewById(R.id.tv_left);
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_left.setOnClickListener(this);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mycomment_swipe);
		mRecyclerView = (RecyclerView) findViewById(R.id.mycomment_rv);
		layoutManager = new LinearLayoutManager(self);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mMyCommentAdapter = new MyCommentRecycleViewAdapter(self, new ArrayList<MyCommentListInfo.MyCommentItem>(), width);
		mRecyclerView.setAdapter(mMyCommentAdapter);
	}

	@Override
	protected void initialized() {
		tv_center.setText("我的评价");
		// Utils.getUser must not be null here; MainActivity opens this screen only through
		// startSignedIn, which sends users with no stored login to the login screen instead.
		userId = Utils.getUser(self).getId();
		// Lowers the spinner's resting position to 48dp from the top.
		mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) Utils.dp2px(getResources(), 48));
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// The next page is asked for when scrolling stops on the last item and every page
				// so far came back full.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mMyCommentAdapter.getItemCount()
						&& mMyCommentAdapter.getItemCount() >= Constant.pageNum * (page + 1)) {
					// For example, with a page size of 10 and page 1, at least 20 items are needed
					// to ask for page 2; 17 items mean the last page came back short, so nothing
					// more is asked for.
					mSwipeRefreshLayout.setRefreshing(true);
					page = page + 1;
					// The Handler is created on the main thread here, so getComments runs there
					// one second later, with the spinner already showing.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							getComments();
						}
					}, 1000);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Gives the idle check the newest last visible position.
				lastVisibleItem = layoutManager.findLastVisibleItemPosition();
			}
		});
		mSwipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull to refresh restarts at page 0, which makes the callback replace the whole
				// list.
				page = 0;
				getComments();
			}
		});
		// First load of page 0, with the spinner shown while it runs.
		mSwipeRefreshLayout.setRefreshing(true);
		getComments();
	}

	private void getComments() {
		Api.getMyComments(self, userId, page, new NetUtils.NetCallBack<ServiceResult>() {
			@Override
			public void success(ServiceResult rspData) {
				// Stays null for a non-zero recode, so such a reply counts as an empty page and,
				// unlike a failure, does not roll page back.
				List<MyCommentListInfo.MyCommentItem> items = null;
				if (rspData.getRecode() == 0) {
					items = ((MyCommentListInfo) rspData).getResult();
				}
				// Page 0 replaces the list (emptying it when there is nothing); later pages append.
				if (page == 0) {
					mMyCommentAdapter.refreshItems(items);
				} else if (items != null) {
					mMyCommentAdapter.setItemCount(items);
				}
				mSwipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public void failed(String msg) {
				// A next page that failed is asked for again on the next scroll to the end.
				if (page > 0) {
					page = page - 1;
				}
				mSwipeRefreshLayout.setRefreshing(false);
				showShortToast(msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_left:
				defaultFinish();
				break;
			default:
				break;
		}
	}
}
