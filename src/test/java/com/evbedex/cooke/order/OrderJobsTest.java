package com.evbedex.cooke.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evbedex.cooke.AppTest;
import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.MainActivity;
import com.evbedex.cooke.activity.MenuDetailActivity;
import com.evbedex.cooke.server.CookeServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** What the order jobs' tests share: the seeded server for each test, and the screens' ways in. */
abstract class OrderJobsTest extends AppTest {

	/** These jobs change orders, addresses, comments and tokens: each test starts from the seed. */
	@Before
	@After
	public void reseed() {
		// Reseeding after each test as well leaves seeded data for whatever runs next, even a test
		// that does not reseed itself.
		CookeServer.stop();
		CookeServer.start();
	}

	/** Lets delayed posts (page loads, list clearing, the pay result query) and layout passes run. */
	static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void waitAdvancing(Callable<Boolean> condition) {
		// Each poll also advances looper time by 50 ms, for conditions that depend on delayed
		// posts and not only on a reply.
		waitUntil(() -> {
			advance(50);
			return condition.call();
		});
	}

	/** Scrolls the list to its tenth row, which asks for its next page. */
	static void scrollToNextPage(RecyclerView list) {
		// 100 ms first lets the list lay out its rows before it is scrolled.
		advance(100);
		list.scrollToPosition(9);
		// 1100 ms lets the page load that the scroll posts run.
		advance(1100);
	}

	/** Asks for the list's next page while the server is away, then again once it is back. */
	static void nextPageFailsThenLoads(RecyclerView list) {
		// With the server stopped the page request fails, and the list shows the connection toast.
		CookeServer.stop();
		scrollToNextPage(list);
		waitUntil(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		CookeServer.start();
		// Back to the top first, so the second scroll to row 9 is a new move and asks for the page
		// again.
		list.scrollToPosition(0);
		scrollToNextPage(list);
	}

	/** Waits half a second of real time for a reply that changes nothing on screen. */
	static void letReplyArrive() {
		// This is wall-clock time, since looper time does not move the server's reply along.
		long sent = System.currentTimeMillis();
		waitUntil(() -> System.currentTimeMillis() - sent > 500);
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen `from` started, which must be `screen`, started with the app's intent. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(RecyclerView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	static int visibility(RecyclerView list, int row, int id) {
		return list.getChildAt(row).findViewById(id).getVisibility();
	}

	static MainActivity ordersTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_order).performClick();
		// Idling runs the tab switch, so the fragment tagged "order" exists for orderList.
		shadowOf(main.getMainLooper()).idle();
		return main;
	}

	static RecyclerView orderList(Activity a) {
		// On MainActivity the list lives in the fragment tagged "order". Other screens hold it in
		// their own window.
		View root = a instanceof MainActivity ? a.getFragmentManager().findFragmentByTag("order").getView()
				: a.getWindow().getDecorView();
		return (RecyclerView) root.findViewById(R.id.order_RecyclerView);
	}

	/** Taps row `row` of a loaded order list and opens the detail it starts. */
	static MenuDetailActivity tapRow(Activity host, int row) {
		RecyclerView list = orderList(host);
		// Row indexes count laid-out children, so this waits until that row exists.
		waitUntil(() -> list.getChildCount() > row);
		list.getChildAt(row).findViewById(R.id.picRel).performClick();
		return next(host, MenuDetailActivity.class);
	}
}
