/*
 * Shows a paged, pull-to-refresh list of cookers under a header panel of filters for place, date,
 * price range and state. setupViews builds the views and wraps the list adapter in Bookends with a
 * header and a hidden footer. initialized then wires scrolling and refresh and calls lazyLoad once
 * the fragment is prepared. Filter choices only write the townid, stime, etime, sprice, eprice and
 * state fields, and each getCookers call sends them together with page. Page 0 replaces the list,
 * a scroll to the end of a full page raises page and appends more, and a failed fetch steps page
 * back.
 */
package com.evbedex.cooke.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.cooker.SearchActivity;
import com.evbedex.cooke.adapter.cookersRecyclerViewAdapter;
import com.evbedex.cooke.dialog.DateDialog;
import com.evbedex.cooke.dialog.DateInteralDialog;
import com.evbedex.cooke.dialog.wheelDialog.selectAdressDialog;
import com.evbedex.cooke.entity.Condition;
import com.evbedex.cooke.entity.CookerListinfo;
import com.evbedex.cooke.entity.DistrectsInfo;
import com.evbedex.cooke.entity.ServiceResult;
import com.evbedex.cooke.net.Api;
import com.evbedex.cooke.net.NetUtils;
import com.evbedex.cooke.utils.Config;
import com.evbedex.cooke.utils.Constant;
import com.evbedex.cooke.utils.Utils;
import com.evbedex.cooke.view.Bookends;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CookerFragment extends BaseFragment implements View.OnClickListener {
    private cookersRecyclerViewAdapter mcookersRecyclerViewAdapter;
    private LinearLayoutManager layoutManager;
    private Bookends<cookersRecyclerViewAdapter> mBookends;//使用底边栏
    private boolean isPrepared;


    /**
     * Zero-based page index sent with every list request; refresh, lazyLoad and the OK button
     * reset it to 0, and the scroll listener raises it by one when a full page has been scrolled
     * past.
     */
    private int page = 0;//页面请求编号
    /**
     * Adapter position of the last visible row, updated on every scroll and checked against the
     * item count only once scrolling stops.
     */
    private int lastVisibleItem;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout headview, footview;

    private LinearLayout ll_areas, ll_formDate;
    private List<CookerListinfo.CookerItem> cookerItemList;
    private TextView tv_time, tv_pleace;
    private RadioGroup gp_price, gp_state;
    private Button bt_ok;
    private ImageView tv_left, tv_right;
    private TextView tv_center, makeSureTv;
    private LinearLayout ll_more_view;
    private RelativeLayout ll_more;
    // 查询条件
    private String townid, etime, stime, eprice, sprice;
    // 地区dialogs
    private List<DistrectsInfo.District> towns;
    /**
     * Set to 0 by the all button and 1 by the only-see button; its default 0 matches the all
     * choice.
     */
    private int state;//下载保姆列表时的筛选条件
    /**
     * Price ranges from the server or from the Config cache; while null, setPriceSections builds
     * no buttons.
     */
    private List<Condition.Section> priceSections;

    @Override
    protected int getLayoutId() {
        return R.layout.cooker_fragment;
    }


    @Override
    protected void setupViews(View view) {
        LayoutInflater inflater = LayoutInflater.from(self);
        // The header holds every filter control and goes into Bookends rather than the layout, so
        // its children must be looked up through headview, not view.
        headview = (RelativeLayout) inflater.inflate(R.layout.header_view, mRecyclerView, false);
        footview = (RelativeLayout) inflater.inflate(R.layout.footer_view, mRecyclerView, false);//使用底边栏

        tv_time = (TextView) headview.findViewById(R.id.tv_time);
        ll_more_view = (LinearLayout) headview.findViewById(R.id.ll_more_View);
        ll_more = (RelativeLayout) headview.findViewById(R.id.ll_more);
        tv_pleace = (TextView) headview.findViewById(R.id.tv_pleace);

        ll_areas = (LinearLayout) headview.findViewById(R.id.ll_areas);
        ll_formDate = (LinearLayout) headview.findViewById(R.id.ll_formDate);

        // 条件筛选

        tv_pleace.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        gp_price = (RadioGroup) headview.findViewById(R.id.gp_price);
        gp_state = (RadioGroup) headview.findViewById(R.id.gp_state);
        // A state change only updates the state field; nothing is fetched until OK is pressed.
        gp_state.setOnCheckedChangeListener(new CheckedChangeListener());
        bt_ok = (Button) headview.findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);


        tv_left = (ImageView) view.findViewById(R.id.tv_left);
        tv_center = (TextView) view.findViewById(R.id.tv_center);
        tv_right = (ImageView) view.findViewById(R.id.tv_right);
        makeSureTv = (TextView) view.findViewById(R.id.makeSureTv);


        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.activity_main_recyclerview);
        layoutManager = new LinearLayoutManager(self);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());


        cookerItemList = new ArrayList<>();

        // The adapter is built over cookerItemList.
        mcookersRecyclerViewAdapter = new cookersRecyclerViewAdapter(self, cookerItemList, cookersRecyclerViewAdapter.TYPE_NORCOOKE);
        //使用底边栏
        mBookends = new Bookends<>(mcookersRecyclerViewAdapter);
        mBookends.addHeader(headview);
        mBookends.addFooter(footview);
        // The footer starts hidden and is shown only when a short last page is reached or the
        // server answers with a non-zero code.
        mBookends.setFooterVisibility(false);


        ll_formDate.setOnClickListener(this);
        ll_areas.setOnClickListener(this);

        tv_right.setOnClickListener(this);

        // The RecyclerView gets the Bookends wrapper, not the inner adapter, so the header and
        // footer scroll with the rows.
        mRecyclerView.setAdapter(mBookends);
    }


    @Override
    protected void initialized() {
        Log.v("cookfragment", "lazyLoad");
//        保姆的右侧菜单进行如下显示
        tv_left.setVisibility(View.GONE);
        tv_right.setBackgroundResource(R.drawable.search);
        tv_right.setVisibility(View.VISIBLE);
        tv_center.setText(self.getResources().getString(R.string.cookers));
        // 设置下拉消息捕捉的偏移量
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                48, getResources().getDisplayMetrics()));
        // Scrolling drives paging: onScrolled records the last visible position and
        // onScrollStateChanged decides, once the list stops, whether to fetch the next page.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 最后一个可见的ItemPosition已到列表末尾
                    if (lastVisibleItem >= mcookersRecyclerViewAdapter.getItemCount()) {
                        /**
                         * 获取当前页面信息加载 每次加载完page=page+1
                         */
                        if (mcookersRecyclerViewAdapter.getItemCount() == Constant.pageNum * (page + 1)) {
                            mSwipeRefreshLayout.setRefreshing(true);
                            page = page + 1;
                            // The fetch is delayed one second while the spinner shows; page is
                            // already raised, so getCookers appends rather than replaces.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getCookers();
                                }
                            }, 1000);
                            //数据不足一页时显示底边栏
                        } else if (mcookersRecyclerViewAdapter.getItemCount() < Constant.pageNum * (page + 1) && mcookersRecyclerViewAdapter.getItemCount() > Constant.pageNum * (page)) {
                            mBookends.setFooterVisibility(true);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 最后一个可见的ItemPosition
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.orange
                , R.color.green,
                R.color.blue,
                R.color.red);
