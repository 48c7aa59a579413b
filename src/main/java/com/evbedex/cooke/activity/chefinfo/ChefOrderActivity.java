/*
 * Lists the signed-in user's orders in four status tabs, with pull-to-refresh and paged loading at
 * the end of the list. initialized takes role, ids and token from the stored user, labels the tabs
 * and starts the first fetch. A tab click sets status and reloads from page 0, while scrolling to
 * the end asks for the next page; getOrders then either replaces or extends the adapter's items
 * depending on page. An ORDERBROADCAST re-reads the user and rebuilds tabs, adapter and list, and
 * the receiver registered for it is removed in onDestroy.
 */
package com.evbedex.cooke.activity.chefinfo;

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
import com.evbedex.cooke.activity.BaseActivity;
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

public class ChefOrderActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_center;
    private ImageView mTabLineIv;
    private ImageView tv_left;
    private RadioGroup mGroup;
    private RadioButton one;
    private RadioButton two;
    private RadioButton three;
    private RadioButton four;
    /**
     * A quarter of Config.width, used as the underline's left-margin step; if the width were 1080,
     * this would be 270, so tab three sits at 540.
     */
    private int tabwidth;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Refreshed from the layout manager on every scroll and compared with the item count to detect
     * the end of the list.
     */
    private int lastVisibleItem;
    private List<OrderListInfo.OrderItem> orderListItem;
    private OrderListRecycleViewAdapter morderListRecycleViewAdapter;
    private BroadcastReceiver orderReceiver;
    /**
     * These defaults are used when no user with a role is stored, so the customer tab labels and
     * statuses apply.
     */
    private String role = Constant.USER;
    /**
     * For a chef, roleid holds the chef id and id the user id; for any other role both hold the
     * user id.
     */
    private String id = "1";
    private String roleid = "0";
    private String token = "";
    /**
     * Order filter sent with each request; showTab picks it according to role.
     */
    private String status = Constant.ALL;
    /**
     * Zero-based page index: 0 makes the response replace the list, and a higher value makes it
     * extend the list.
     */
    private int page;

    @Override
    protected int getLayoutId() {
        return R.layout.fregment_orders;
    }

    @Override
    protected void setupViews() {
        mGroup = (RadioGroup) findViewById(R.id.group);
        tv_center = (TextView) findViewById(R.id.tv_center);
        mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);
        tv_left = (ImageView) findViewById(R.id.tv_left);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.orderList_SwipeRefreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.order_RecyclerView);
        layoutManager = new LinearLayoutManager(self);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        orderListItem = new ArrayList<OrderListInfo.OrderItem>();
        // This adapter is replaced in initialized by setupAdapter, which uses the same backing
        // list.
        morderListRecycleViewAdapter = new OrderListRecycleViewAdapter(self, orderListItem);
        mRecyclerView.setAdapter(morderListRecycleViewAdapter);

        one = (RadioButton) findViewById(R.id.one);
        two = (RadioButton) findViewById(R.id.two);
        three = (RadioButton) findViewById(R.id.three);
        four = (RadioButton) findViewById(R.id.four);
        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        tv_left.setOnClickListener(this);
    }

    @Override
    protected void initialized() {
        User user = Config.getUserInfo();
        // A stored user without a role leaves every default in place.
        if (user != null && user.getRole() != null) {
            role = user.getRole();
            if (role.equals(Constant.CHEF)) {
                roleid = user.getChefID();
                id = user.getId();
            } else {
                roleid = user.getId();
                id = user.getId();
            }
            token = user.getToken();
        }

        // Runs after setupViews because it writes the labels of the radio buttons found there.
        setTab(role);
        tabwidth = Config.width / 4;
        mGroup.setOnCheckedChangeListener(new CheckedChangeListener());
        // check calls the group listener just set, placing the underline at margin 0; it does not
        // call onClick, so status stays at its ALL default.
        mGroup.check(R.id.one);
        tv_center.setText(self.getResources().getString(R.string.myorders));
        initTabLineWidth();
        // 增大初始化滑动
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        // 当滑到底部的时候，判断一下状态
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // More is loaded only when scrolling has stopped, the last item is visible, and
                // the count reaches pageNum*(page+1), meaning every page so far came back full;
                // with pageNum 10 and page 0, ten items ask for page 1, while seven stop paging.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && (lastVisibleItem + 1 == morderListRecycleViewAdapter.getItemCount())
                        && morderListRecycleViewAdapter.getItemCount() >= Constant.pageNum * (page + 1)) {
                    // 显示进度条
                    mSwipeRefreshLayout.setRefreshing(true);
                    // page is raised before the delayed call so getOrders requests the new index;
                    // failed lowers it again.
                    page = page + 1;
                    // 延迟1秒，加载更多
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getOrders();
                        }
                    }, 1000);

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findLastVisibleItemPosition gives an adapter position, so lastVisibleItem + 1
                // equals the item count when the final item is on screen.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            }
        });
        // 设置颜色改变
        mSwipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);
        // 下拉监听器
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down starts again at the first page, so the response replaces the whole
                // list.
                page = 0;
                getOrders();
            }
        });
        setupAdapter();
        getOrders();
        initOrderBroadcast();
    }

    private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The cast relies on the underline's parent being a LinearLayout; each tab shifts the
            // underline by one more tabwidth.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
            switch (checkedId) {
                case R.id.one:
                    lp.leftMargin = 0;
                    break;
                case R.id.two:
                    lp.leftMargin = tabwidth;
                    break;
                case R.id.three:
                    lp.leftMargin = tabwidth * 2;
                    break;
                case R.id.four:
                    lp.leftMargin = tabwidth * 3;
                    break;
            }
            mTabLineIv.setLayoutParams(lp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                defaultFinish();
                break;
            case R.id.one:
            case R.id.two:
            case R.id.three:
            case R.id.four:
                showTab(v);
                break;
        }
    }

    private void showTab(View v) {
        // Role decides what the middle two tabs filter; the first is ALL and the fourth CLOSE for
        // both, matching the labels from setTab.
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
        } else {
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
        // Every tab change starts over from the first page so the new filter replaces the old
        // results.
        page = 0;
        getOrders();
    }

    private void setTab(String role) {
        // Any role other than Constant.USER, including CHEF and a null role, gets the chef labels.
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

    /**
     * 更新订单列表
     */
    public void getOrders() {
        Api.getOrderList(self, role, roleid, id, status, page, token, new NetUtils.NetCallBack<ServiceResult>() {
            @Override
            public void success(ServiceResult rspData) throws IOException, ClassNotFoundException {
                if (rspData.getRecode() == 0) {
                    OrderListInfo orderListInfo = (OrderListInfo) rspData;
                    // Page 0 resets the adapter's role and replaces its items; later pages are
                    // handed to setItemCount instead.
                    if (page == 0) {
                        morderListRecycleViewAdapter.setRole(role);
                        morderListRecycleViewAdapter.refreshItems(orderListInfo.getResult());
                    } else {
                        morderListRecycleViewAdapter.setItemCount(orderListInfo.getResult());
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                } else if (rspData.getRecode() == -2) {//登录信息有误
                    showShortToast("登录信息有误，请重新登录");
                    Utils.Login(self);
                } else {
                    // For other codes, after 200 ms a first page clears the list while a later
                    // page keeps its items; the spinner stops either way, and page is not stepped
                    // back here.
                    mSwipeRefreshLayout.setRefreshing(true);
                    // 刷新列表中的数据
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (page == 0) {
                                morderListRecycleViewAdapter.refreshItems(null);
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
                // A later page that failed is asked for again on the next scroll to the end.
                if (page > 0) {
                    page = page - 1;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                showShortToast(msg);
            }
        }, OrderListInfo.class);
    }

    /**
     * Builds a fresh adapter over the same orderListItem list; it runs at start and on each
     * broadcast, so adapter state such as its role is dropped.
     */
    private void setupAdapter() {
        morderListRecycleViewAdapter = new OrderListRecycleViewAdapter(self, orderListItem);
        mRecyclerView.setAdapter(morderListRecycleViewAdapter);
    }

    /**
     * 初始化标签下划线宽度
     */
    private void initTabLineWidth() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // Matches tabwidth, so the underline spans exactly one of the four tabs.
        lp.width = Config.width / 4;
        mTabLineIv.setLayoutParams(lp);
    }

    private void initOrderBroadcast() {
        // On ORDERBROADCAST the user is read again so role, ids and token follow a login change,
        // then the tabs, the adapter and the list are rebuilt from the first page.
        orderReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // If the stored user has no role, the previous role, ids and token are kept and
                // only the list is reloaded.
                if (intent != null) {
                    User user = Config.getUserInfo();
                    if (user != null && user.getRole() != null) {
                        role = user.getRole();
                        id = user.getId();
                        token = user.getToken();
                        if (role.equals(Constant.CHEF)) {
                            roleid = user.getChefID();
                        } else {
                            roleid = user.getId();
                        }
                    }
                    setTab(role);
                    setupAdapter();
                    page = 0;
                    getOrders();
                }
            }

        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.ORDERBROADCAST);
        // The receiver is registered on self and kept in orderReceiver, which must be unregistered
        // before the activity is destroyed to avoid leaking it.
        self.registerReceiver(orderReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initOrderBroadcast and runs before the base
        // class tears the activity down.
        unregisterReceiver(orderReceiver);
        super.onDestroy();
    }
}
