/*
 * Searches cooks by name and shows the results in a paged RecyclerView. Bookends wraps the list,
 * adding a header that holds the search box and button, and a footer shown once the last page
 * seems reached. page starts at 0. A search or a pull-to-refresh resets it, and scrolling to the
 * bottom after a full page raises it and loads the next page after a delay. getCookerList replaces
 * the adapter's items for page 0 and passes later pages to setItemCount, and it steps page back
 * when a request fails.
 */
package com.evbedex.cooke.activity.cooker;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.BaseActivity;
import com.evbedex.cooke.adapter.SearchAdapter;
import com.evbedex.cooke.entity.CookerListinfo;
import com.evbedex.cooke.entity.ServiceResult;
import com.evbedex.cooke.net.Api;
import com.evbedex.cooke.net.NetUtils;
import com.evbedex.cooke.utils.Constant;
import com.evbedex.cooke.view.Bookends;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_left;

    private TextView tv_center;

    private RelativeLayout footview;

    private RelativeLayout headview;

    private EditText searchInfoET;

    private TextView searchTV;

    private RecyclerView searchRV;

    private LinearLayoutManager layoutManager;

    private SwipeRefreshLayout searchSwipe;

    private SearchAdapter searchAdapter;

    private Bookends<SearchAdapter> mBookends;

    private List<CookerListinfo.CookerItem> cookerItemList;

    /**
     * A zero-based page index, sent to Api.getSearchList together with name.
     */
    private int page;

    /**
     * Updated in onScrolled; it is a position in the Bookends adapter, so the header row counts.
     */
    private int lastVisibleItem;

    /**
     * The first load sends an empty name.
     */
    private String name = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void setupViews() {
        LayoutInflater inflater = LayoutInflater.from(self);
        footview = (RelativeLayout) inflater.inflate(R.layout.footer_view, searchRV, false);
        headview = (RelativeLayout) inflater.inflate(R.layout.headview, searchRV, false);
        // The search box and button live in the list header, so they are found in headview, not in
        // the activity layout.
        searchTV = (TextView) headview.findViewById(R.id.searchTV);
        searchInfoET = (EditText) headview.findViewById(R.id.searchInfoET);
        tv_center = (TextView) findViewById(R.id.tv_center);
        searchRV = (RecyclerView) findViewById(R.id.searchRV);
        searchSwipe = (SwipeRefreshLayout) findViewById(R.id.searchSwipe);
        tv_left = (ImageView) findViewById(R.id.tv_left);
        layoutManager = new LinearLayoutManager(self);
        searchRV.setLayoutManager(layoutManager);
        searchRV.setHasFixedSize(true);
        searchRV.setItemAnimator(new DefaultItemAnimator());
        searchTV.setOnClickListener(this);
        cookerItemList = new ArrayList<CookerListinfo.CookerItem>();
        searchAdapter = new SearchAdapter(self, cookerItemList, SearchAdapter.TYPE_NORCOOKE);
        mBookends = new Bookends<SearchAdapter>(searchAdapter);
        mBookends.addFooter(footview);
        mBookends.addHeader(headview);
        // The footer stays hidden until a short page shows that the results have ended.
        mBookends.setFooterVisibility(false);
        searchRV.setAdapter(mBookends);
        tv_left.setOnClickListener(this);
    }

    @Override
    protected void initialized() {
        tv_center.setText("查询");
        name = "";
        // setScroll turns the refresh spinner on, and getCookerList then loads page 0.
        setScroll();
        getCookerList();
    }

    public void setScroll() {
        // 设置下拉foot弹出高度
        searchSwipe.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics()));
        // 滑动事件
        searchRV.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // lastVisibleItem counts the header row, so reaching the
                // adapter's item count means the list bottom is visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem >= searchAdapter.getItemCount()) {
                    // With pageNum at, say, 10 and page at 0, exactly 10 items may mean more
                    // exist, so page becomes 1 and the load starts after 1000 ms. Seven items lie
                    // between 0 and 10, which means the last page has arrived, so the footer is
                    // shown. Zero items match neither branch.
                    if (searchAdapter.getItemCount() == Constant.pageNum * (page + 1)) {
                        searchSwipe.setRefreshing(true);
                        page = page + 1;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getCookerList();
                            }
                        }, 1000);
                    } else if (searchAdapter.getItemCount() < Constant.pageNum * (page + 1) && searchAdapter.getItemCount() > Constant.pageNum * page) {
                        mBookends.setFooterVisibility(true);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            }
        });
        // 下拉刷新监听
        searchSwipe.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);
        searchSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh hides the footer and always restarts from the first page with
                // the current name.
                mBookends.setFooterVisibility(false);
                page = 0;
                getCookerList();
            }
        });
        // The spinner stays on until getCookerList's callback turns it off. Calling setScroll
        // again replaces both listeners.
        searchSwipe.setRefreshing(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_left:
            finish();
            break;
        case R.id.searchTV:
            // A new search keeps the typed text as the filter, hides the footer and starts again
            // from page 0.
            name = searchInfoET.getText().toString();
            mBookends.setFooterVisibility(false);
            page = 0;
            // Calling setScroll again replaces the scroll and refresh listeners and turns the
            // spinner on for this search.
            setScroll();
            getCookerList();
            break;
        default:
            break;
        }
    }

    public void getCookerList() {
        Api.getSearchList(self, name, page, new NetUtils.NetCallBack<ServiceResult>() {
            @Override
            public void success(ServiceResult rspData) throws IOException, ClassNotFoundException {
                if (rspData.getRecode() == 0) {
                    CookerListinfo CookerInfo = (CookerListinfo) rspData;
                    // Page 0 replaces the list and later pages go through setItemCount.
                    // notifyDataSetChanged is called on the Bookends wrapper so the header and
                    // footer positions are rebuilt too.
                    if (page == 0) {
                        searchAdapter.refreshitems(CookerInfo.getResult());
                        mBookends.notifyDataSetChanged();
                    } else {
                        searchAdapter.setItemCount(CookerInfo.getResult());
                        mBookends.notifyDataSetChanged();
                    }
                    searchSwipe.setRefreshing(false);
                } else {
                    // For a non-zero recode, the spinner stops and the footer appears after 2 s.
                    // Unlike failed, this path does not step page back.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            searchSwipe.setRefreshing(false);
                            mBookends.setFooterVisibility(true);
                        }
                    }, 2000);
                }
            }

            @Override
            public void failed(String msg) {
                // The raised page did not load: step back so the next scroll asks again.
                if (page > 0) {
                    page = page - 1;
                }
                // The spinner stops here because neither the scroll nor the refresh path turns it
                // off.
                searchSwipe.setRefreshing(false);
                showShortToast(msg);
            }
        }, CookerListinfo.class);
    }
}
