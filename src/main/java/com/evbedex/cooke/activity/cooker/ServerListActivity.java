/*
 * Shows a paged, pull-to-refresh list of either cookers or, for the other type, tea and tent
 * services, with a filter panel in the list header. setupViews inflates the header and footer and
 * wraps the item adapter in a Bookends adapter. initialized reads the "type" extra and adapts the
 * title and controls to it, then wires scroll paging and pull-to-refresh and starts the price and
 * first-page loads. The pickers, radio groups and price buttons write the shared filter fields and
 * the page counter, and getCookers reads them on each load. initialized uses views created in
 * setupViews, so setupViews has to run first.
 */
package com.evbedex.cooke.activity.cooker;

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
import com.evbedex.cooke.activity.BaseActivity;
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

/**
 * Acts as the click listener for the header controls and the search icon; the back icon has its
 * own listener.
 */
public class ServerListActivity extends BaseActivity implements View.OnClickListener {

	// 左右选项标题
	private ImageView tv_left;
	private TextView tv_center;
	private ImageView tv_right;

	/**
	 * These views live in the list header, not the activity layout, so they are looked up on
	 * headview.
	 */
	private LinearLayout ll_TaoCan, ll_more_view, ll_formDate, ll_areas;
	private String type;
	private RelativeLayout headview, footview;
	private TextView tv_time;
	private TextView tv_pleace;
	private RadioGroup gp_state;
	private RadioGroup gp_price;
	private Button bt_ok;

	/**
	 * Filter values passed to the list request as they stand; they stay null until a picker or
	 * price button sets them, and clearing the area sets townid back to null.
	 */
	private String townid;
	private String stime;
	private String etime;
	private String sprice;
	private String eprice;
	/**
	 * 0 requests all entries and 1 the "only see" subset, as set by CheckedChangeListener.
	 */
	private int state;
	/**
	 * Zero-based index of the last page requested; paging raises it, and a refresh, filter apply
	 * or failed load lowers it.
	 */
	private int page;
	private List<Condition.Section> priceSections;

	// 网络数据展示区
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager layoutManager;
	private Bookends<cookersRecyclerViewAdapter> mBookends;
	private List<CookerListinfo.CookerItem> cookerItemList;
	private cookersRecyclerViewAdapter mcookersRecyclerViewAdapter;
	/**
	 * Adapter position of the last visible row, kept current by onScrolled and read when scrolling
	 * stops.
	 */
	private int lastVisibleItem;
	private RelativeLayout ll_more;
	private List<DistrectsInfo.District> towns;

	@Override
	protected int getLayoutId() {
		return R.layout.cooker_fragment;
	}

