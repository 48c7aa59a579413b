/*
 * Shows all comments for one provider as a paged list with pull-to-refresh. setupViews builds the
 * RecyclerView and its adapter, then initialized reads the provider id and starts the first
 * request. initComment is the only loader, and the shared page field drives it. Pull-to-refresh
 * sets page to 0 so the result replaces the list; scrolling to the end raises page and loads after
 * one second; a failed request lowers it again. Tapping a comment picture opens
 * PictureViewActivity with that comment and the tag the adapter reports.
 */
package com.evbedex.cooke.activity.cooker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.BaseActivity;
import com.evbedex.cooke.adapter.commentsRecycleAdapter;
import com.evbedex.cooke.entity.CommentList;
import com.evbedex.cooke.entity.ServiceResult;
import com.evbedex.cooke.net.Api;
import com.evbedex.cooke.net.NetUtils;
import com.evbedex.cooke.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class CookerCommentActivity extends BaseActivity implements View.OnClickListener {
	private ImageView tv_left;
	private TextView tv_center;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private  RecyclerView mRecyclerView;
	private commentsRecycleAdapter mcommentsRecyclerViewAdapter;
	private List<CommentList.Comment> commentItemList;
	private LinearLayoutManager layoutManager;
	/**
	 * Refreshed from the layout manager on every scroll event and read once scrolling goes idle.
	 */
	private int lastVisibleItem;
	/**
	 * Zero-based page index sent with each request. The success handler reads it to choose between
	 * replacing the list (0) and setItemCount (above 0).
	 */
	private int page;
	/**
	 * Page size passed to Api.getCommentInfo.
	 */
	private int count=10;
	/**
	 * Comes from the "cookid" extra, which CookerDetailActvity puts on the intent it starts here.
	 */
	private String cookerId;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_comment;
	}

	@Override
	protected void setupViews() {
		tv_left = (ImageView) findViewById(R.id.tv_left);
		tv_center = (TextView)findViewById(R.id.tv_center);
		tv_left.setOnClickListener(this);
		mSwipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.activity_main_swipe_refresh_layout);
		mRecyclerView=(RecyclerView)findViewById(R.id.activity_main_recyclerview);
		layoutManager=new LinearLayoutManager(self);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// Starts empty and is handed to the adapter. initComment later reassigns the field to each
		// page's result, so it holds only the latest page, and clicks read comments through the
		// adapter instead.
		commentItemList=new ArrayList<CommentList.Comment>() ;
		mcommentsRecyclerViewAdapter=new commentsRecycleAdapter(self,commentItemList,width);
		mcommentsRecyclerViewAdapter.setOnClickListener(new commentsRecycleAdapter.OnClickListener() {
			@Override
			public void onPictureClick(RecyclerView.Adapter adapter, View view , int tag,int id) {
				// id is the comment's position in the adapter's list (every page loaded so far), so
				// anything past its size is ignored rather than indexing out of range.
				if (id<=mcommentsRecyclerViewAdapter.getItemCount()-1){
					CommentList.Comment comment= mcommentsRecyclerViewAdapter.getItem(id);
					Intent toIntent=new Intent(CookerCommentActivity.this, PictureViewActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("Comment",comment);
					bundle.putInt("Position",tag);
					toIntent.putExtras(bundle);
					CookerCommentActivity.this.startActivity(toIntent);
				}
			}
		});
		mRecyclerView.setAdapter(mcommentsRecyclerViewAdapter);
	}

	@Override
	protected void initialized() {
		tv_center.setText("全部评论");
		// Must be set before the first initComment call below, because every request sends it.
		cookerId =getIntent().getStringExtra("cookid");
		// Moves the spinner's resting position 48dp down, converted to pixels for this screen. At
		// density 2.0 that is 96 px.
		mSwipeRefreshLayout.setProgressViewOffset(false,0,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,48,getResources().getDisplayMetrics()));
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Loads more only when scrolling stops, the last item is visible (positions start
				// at 0, there is no header), and every page so far came back full. For example,
				// with pageNum 10 and page 1, at least 20 items are needed; a short page stops
				// further loading.
				if (newState==RecyclerView.SCROLL_STATE_IDLE&&lastVisibleItem+1==mcommentsRecyclerViewAdapter.getItemCount()&&mcommentsRecyclerViewAdapter.getItemCount()>=Constant.pageNum*(page+1)){
					// The spinner starts at once, and page is raised before the delayed call so
					// initComment requests the next page. The Handler posts to the main thread one
					// second later.
					mSwipeRefreshLayout.setRefreshing(true);
					page=page+1;
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							initComment();
						}
					},1000);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastVisibleItem=layoutManager.findLastVisibleItemPosition();

			}
		});
		mSwipeRefreshLayout.setColorSchemeResources(R.color.orange,R.color.green,R.color.blue,R.color.red);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Back to the first page, so the success path replaces the adapter's contents
				// instead of adding to them.
				page=0;
				initComment();
			}
		});
		// Spinner for the first load; each callback path of initComment turns it off again.
		mSwipeRefreshLayout.setRefreshing(true);
		initComment();
	}

	private void initComment( ) {
		// CommentList.class tells NetUtils what to parse, which is why the result can be cast to
		// CommentList on success.
		Api.getCommentInfo(self,cookerId,page,count, new NetUtils.NetCallBack<ServiceResult>() {
			@Override
			public void success(ServiceResult rspData) {
				// Only result code 0 updates the list. Any other code leaves page as it is and
				// stops the spinner after two seconds.
				if (rspData.getRecode() == 0) {
					CommentList CommentInfo = (CommentList) rspData;
					commentItemList = CommentInfo.getResult();//获取评论列表数据
					 if (page==0){
						// The first page goes through refreshitems, and the width is applied again
						// with it.
						mcommentsRecyclerViewAdapter.refreshitems(commentItemList);
						 mcommentsRecyclerViewAdapter.setWidth(width);
					 }else {
						 mcommentsRecyclerViewAdapter.setItemCount(commentItemList);
					 }
					mSwipeRefreshLayout.setRefreshing(false);
				}else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mSwipeRefreshLayout.setRefreshing(false);
						}
					},2000);
				}
			}

			@Override
			public void failed(String msg) {
				// The advanced page did not load: step back so the next scroll asks again.
				if (page>0){
					page=page-1;
				}
				mSwipeRefreshLayout.setRefreshing(false);
				showShortToast(msg);
			}
		}, CommentList.class);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_left:
				// The back icon closes the screen through the base activity.
				defaultFinish();
				break;
			default:
				break;
		}
	}
}
