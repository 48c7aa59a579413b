/*
 * Shows a paged list of orders for the signed-in user or chef, filtered by one of four status
 * tabs. lazyLoad and the pull-to-refresh listener read role, ids and token from
 * Config.getUserInfo. A tab click sets status and reloads page 0, and scrolling to the end
 * requests the next page after a delay. getOrders sends the shared role, ids, status, page and
 * token to Api.getOrderList: page 0 results go to refreshItems and later pages to setItemCount.
 * initialized uses the views found in setupViews, and its isPrepared flag keeps lazyLoad from
 * fetching before then; an order broadcast registered there reruns lazyLoad until onDestroy
 * unregisters it.
 */
package com.evbedex.cooke.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evbedex.cooke.R;
import com.evbedex.cooke.adapter.OrderListRecycleViewAdapter;
import com.evbedex.cooke.entity.OrderListInfo;
import com.evbedex.cooke.entity.ServiceResult;
import com.evbedex.cooke.entity.User;
import com.evbedex.cooke.net.Api;
import com.evbedex.cooke.net.NetUtils;
import com.evbedex.cooke.utils.Config;
import com.evbedex.cooke.utils.Constant;
import com.evbedex.cooke.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Zero-based page index sent with each request. Tab changes, refresh and lazyLoad reset it to
	 * 0, the scroll listener raises it, and a failed request lowers it again.
	 */
	private int page;
	private String role="User";//用户角色
	/**
	 * Holds the chef id when role equals Constant.CHEF, otherwise the user id.
	 */
	private String roleid="0";//厨师ID或用户ID
	private String token="";
	private String id="1";
	/**
	 * onClick maps each tab to a different set of constants for users and for other roles, so the
	 * same tab can send different statuses.
	 */
	private String status = Constant.ALL;// 记录当前页面选中状态
	/**
	 * Becomes true only at the end of initialized, so lazyLoad cannot fetch before the listeners
	 * are attached.
	 */
	private boolean isPrepared;
	private BroadcastReceiver orderReceiver;
	private RecyclerView mRecyclerView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private OrderListRecycleViewAdapter morderListRecycleViewAdapter;
	private List<OrderListInfo.OrderItem> orderListItem;
	private LinearLayoutManager layoutManager;
	/**
	 * Compared with the adapter's item count when scrolling stops, to tell whether the list end is
	 * on screen.
	 */
	private int lastVisibleItem; // 记录最后可见的一项position
	private RadioButton one, two, three, four;
	private RadioGroup mGroup;
	/**
	 * A quarter of Config.width; the indicator line's left margin is a multiple of it.
	 */
	private int tabwidth;
	private TextView tv_center;
	private ImageView tv_left;
	private ImageView mTabLineIv;

	@Override
    protected int getLayoutId() {
        return R.layout.fregment_orders;
    }

    @Override
    protected void setupViews(View v) {
    	mGroup = (RadioGroup) v.findViewById(R.id.group);
    	tv_center = (TextView) v.findViewById(R.id.tv_center);
        tv_left=(ImageView) v.findViewById(R.id.tv_left);

        mTabLineIv = (ImageView) v.findViewById(R.id.id_tab_line_iv);
		mSwipeRefreshLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.orderList_SwipeRefreshLayout);
		mRecyclerView = (RecyclerView) v.findViewById(R.id.order_RecyclerView);
		layoutManager = new LinearLayoutManager(self);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// This same list object is handed again to every adapter built in setupAdapter.
		orderListItem = new ArrayList<OrderListInfo.OrderItem>();
		morderListRecycleViewAdapter = new OrderListRecycleViewAdapter(self, orderListItem);
		mRecyclerView.setAdapter(morderListRecycleViewAdapter);

         one=(RadioButton) v.findViewById(R.id.one);
         two=(RadioButton) v.findViewById(R.id.two);
         three=(RadioButton) v.findViewById(R.id.three);
         four=(RadioButton) v.findViewById(R.id.four);
         tv_left.setVisibility(View.GONE);
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
	}

	/**
	 * Only the labels change here; onClick repeats the same role check to pick statuses, so the
	 * two must stay in step.
	 */
	private void setTab(String role){
		if (Constant.USER.equals(role)) {
			one.setText("全部");
			two.setText("未完成");
			three.setText("待评价");
			four.setText("已完成");
		} else {
			one.setText("全部");
			two.setText("未确认");
			three.setText("已确认");
			four.setText("已完成订单");
		}
	}

	@Override
	public void onClick(View v) {
		if (Constant.USER.equals(role)) {
		switch (v.getId()) {
			 case R.id.one:
	                status = Constant.ALL;
	                break;
	            case R.id.two:
	                status = Constant.UNFINISH;
	                break;
	            case R.id.three:
	                status = Constant.FINISH;
	                break;
	            case R.id.four:
	                status = Constant.CLOSE;
	                break;
		}
	} else
	{
		switch (v.getId()) {
		case R.id.one:
			status = Constant.ALL;
			break;
		case R.id.two:
			status = Constant.NEW;
			break;
		case R.id.three:
			status = Constant.ENSURE;
			break;
		case R.id.four:
			status = Constant.CLOSE;
			break;
		}
	}
		// A new filter starts over from the first page, so getOrders takes its replace branch
		// rather than the append branch.
		page=0;
		getOrders();
	}

	@Override
    protected void initialized() {
        	// For example, a width of 1080 gives 270 per tab.
        	tabwidth = Config.width / 4;
        	mGroup.setOnCheckedChangeListener(new CheckedChangeListener());
        	// This moves the indicator to margin 0 through CheckedChangeListener; status keeps its
        	// initial ALL value because no click is sent.
        	mGroup.check(R.id.one);
        	tv_center.setText("订单");
        	initTabLineWidth();

		// Shifts the refresh spinner 48dp down, converted to pixels for the screen's density.
		mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources()
						.getDisplayMetrics()));
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& lastVisibleItem + 1 == morderListRecycleViewAdapter.getItemCount()) {
					// A full last page suggests more remain: if pageNum were 10 and page 0, ten
					// items ask for page 1, while nine mean the end was reached and nothing is
					// sent.
					if (morderListRecycleViewAdapter.getItemCount() >= Constant.pageNum*(page+1)) {
						mSwipeRefreshLayout.setRefreshing(true);
						page = page + 1;
						// The spinner shows at once and the request runs one second later with the
						// already raised page.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								getOrders();
							}
						}, 1000);

					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastVisibleItem = layoutManager
						.findLastVisibleItemPosition();
			}

		});
		mSwipeRefreshLayout.setColorSchemeResources(R.color.orange,
				R.color.green, R.color.blue, R.color.red);
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Same reading as in lazyLoad; with no user or no role the previous values
						// stay in use.
						User user= Config.getUserInfo();
						if (null != user && null != user.getRole())
						{
							role=user.getRole();
							id=user.getId();
							token=user.getToken();
							if (role.equals(Constant.CHEF))
							{
								roleid=user.getChefID();
							} else
							{
								roleid=user.getId();
							}
						}
						setTab(role);
						page = 0;
						getOrders();
					}
				});
		// Set before lazyLoad so that the first visible call can fetch, and before the broadcast
		// receiver can call it.
		isPrepared = true;
		lazyLoad();
		initOrderBroadcast();
	}

    @Override
    protected void lazyLoad() {
        // Both conditions must hold; isPrepared is false until initialized finishes.
        if (!isPrepared || !isVisible)
            return;

        User user=Config.getUserInfo();
		if (null != user && null != user.getRole())
		{
			role=user.getRole();
			id=user.getId();
			token=user.getToken();
			if (role.equals(Constant.CHEF))
			{
				roleid=user.getChefID();
			} else
			{
				roleid=user.getId();
			}
		}
		setTab(role);
		// Each load builds a fresh adapter over the shared list before fetching page 0.
		setupAdapter();
		page = 0;
		getOrders();
	}

	/**
	 * 获取订单
	 */
	public void getOrders() {
		Api.getOrderList(self, role,roleid,id,status, page,token,
				new NetUtils.NetCallBack<ServiceResult>() {
					@Override
					public void success(ServiceResult rspData)
							throws IOException, ClassNotFoundException {
						// A recode of 0 is treated as success and the result is cast to
						// OrderListInfo, the class passed as the last argument.
						if (rspData.getRecode() == 0) {
							OrderListInfo orderListInfo = (OrderListInfo) rspData;
							// The first page also passes the current role to the adapter; later
							// pages only add items.
							if (page == 0) {
								morderListRecycleViewAdapter.setRole(role);
								morderListRecycleViewAdapter.refreshItems(orderListInfo.getResult());
							} else {
								morderListRecycleViewAdapter
								.setItemCount(orderListInfo.getResult());
							}
							mSwipeRefreshLayout.setRefreshing(false);
						}else if (rspData.getRecode() == -2) {
							showShortToast("登录信息有误，请重新登录");
							Utils.Login(self);
						} else {
							// Any other code shows the spinner for 200 ms, then stops it; on the
							// first page the adapter is also given null.
							mSwipeRefreshLayout.setRefreshing(true);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (page == 0) {
										morderListRecycleViewAdapter
												.refreshItems(null);
										mSwipeRefreshLayout.setRefreshing(false);
									} else {
										mSwipeRefreshLayout.setRefreshing(false);
									}
								}
							}, 200);
						}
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
				}, OrderListInfo.class);
	}

	private void setupAdapter() {
		morderListRecycleViewAdapter = new OrderListRecycleViewAdapter(self,
				orderListItem);
		mRecyclerView.setAdapter(morderListRecycleViewAdapter);
	}

    private void initTabLineWidth() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
				.getLayoutParams();
		// Same quarter width as tabwidth, so the line covers exactly one tab.
		lp.width = Config.width / 4;
		mTabLineIv.setLayoutParams(lp);
	}
    private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
					.getLayoutParams();
			switch (checkedId) {
			case R.id.one:
				lp.leftMargin = 0;
				break;
			case R.id.two:
				lp.leftMargin = tabwidth;
				break;
			case R.id.three:
				// For example, with tabwidth 270 the third tab puts the line at a margin of 540.
				lp.leftMargin = tabwidth * 2;
				break;
			case R.id.four:
				lp.leftMargin = tabwidth * 3;
				break;
			default:
				break;
			}
			mTabLineIv.setLayoutParams(lp);

		}

	}
    //注册广播，收到订单广播后重新加载订单
	private void initOrderBroadcast() {
		orderReceiver = new BroadcastReceiver() {

			@Override

			public void onReceive(Context context, Intent intent) {
				// Any intent with the order action reloads the role, tabs and adapter, then
				// fetches the first page again with the current status.
				if (intent != null) {
					lazyLoad();
				}
			}
		};
		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.ORDERBROADCAST);
		// The receiver is registered on self, which onDestroy uses again to unregister it.
		self.registerReceiver(orderReceiver, filter);

	}

	@Override
	public void onDestroy() {
		// Must match the registration in initOrderBroadcast; unregistering comes before the
		// superclass teardown.
		self.unregisterReceiver(orderReceiver);
		super.onDestroy();
	}

}