//                关键下拉刷新动作
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //                底边栏
                mBookends.setFooterVisibility(false);
                // A pull-down always restarts at page 0 with the footer hidden, so the reply
                // replaces the list.
                page = 0;
                getCookers();
            }
        });

        // Set only after the listeners above exist, so lazyLoad cannot fetch before the list is
        // wired; lazyLoad also needs isVisible from the base class.
        isPrepared = true;
        mSwipeRefreshLayout.setRefreshing(true);
        lazyLoad();

    }


    @Override
    protected void lazyLoad() {
        // Returns early until both the views are prepared and the fragment is visible.
        if (!isPrepared || !isVisible) {
            return;
        }
        // Prices are fetched on every lazy load, so the price buttons are rebuilt from the latest
        // ranges.
        getPrices();
        // A reload starts again from the first page, so its reply replaces the list.
        mBookends.setFooterVisibility(false);
        page = 0;
        getCookers();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v("cookfragment", "onstart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("cookfragment", "onResume");
    }

    /**
     * 获取价格超始值
     */
    private void getPrices() {
        Api.getPricequInfo(self, "Price", Config.getPriceTIMESTAMP(), new NetUtils.NetCallBack<ServiceResult>() {
            @Override
            public void success(ServiceResult rspData) throws IOException, ClassNotFoundException {
                // Recode 0 brings fresh ranges: their timestamp is kept in Config and sent with
                // the next price request, and the sections are cached there too. Any other code
                // falls back to the cached sections.
                if (rspData.getRecode() == 0) {
                    Condition info = (Condition) rspData;
                    if (info != null) {
                        Config.setPriceTIMESTAMP(info.getTs());
                        priceSections = info.getResult();
                        Config.setConditions(info.getResult(), Constant.price);
                    }
                } else {
                    // If nothing was cached this may be null, and setPriceSections then leaves the
                    // group untouched.
                    priceSections = (List<Condition.Section>) Config.getConditions(Constant.price);
                }
                setPriceSections();
            }

            @Override
            public void failed(String msg) {
                // A failed request only shows the message; the buttons built earlier stay.
                showShortToast(msg);
            }
        }, Condition.class);
    }

    /**
     * 设置价格区间
     */
    private void setPriceSections() {
        if (priceSections != null) {
            // Old buttons are removed first, so repeated loads don't stack duplicate ranges.
            gp_price.removeAllViews();
            for (int i = 0; i < priceSections.size(); i++) {
                final Condition.Section sc = priceSections.get(i);
                RadioButton rb = new RadioButton(self);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) Utils.dp2px(self.getResources(), 90), (int) Utils.dp2px(self.getResources(), 48));
                rb.setPadding(13, 12, 13, 12);
                rb.setButtonDrawable(android.R.color.transparent);
                rb.setBackgroundResource(R.drawable.selector_price_radio);
                // Buttons at index 0, 3, 6 and so on get no left margin; every other button gets
                // 17.
                if (i % 3 != 0) {
                    params.leftMargin = 17;
                }
                rb.setTextColor(self.getResources().getColor(R.color.App_actvitytext_grey));
                rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                rb.setGravity(Gravity.CENTER);
                rb.setLayoutParams(params);
                // The label is the start value, a tilde, then the end value of the range.
                rb.setText(sc.getsValue() + "~" + sc.geteValue());
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only a check writes the range, as strings; unchecking keeps the last
                        // values, and the range is used on the next fetch.
                        if (isChecked) {
                            sprice = sc.getsValue() + "";
                            eprice = sc.geteValue() + "";
                        }
                    }
                });
                gp_price.addView(rb);
            }
        }
    }


    /**
     * 获取保姆列表
     */
    public void getCookers() {
        // Every filter field and the current page go into one request; the two callbacks below
        // keep page, the spinner and the footer in step with the reply.
        Api.getCookerList(self, townid, stime, etime, sprice, eprice, page, state, Constant.Large, new NetUtils.NetCallBack<ServiceResult>() {
            @Override
            public void success(ServiceResult rspData) {
                if (rspData.getRecode() == 0) {
                    CookerListinfo cookerInfo = (CookerListinfo) rspData;
                    // Page 0 means a fresh load, so the list is replaced; any later page is handed
                    // to setItemCount with the new results.
                    if (page == 0) {
                        mcookersRecyclerViewAdapter.refreshitems(cookerInfo.getResult());
                    } else {
                        mcookersRecyclerViewAdapter.setItemCount(cookerInfo.getResult());
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    // A non-zero code stops the spinner and shows the footer after two seconds;
                    // page is not stepped back here, unlike in failed.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(false);
                            mBookends.setFooterVisibility(true);
                        }
                    }, 2000);
                }
            }

            @Override
            public void failed(String msg) {
                // A next page that failed is asked for again on the next scroll to the end.
                if (page > 0) {
                    page = page - 1;
                }
                // The spinner is stopped on every failure so the list can be pulled again.
                mSwipeRefreshLayout.setRefreshing(false);
                showShortToast(msg);
            }
        }, CookerListinfo.class);
    }

    /**
     * 时间view更新
     */
    private void showTimePickView() {
        // Each end of the range is built as year, month plus one and day joined with dashes, and
        // both ends are joined with a tilde on the time label.
        DateInteralDialog dialog = new DateInteralDialog(self, R.style.dateDialog, new DateInteralDialog.onDateRequest() {
            @Override
            public void back(int Syear, int Smonth, int Sday, int Eyear, int Emonth, int Eday) {
                // The month is shifted by one before formatting: month 4, day 9 gives a middle
                // part of 5-9.
                stime = Syear + "-" + (Smonth + 1) + "-" + Sday;
                etime = Eyear + "-" + (Emonth + 1) + "-" + Eday;
                tv_time.setText(stime + "~" + etime);
            }
        });
        dialog.show();
    }

    /**
     * 时间点确认
     */
    private void showDatePickView() {
        DateDialog dialog = new DateDialog(self, R.style.dateDialog, new DateDialog.onDateRequest() {
            @Override
            public void back(int year, int month, int day) {
                // A single day fills both ends, so the request covers a range of one day.
                stime = year + "-" + (month + 1) + "-" + day;
                etime = year + "-" + (month + 1) + "-" + day;
                tv_time.setText(stime);
            }
        });
        dialog.show();
    }

    /**
     * 筛选地域
     */
    private void showPlacePickView() {
        try {
            // If reading the cached towns throws, towns keeps its earlier value, which is null on
            // the first call.
            towns = (List<DistrectsInfo.District>) Config.getTwoons();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        selectAdressDialog dialog = new selectAdressDialog(self, R.style.dateDialog, towns, new selectAdressDialog.onPlaceRequest() {
            @Override
            public void back(int selectedIndex, DistrectsInfo.District item) {
                // A null pick clears the place filter and puts the default prompt back on the
                // label.
                if (item == null) {
                    townid = null;
                    tv_pleace.setText("选择地区");
                } else {
                    townid = item.getID();
                    tv_pleace.setText(item.getName());
                }
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The time label and the date row both open the single-day picker.
            case R.id.tv_time:
            case R.id.ll_formDate:
                showDatePickView();
                break;
            case R.id.tv_pleace:
            case R.id.ll_areas:
                showPlacePickView();
                break;
            case R.id.tv_right:
                // The search button opens SearchActivity with a fade in and out.
                Intent searchIntent = new Intent(self, SearchActivity.class);
                startActivity(searchIntent);
                self.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.ll_more:
                // Toggles the more-filters panel between shown and hidden.
                if (ll_more_view.getVisibility() == View.VISIBLE) {
                    ll_more_view.setVisibility(View.GONE);
                } else {
                    ll_more_view.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.bt_ok:
                // OK reloads from page 0 with every filter chosen so far, then hides the panel.
                mSwipeRefreshLayout.setRefreshing(true);
                page = 0;
                getCookers();
                ll_more_view.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Ids other than the two buttons leave state unchanged.
            switch (checkedId) {
                case R.id.rb_all:
                    state = 0;
                    break;
                case R.id.rb_only_see:
                    state = 1;
                    break;
                default:
                    break;
            }

        }
    }
}