	@Override
	protected void setupViews() {

		LayoutInflater inflater = LayoutInflater.from(self);
		// The header carries the whole filter panel; the footer is shown only when the list seems
		// to have reached its end.
		headview = (RelativeLayout) inflater.inflate(R.layout.header_view,
				mRecyclerView, false);
		footview = (RelativeLayout) inflater.inflate(R.layout.footer_view,
				mRecyclerView, false);

		tv_time = (TextView) headview.findViewById(R.id.tv_time);
		ll_TaoCan = (LinearLayout) headview.findViewById(R.id.ll_TaoCan);
		ll_more_view = (LinearLayout) headview.findViewById(R.id.ll_more_View);
		ll_more = (RelativeLayout) headview.findViewById(R.id.ll_more);

		tv_pleace = (TextView) headview.findViewById(R.id.tv_pleace);
		ll_formDate = (LinearLayout) headview.findViewById(R.id.ll_formDate);
		ll_areas = (LinearLayout) headview.findViewById(R.id.ll_areas);
		ll_formDate.setOnClickListener(this);
		ll_areas.setOnClickListener(this);
		tv_pleace.setOnClickListener(this);
		ll_more.setOnClickListener(this);
		tv_time.setOnClickListener(this);

		gp_price = (RadioGroup) headview.findViewById(R.id.gp_price);
		gp_state = (RadioGroup) headview.findViewById(R.id.gp_state);
		gp_state.setOnCheckedChangeListener(new CheckedChangeListener());

		bt_ok = (Button) headview.findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(this);

		tv_left = (ImageView) findViewById(R.id.tv_left);
		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				defaultFinish();
			}
		});

		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_right = (ImageView) findViewById(R.id.tv_right);
		tv_right.setOnClickListener(this);

		// 初始话主界面
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
		mRecyclerView = (RecyclerView) findViewById(R.id.activity_main_recyclerview);

		layoutManager = new LinearLayoutManager(self);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());

		cookerItemList = new ArrayList<CookerListinfo.CookerItem>();
		mcookersRecyclerViewAdapter = new cookersRecyclerViewAdapter(self,
				cookerItemList,
				cookersRecyclerViewAdapter.TYPE_NORCOOKE);
		mBookends = new Bookends<cookersRecyclerViewAdapter>(
				mcookersRecyclerViewAdapter);
		// The header sits ahead of the items, so adapter positions are shifted by one against
		// cookerItemList.
		mBookends.addHeader(headview);
		mBookends.addFooter(footview);
		// Hidden at start; only the scroll listener and a failed load show it.
		mBookends.setFooterVisibility(false);
		mRecyclerView.setAdapter(mBookends);

	}

	@Override
	protected void initialized() {

		type = getIntent().getStringExtra("type");
		Log.v("cookfragment", "lazyLoad");

		// Other keeps the header but hides the package row, price buttons and search icon, and
		// relabels the time picker.
		if (type.equals(Constant.Large)) { // 如果是厨师页面

			tv_center.setText("厨师");
			tv_right.setBackgroundResource(R.drawable.search);
			tv_right.setVisibility(View.VISIBLE);
		} else if (type.equals(Constant.Other)) {// 如果是茶担和喜棚页面需要隐藏的控件
			tv_center.setText("茶担和喜棚");
			tv_time.setText("选择时段");
			ll_TaoCan.setVisibility(View.GONE);
			gp_price.setVisibility(View.GONE);
			tv_right.setVisibility(View.GONE);
		}

		// Lets the refresh spinner travel down to 96dp, converted to pixels for the screen
		// density.
		mSwipeRefreshLayout.setProgressViewOffset(false,
				0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						96, getResources().getDisplayMetrics()));

		mRecyclerView
				.setOnScrollListener(new RecyclerView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(RecyclerView recyclerView,
							int newState) {
						super.onScrollStateChanged(recyclerView, newState);

						// With n items and one header, position n is the last item, so the check
						// passes once the last item or the footer is on screen.
						if (newState == RecyclerView.SCROLL_STATE_IDLE
								&& lastVisibleItem >= mcookersRecyclerViewAdapter
										.getItemCount()) {

							// A full last page means more may follow: say pageNum is 10 and page
							// is 0, then 10 items load page 1, while 15 items on page 1 fall
							// between 10 and 20 and only show the footer.
							if (mcookersRecyclerViewAdapter.getItemCount() == (Constant.pageNum * (page + 1))) {

								mSwipeRefreshLayout.setRefreshing(true);
								page++;

								// The next page is requested after a one-second pause while the
								// spinner shows.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										getCookers();

									}
								}, 1000);

							} else if (mcookersRecyclerViewAdapter.getItemCount() < (Constant.pageNum * (page + 1)) && mcookersRecyclerViewAdapter.getItemCount() > (Constant.pageNum * page)) {

								mBookends.setFooterVisibility(true);
							}

						}
					}

					@Override
					public void onScrolled(RecyclerView recyclerView, int dx,
							int dy) {

						super.onScrolled(recyclerView, dx, dy);
						lastVisibleItem = layoutManager
								.findLastVisibleItemPosition();
					}

				});

		// 设置下拉刷新的按钮的颜色
		mSwipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green,
				R.color.blue, R.color.red);
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {

						// Pull-to-refresh hides the footer and always goes back to the first page.
						mBookends.setFooterVisibility(false);
						page = 0;
						getCookers();

					}
				});

		// The spinner is cleared later by the getCookers callbacks.
		mSwipeRefreshLayout.setRefreshing(true);

		getPrices();
		getCookers();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getPrices() {

		// Sends the stored price timestamp; a zero result code carries fresh sections, which are
		// cached in Config with the new timestamp.
		Api.getPricequInfo(self, "Price", Config.getPriceTIMESTAMP(),
				new NetUtils.NetCallBack<ServiceResult>() {

					@Override
					public void success(ServiceResult rspData) throws IOException, ClassNotFoundException {
						if (rspData.getRecode() == 0) {

							Condition info = (Condition) rspData;
							if (info != null) {

								Config.setPriceTIMESTAMP(info.getTs());
								priceSections = info.getResult();

								Config.setConditions(info.getResult(),
										Constant.price);

							}

						} else {
							// Any other result code falls back to the sections cached under
							// Constant.price.
							priceSections = (List<Condition.Section>) Config.getConditions(Constant.price);
						}
						// Runs on both paths, so the price buttons are rebuilt from fresh or
						// cached sections; it does nothing while priceSections is null.
						setPriceSections();

					}

					@Override
					public void failed(String msg) {

						// On failure only a toast is shown, so no price buttons are built.
						showShortToast(msg);

					}
				}, Condition.class);

	}

	private void setPriceSections() {

		if (priceSections != null) {
			// Clears earlier buttons so that rebuilding from new sections does not add duplicates.
			gp_price.removeAllViews();

			for (int i = 0; i < priceSections.size(); i++) {
				final Condition.Section sc = priceSections.get(i);
				RadioButton rb = new RadioButton(self);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(int) Utils.dp2px(self.getResources(), 90),
						(int) Utils.dp2px(self.getResources(), 48));
				rb.setPadding(13, 12, 13, 12);
				rb.setButtonDrawable(android.R.color.transparent);
				rb.setBackgroundResource(R.drawable.selector_price_radio);
				// The first button of each run of three gets no left margin; index 3 starts a new
				// run, while 4 and 5 get 17px.
				if (i % 3 != 0) {

					params.leftMargin = 17;
				}
				rb.setTextColor(self.getResources().getColor(R.color.App_actvitytext_grey));
				rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				rb.setGravity(Gravity.CENTER);
				rb.setLayoutParams(params);
				// Labels the button with its range, for example "100~200" for a section from 100
				// to 200.
				rb.setText(sc.getsValue() + "~" + sc.geteValue());
				rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Only a newly checked button writes the range, so sprice and eprice keep
						// their last values when a button is unchecked.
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
	 * Chooses the endpoint by type and sends the current filters and page number.
	 */
	public void getCookers() {

		if (type.equals(Constant.Large)) {

			Api.getCookerList(self, townid, stime, etime, sprice, eprice, page,
					state, Constant.Large,
					new NetUtils.NetCallBack<ServiceResult>() {

						@Override
						public void success(ServiceResult rspData) {

							if (rspData.getRecode() == 0) {
								CookerListinfo CookerInfo = (CookerListinfo) rspData;

								// Page 0, from a refresh, a filter apply or the first load,
								// replaces the list; later pages are passed to setItemCount.
								if (page == 0) {
									mcookersRecyclerViewAdapter
											.refreshitems(CookerInfo.getResult());
									mBookends.notifyDataSetChanged();

								} else {
									mcookersRecyclerViewAdapter
											.setItemCount(CookerInfo.getResult());
									mBookends.notifyDataSetChanged();
								}
								mSwipeRefreshLayout.setRefreshing(false);

							} else {

								// A nonzero result code stops the spinner two seconds later and
								// shows the footer as an end-of-list marker.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										mSwipeRefreshLayout
												.setRefreshing(false);
										mBookends.setFooterVisibility(true);
									}
								}, 2000);

							}

						}

						@Override
						public void failed(String msg) {
							// The raised page did not load: step back so the next scroll asks again.
							if (page > 0) {
								page--;
							}
							mSwipeRefreshLayout.setRefreshing(false);
							showShortToast(msg);
						}
					}, CookerListinfo.class);

		} else if (type.equals(Constant.Other)) {

			Api.getWaiterList(self, townid, stime, etime, sprice, eprice, page,
					state, Constant.Waiter,
					new NetUtils.NetCallBack<ServiceResult>() {

						@Override
						public void success(ServiceResult rspData) {

							if (rspData.getRecode() == 0) {
								CookerListinfo CookerInfo = (CookerListinfo) rspData;

								// Same paging as the cooker branch, except that a nonzero result
								// code below only stops the spinner and leaves the footer hidden.
								if (page == 0) {
									mcookersRecyclerViewAdapter
											.refreshitems(CookerInfo.getResult());
								} else {
									mcookersRecyclerViewAdapter
											.setItemCount(CookerInfo.getResult());
								}
								mBookends.notifyDataSetChanged();
								mSwipeRefreshLayout.setRefreshing(false);

							} else {

								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										mSwipeRefreshLayout
												.setRefreshing(false);
									}
								}, 2000);

							}

						}

						@Override
						public void failed(String msg) {
							// The raised page did not load: step back so the next scroll asks again.
							if (page > 0) {
								page--;
							}
							mSwipeRefreshLayout.setRefreshing(false);
							showShortToast(msg);
						}
					}, CookerListinfo.class);

		}

	}

	// 时间选择器方法
	private void showDatePickView() {

		DateDialog dialog = new DateDialog(self, R.style.dateDialog,
				new DateDialog.onDateRequest() {

					@Override
					public void back(int year, int month, int day) {

						// Picks a single day, so start and end get the same text; the month is
						// zero-based and unpadded, so month index 0 with day 5 gives year-1-5.
						stime = year + "-" + (month + 1) + "-" + day;
						etime = year + "-" + (month + 1) + "-" + day;
						tv_time.setText(stime);
					}
				});

		dialog.show();

	}

	private void showTimePickView() {

		DateInteralDialog dialog = new DateInteralDialog(self,
				R.style.dateDialog, new DateInteralDialog.onDateRequest() {

					@Override
					public void back(int Syear, int Smonth, int Sday,
							int Eyear, int Emonth, int Eday) {
						// The picker's months are zero-based, so 1 is added, as in showDatePickView.
						stime = Syear + "-" + (Smonth + 1) + "-" + Sday;
						etime = Eyear + "-" + (Emonth + 1) + "-" + Eday;
						tv_time.setText(stime
								+ "~" + etime);
					}
				});

		dialog.show();

	}

	private void showPlacePickView() {
		try {
			// Reads the cached district list; if this throws, towns keeps its earlier value, which
			// is null before any successful read, and is passed to the dialog as it is.
			towns = (List<DistrectsInfo.District>) Config.getTwoons();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		selectAdressDialog dialog = new selectAdressDialog(self,
				R.style.dateDialog, towns,
				new selectAdressDialog.onPlaceRequest() {

					@Override
					public void back(int selectedIndex, DistrectsInfo.District item) {

						// A null choice clears the area filter and restores the placeholder text.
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
		// tv_time falls through to ll_formDate and tv_pleace to ll_areas, so each pair runs the
		// same picker.
		switch (v.getId()) {
			case R.id.tv_time:

			case R.id.ll_formDate:
				// Cooker lists filter by one date; the Other type picks a start and end date.
				if (type.equals(Constant.Large)) {
					showDatePickView();
				} else if (type.equals(Constant.Other)) {
					showTimePickView();
				}

				break;
			case R.id.tv_pleace:

			case R.id.ll_areas:
				showPlacePickView();
				break;
			case R.id.tv_right:
				Intent searchIntent = new Intent(self, SearchActivity.class);
				startActivity(searchIntent);
				self.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case R.id.ll_more:

				// Shows or hides the extra filter panel.
				if (ll_more_view.getVisibility() == View.VISIBLE) {
					ll_more_view.setVisibility(View.GONE);
				} else {
					ll_more_view.setVisibility(View.VISIBLE);
				}

				break;
			case R.id.bt_ok:
				// Applying the filters restarts paging at page 0 and hides the end footer, then
				// collapses the panel.
				mSwipeRefreshLayout.setRefreshing(true);
				mBookends.setFooterVisibility(false);
				page = 0;
				getCookers();
				ll_more_view.setVisibility(View.GONE);

				break;
			default:
				break;
		}

	}

	private class CheckedChangeListener implements
			RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Ids other than the two known buttons leave state unchanged.
			switch (checkedId) {
				case R.id.rb_all:  //默认是暂全部请求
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
