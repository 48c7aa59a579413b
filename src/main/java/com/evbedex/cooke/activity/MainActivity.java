package com.evbedex.cooke.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evbedex.cooke.CookeApplication;
import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.chefinfo.ChefOrderActivity;
import com.evbedex.cooke.activity.comment.MyCommentActivity;
import com.evbedex.cooke.activity.cooker.ServerListActivity;
import com.evbedex.cooke.dialog.PresentDialog;
import com.evbedex.cooke.entity.DistrectsInfo;
import com.evbedex.cooke.entity.ServiceResult;
import com.evbedex.cooke.fragment.CookerFragment;
import com.evbedex.cooke.fragment.OrderFragment;
import com.evbedex.cooke.net.Api;
import com.evbedex.cooke.net.NetUtils;
import com.evbedex.cooke.utils.Config;
import com.evbedex.cooke.utils.Constant;
import com.evbedex.cooke.utils.Utils;

import java.io.IOException;

/**
 * The launcher: four bottom tabs (厨师, 茶担和喜棚, 订单, 我的). The cookers and orders tabs are
 * fragments added once and then shown or hidden; 茶担和喜棚 opens its own screen; 我的 is a panel
 * of this layout. A HOMEINDEX broadcast selects a tab and closes the other screens.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private static final int TAB_COOKER = 0;
	private static final int TAB_SERVER = 1;
	private static final int TAB_ORDER = 2;
	private static final int TAB_MINE = 3;
	/**
	 * Ordered to match the TAB_ constants; the "index" of a HOMEINDEX broadcast is a position in
	 * this array.
	 */
	private static final int[] TAB_IDS = {R.id.tab_cooker, R.id.tab_server, R.id.tab_order, R.id.tab_mine};
	private static final String TAG_COOKER = "cooker";
	private static final String TAG_ORDER = "order";

	private RadioGroup mTabGroup;
	private View mContainer;
	private LinearLayout mMineLayout;
	private CookerFragment mCookerFragment;
	private OrderFragment mOrderFragment;
	/**
	 * The tab on screen; never TAB_SERVER, which only opens another screen.
	 */
	private int mCurrentTab = -1;
	private BroadcastReceiver homeReceiver;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void setupViews() {
		mTabGroup = (RadioGroup) findViewById(R.id.main_tabs);
		mContainer = findViewById(R.id.main_container);
		mMineLayout = (LinearLayout) findViewById(R.id.ll_mine);
		View mineTitle = findViewById(R.id.mine_title);
		((TextView) mineTitle.findViewById(R.id.tv_center)).setText("我的");
		mineTitle.findViewById(R.id.tv_left).setVisibility(View.GONE);
		findViewById(R.id.mine_orders).setOnClickListener(this);
		findViewById(R.id.mine_coupons).setOnClickListener(this);
		findViewById(R.id.mine_comments).setOnClickListener(this);
		findViewById(R.id.mine_events).setOnClickListener(this);
		findViewById(R.id.mine_more).setOnClickListener(this);

		// Fragments the system restored with the activity are reused, not added a second time.
		FragmentManager fm = getFragmentManager();
		// Null on a fresh start; showTab creates and adds them the first time their tab is chosen.
		mCookerFragment = (CookerFragment) fm.findFragmentByTag(TAG_COOKER);
		mOrderFragment = (OrderFragment) fm.findFragmentByTag(TAG_ORDER);

		mTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// RadioGroup also reports the button it is unchecking; only a checked one counts.
				View button = group.findViewById(checkedId);
				if (!(button instanceof RadioButton) || !((RadioButton) button).isChecked()) {
					return;
				}
				int index = indexOfTab(checkedId);
				// Checking the previous button below calls this listener again; showTab then
				// returns at once, because that tab is already current.
				if (index == TAB_SERVER) {
					Intent intent = new Intent(self, ServerListActivity.class);
					intent.putExtra("type", Constant.Other);
					startActivity(intent);
					// The tabs stay on the one that was showing.
					group.check(TAB_IDS[mCurrentTab < 0 ? TAB_COOKER : mCurrentTab]);
				} else if (index >= 0) {
					showTab(index);
				}
			}
		});
	}

	@Override
	protected void initialized() {
		// The first tab is shown through the change listener, not by calling showTab directly.
		mTabGroup.check(TAB_IDS[TAB_COOKER]);
		getDistricts();
		// The present dialog appears only on the first start; the flag is cleared as soon as it
		// shows.
		if (Config.isFirst()) {
			PresentDialog dialog = new PresentDialog(self, R.style.select_dialog);
			dialog.show();
			Config.setFirst(false);
		}
		initHomeBroadcast();
	}

	private static int indexOfTab(int id) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Shows the cookers or orders fragment (adding it the first time) or the 我的 panel.
	 */
	private void showTab(int index) {
		// Repeated checks of the same tab are ignored, so no fragment is added twice.
		if (index == mCurrentTab) {
			return;
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Hides every fragment except the target; a fragment not created yet is skipped.
		if (mCookerFragment != null && index != TAB_COOKER) {
			ft.hide(mCookerFragment);
		}
		if (mOrderFragment != null && index != TAB_ORDER) {
			ft.hide(mOrderFragment);
		}
		if (index == TAB_MINE) {
			mContainer.setVisibility(View.GONE);
			mMineLayout.setVisibility(View.VISIBLE);
		} else {
			if (index == TAB_COOKER) {
				if (mCookerFragment == null) {
					mCookerFragment = new CookerFragment();
					// Added with its tag so setupViews can find it again after the system restores
					// the activity.
					ft.add(R.id.main_container, mCookerFragment, TAG_COOKER);
				} else {
					ft.show(mCookerFragment);
				}
			} else {
				if (mOrderFragment == null) {
					mOrderFragment = new OrderFragment();
					ft.add(R.id.main_container, mOrderFragment, TAG_ORDER);
				} else {
					ft.show(mOrderFragment);
				}
			}
			mMineLayout.setVisibility(View.GONE);
			mContainer.setVisibility(View.VISIBLE);
		}
		// The HOMEINDEX broadcast may arrive while this screen is in the background.
		ft.commitAllowingStateLoss();
		mCurrentTab = index;
	}

	/**
	 * Caches the districts that the filter dialogs offer.
	 */
	private void getDistricts() {
		Api.getDistricts(self, new NetUtils.NetCallBack<ServiceResult>() {
			@Override
			public void success(ServiceResult rspData) throws IOException, ClassNotFoundException {
				// Only recode 0 replaces the cached districts; any other code keeps the old ones.
				if (rspData.getRecode() == 0) {
					Config.setTwoons(((DistrectsInfo) rspData).getResult());
				}
			}

			@Override
			public void failed(String msg) {
				// The lists report the network themselves; the filters then use the cached districts.
			}
		});
	}

	private void initHomeBroadcast() {
		homeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A broadcast without "index" selects the cookers tab. An index out of range
				// changes no tab, but the other screens are still closed.
				int index = intent.getIntExtra("index", TAB_COOKER);
				if (index >= 0 && index < TAB_IDS.length) {
					mTabGroup.check(TAB_IDS[index]);
				}
				CookeApplication.getInstance().finishOthers(MainActivity.this);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.HOMEINDEX);
		// Registered once, from initialized; onDestroy unregisters it.
		registerReceiver(homeReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mine_orders:
				startSignedIn(new Intent(self, ChefOrderActivity.class));
				break;
			case R.id.mine_coupons:
				Intent coupon = new Intent(self, CouponActivity.class);
				coupon.putExtra("type", CouponActivity.TYPE_NORMAL);
				startSignedIn(coupon);
				break;
			case R.id.mine_comments:
				startSignedIn(new Intent(self, MyCommentActivity.class));
				break;
			case R.id.mine_events:
				// Events and more open without a stored user.
				startActivity(new Intent(self, EventsActivity.class));
				break;
			case R.id.mine_more:
				startActivity(new Intent(self, MoreActivity.class));
				break;
			default:
				break;
		}
	}

	/**
	 * Starts intent, or the login screen instead when no user is stored.
	 */
	private void startSignedIn(Intent intent) {
		startActivity(Utils.getUser(self) == null ? new Intent(self, LoginActivity.class) : intent);
	}

	@Override
	protected void onDestroy() {
		// Unregisters only if initHomeBroadcast ran and registered the receiver.
		if (homeReceiver != null) {
			unregisterReceiver(homeReceiver);
		}
		super.onDestroy();
	}
}
