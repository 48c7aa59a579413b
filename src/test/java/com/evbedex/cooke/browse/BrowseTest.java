/*
 * Browses providers against the local CookeServer, reset before each test. It covers the chef
 * tab's area, date, price and free-only filters, paging with its footer, a retry after a failed
 * page, pull-to-refresh, cached price ranges, the tea-service list with its date-range filter, and
 * search. names reads the rows attached to the RecyclerView. scrollToEnd and pull drive the list
 * and the SwipeRefreshLayout as a finger would. waitUntil lets background replies land.
 */
package com.evbedex.cooke.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evbedex.cooke.AppTest;
import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.MainActivity;
import com.evbedex.cooke.activity.cooker.SearchActivity;
import com.evbedex.cooke.activity.cooker.ServerListActivity;
import com.evbedex.cooke.server.CookeServer;
import com.evbedex.cooke.utils.Config;
import com.evbedex.cooke.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BrowseTest extends AppTest {

	/** Which providers are free on a day depends on orders that other tests move: start from the seed. */
	@Before
	public void reseed() {
		CookeServer.stop();
		CookeServer.start();
	}

	@Test
	public void chefsTabFiltersNarrowTheList() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View tab = main.getFragmentManager().findFragmentByTag("cooker").getView();
		RecyclerView rv = (RecyclerView) tab.findViewById(R.id.activity_main_recyclerview);
		// The first page holds ten providers and fills in asynchronously, hence the wait.
		waitUntil(() -> names(rv).size() == 10);

		// 城关镇 (the wheel starts on the first cached district), 2030-07-18, 0~800, only free
		tab.findViewById(R.id.ll_areas).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals("城关镇", text(tab, R.id.tv_pleace));
		tab.findViewById(R.id.ll_formDate).performClick();
		Dialog date = ShadowDialog.getLatestDialog();
		((DatePicker) date.findViewById(R.id.date_picker)).updateDate(2030, 6, 18);
		date.findViewById(R.id.tv_ok).performClick();
		// DatePicker months are zero-based, so the month 6 set above shows as 7, without zero
		// padding.
		assertEquals("2030-7-18", text(tab, R.id.tv_time));
		tab.findViewById(R.id.ll_more).performClick();
		RadioGroup prices = (RadioGroup) tab.findViewById(R.id.gp_price);
		// The price choices come from a request and appear only after it answers; four ranges are
		// seeded.
		waitUntil(() -> prices.getChildCount() == 4);
		assertEquals("0~800", ((TextView) prices.getChildAt(0)).getText().toString());
		prices.getChildAt(0).performClick();
		tab.findViewById(R.id.rb_only_see).performClick();
		tab.findViewById(R.id.bt_ok).performClick();
		// in 城关镇 at most 800: 李师傅 (busy that day) and 黄师傅
		waitUntil(() -> names(rv).equals(Arrays.asList("黄师傅")));
		assertEquals(View.GONE, tab.findViewById(R.id.ll_more_View).getVisibility());
	}

	@Test
	public void scrollingToTheEndAppendsThenShowsTheFooterAndPullingOrShowingRefreshes() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View tab = main.getFragmentManager().findFragmentByTag("cooker").getView();
		RecyclerView rv = (RecyclerView) tab.findViewById(R.id.activity_main_recyclerview);
		waitUntil(() -> names(rv).size() == 10);
		// The item count is one more than the names because the adapter keeps an extra row with no
		// tv_name at the end, which names skips.
		assertEquals(11, rv.getAdapter().getItemCount());

		// the next page fails while the server is away, and is asked for again once it is back
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) tab.findViewById(R.id.activity_main_swipe_refresh_layout);
		// With the server stopped, the request for page two fails, and the refresh indicator must
		// turn off again.
		CookeServer.stop();
		scrollToEnd(rv);
		waitUntil(() -> !swipe.isRefreshing());
		CookeServer.start();
		// The list steps back a little first, so that the next scrollToEnd is a fresh arrival at
		// the end and asks for page two again.
		rv.scrollBy(0, -50);
		scrollToEnd(rv);
		// Page two adds three providers, 13 in all, ending with 郑师傅. That makes it a short page.
		waitUntil(() -> names(rv).size() == 13);
		assertEquals(Arrays.asList("郑师傅"), names(rv).subList(12, 13));
		// There are 14 items here. After the next scroll there are 15 while the names stay at 13,
		// because the added row is the footer.
		assertEquals(14, rv.getAdapter().getItemCount());
		scrollToEnd(rv);
		// a short last page: the footer shows and nothing more is asked
		assertEquals(15, rv.getAdapter().getItemCount());
		assertEquals(13, names(rv).size());

		// The pull gesture only starts a refresh when the list is at its top, so the list is
		// scrolled back first.
		rv.scrollToPosition(0);
		shadowOf(Looper.getMainLooper()).idle();
		pull(swipe);
		// Refreshing replaces the thirteen rows with the first page of ten, plus the one extra
		// row.
		waitUntil(() -> names(rv).size() == 10);
		assertEquals(11, rv.getAdapter().getItemCount());

		// showing the tab again after paging reloads the first page instead of appending the last
		scrollToEnd(rv);
		waitUntil(() -> names(rv).size() == 13);
		// Going to the 我的 tab and back shows the chef fragment again. The item count dropping to
		// 11 tells a reload apart from an append.
		main.findViewById(R.id.tab_mine).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.tab_cooker).performClick();
		waitUntil(() -> rv.getAdapter().getItemCount() == 11);
	}

	@Test
	public void chefListAsksAgainForAPageThatFailed() {
		ServerListActivity list = Robolectric.buildActivity(ServerListActivity.class,
				new Intent().putExtra("type", Constant.Large)).setup().get();
		RecyclerView rv = (RecyclerView) list.findViewById(R.id.activity_main_recyclerview);
		waitUntil(() -> names(rv).size() == 10);
		// The network is cut through the shadow ConnectivityManager rather than the server, so the
		// failure comes from the app's own check and shows as the toast.
		ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		scrollToEnd(rv);
		waitUntil(() -> "网络不可用".equals(ShadowToast.getTextOfLatestToast()));
		// The saved NetworkInfo is put back so the retried page request can succeed.
		shadowOf(cm).setActiveNetworkInfo(connected);
		// Moving away from the end lets the next scroll count as a new arrival that asks again.
		rv.scrollBy(0, -100);
		scrollToEnd(rv);
		waitUntil(() -> names(rv).size() == 13);
	}

	@Test
	public void priceRangesAreCachedWithTheirTimestamp() throws Exception {
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		RadioGroup prices = (RadioGroup) first.findViewById(R.id.gp_price);
		waitUntil(() -> prices.getChildCount() == 4);
		assertEquals("20250501000000", Config.getPriceTIMESTAMP());
		assertEquals(4, Config.getConditions(Constant.price).size());
		// the timestamp is unchanged: the server answers recode 1 and the ranges come from the cache
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		RadioGroup cached = (RadioGroup) second.findViewById(R.id.gp_price);
		waitUntil(() -> cached.getChildCount() == 4);
		assertEquals("1500~3000", ((TextView) cached.getChildAt(3)).getText().toString());
	}

	@Test
	public void teaServicesListAndTheirRangeFilter() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_server).performClick();
		// The tea tab starts ServerListActivity instead of showing a fragment. Robolectric only
		// records the start, so the activity is built here from the captured intent.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ServerListActivity.class.getName(), intent.getComponent().getClassName());
		ServerListActivity list = Robolectric.buildActivity(ServerListActivity.class, intent).setup().get();
		assertEquals("茶担和喜棚", text(list.getWindow().getDecorView(), R.id.tv_center));
		assertEquals(View.GONE, list.findViewById(R.id.gp_price).getVisibility());
		RecyclerView rv = (RecyclerView) list.findViewById(R.id.activity_main_recyclerview);
		waitUntil(() -> names(rv).equals(Arrays.asList("喜乐茶担", "福满堂喜棚", "吉祥茶担")));

		// 喜乐茶担 has an order from 2030-06-07 to 2030-06-09
		list.findViewById(R.id.ll_formDate).performClick();
		Dialog range = ShadowDialog.getLatestDialog();
		((DatePicker) range.findViewById(R.id.date_pickers)).updateDate(2030, 5, 9);
		((DatePicker) range.findViewById(R.id.date_pickere)).updateDate(2030, 5, 12);
		range.findViewById(R.id.tv_ok).performClick();
		// Months set zero-based as 5 show as 6.
		assertEquals("2030-6-9~2030-6-12", text(list.getWindow().getDecorView(), R.id.tv_time));
		list.findViewById(R.id.ll_more).performClick();
		list.findViewById(R.id.rb_only_see).performClick();
		// The range 2030-6-9 to 2030-6-12 overlaps 喜乐茶担's order on the 9th. With only-free
		// checked, it drops out while the other two stay.
		list.findViewById(R.id.bt_ok).performClick();
		waitUntil(() -> names(rv).equals(Arrays.asList("福满堂喜棚", "吉祥茶担")));
	}

	@Test
	public void searchFindsProvidersByNameAndPagesOrNone() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getFragmentManager().findFragmentByTag("cooker").getView().findViewById(R.id.tv_right).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		RecyclerView rv = (RecyclerView) search.findViewById(R.id.searchRV);
		// no name yet: every provider, a page at a time
		waitUntil(() -> names(rv).size() == 10);
		scrollToEnd(rv);
		// The second page of an unfiltered search adds six providers, 16 in all, mixing chefs and
		// tea services.
		waitUntil(() -> names(rv).size() == 16);

		((EditText) search.findViewById(R.id.searchInfoET)).setText("茶担");
		// Search runs on the tap, not on typing; 茶担 matches the two names that contain it.
		search.findViewById(R.id.searchTV).performClick();
		waitUntil(() -> names(rv).equals(Arrays.asList("喜乐茶担", "吉祥茶担")));
		// no match empties the list
		((EditText) search.findViewById(R.id.searchInfoET)).setText("钱");
		search.findViewById(R.id.searchTV).performClick();
		// An empty result must clear the earlier rows, not leave them on the list.
		waitUntil(() -> names(rv).isEmpty());
	}

	/** Drags the list to its end and lets it settle (and the app's one-second delay pass). */
	static void scrollToEnd(RecyclerView rv) {
		// 100000 px is far more than the list's height, so the scroll stops at the last row. 1100
		// ms of fake time passes the one-second delay with 100 ms to spare.
		rv.scrollBy(0, 100000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	/** Pulls the list down far enough to refresh it. */
	static void pull(SwipeRefreshLayout swipe) {
		long t = SystemClock.uptimeMillis();
		// Five points run down the horizontal middle from y 10 to 600 px. The events are 20 ms
		// apart, with the release at 200 ms, all in one gesture sharing the down time t.
		float x = swipe.getWidth() / 2f;
		float[] ys = {10, 60, 200, 400, 600};
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, ys[i], 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
		// Checking isRefreshing right after the release shows that the gesture itself, not a
		// reply, turned the indicator on.
		assertTrue(swipe.isRefreshing());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The provider names on the list's rows, in order. */
	static List<String> names(RecyclerView rv) {
		List<String> names = new ArrayList<>();
		// getChildCount covers the rows laid out as children of the RecyclerView, not every
		// adapter item.
		for (int i = 0; i < rv.getChildCount(); i++) {
			TextView name = (TextView) rv.getChildAt(i).findViewById(R.id.tv_name);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}
}
