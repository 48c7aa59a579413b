/*
 * Robolectric tests of the provider detail screen, its all-comments list and its picture pager,
 * all run against a local CookeServer. Each test builds an activity, polls with waitUntil until
 * the server's asynchronous replies reach the views, then checks text, visibility and the intents
 * the shadows record as started. A started intent is only recorded, not followed, so a test
 * continues on a new screen only by building that activity from the recorded intent. The two text
 * helpers at the end read a TextView's text under an activity's decor view or under any view root.
 */
package com.evbedex.cooke.browse;

import static com.evbedex.cooke.browse.BrowseTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evbedex.cooke.AppTest;
import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.LoginActivity;
import com.evbedex.cooke.activity.MainActivity;
import com.evbedex.cooke.activity.cooker.CookerCommentActivity;
import com.evbedex.cooke.activity.cooker.CookerDetailActvity;
import com.evbedex.cooke.activity.cooker.MenuLActivity;
import com.evbedex.cooke.activity.cooker.PictureViewActivity;
import com.evbedex.cooke.server.CookeServer;
import com.evbedex.cooke.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ProviderTest extends AppTest {

	/** Comments and favourites change as other tests run: start from the seed. */
	@Before
	public void reseed() {
		CookeServer.stop();
		CookeServer.start();
	}

	@Test
	public void providerDetailFromTheList() {
		// Signing in as user 1 sends the favourite tap to the server;
		// favouriteAndBookingWithoutAUserOpenLogin shows that without a user the same tap opens
		// login.
		signIn(1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RecyclerView rv = (RecyclerView) main.findViewById(R.id.activity_main_recyclerview);
		// The first page holds ten providers, and the row at index 1 does not exist until it has
		// arrived.
		waitUntil(() -> BrowseTest.names(rv).size() == 10);
		rv.getChildAt(1).findViewById(R.id.rl_cooker).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CookerDetailActvity.class.getName(), intent.getComponent().getClassName());
		// Building the detail from the recorded intent gives it exactly the extras the list put
		// there.
		CookerDetailActvity detail = Robolectric.buildActivity(CookerDetailActvity.class, intent).setup().get();
		// Name and comment count are checked in one condition, so the test waits until both are
		// filled.
		waitUntil(() -> "王大厨".equals(text(detail, R.id.tv_name)) && "满意评价(16）".equals(text(detail, R.id.tv_comment_count)));
		assertEquals("人工费：40元/桌", text(detail, R.id.laborCostsTv));
		assertEquals("优先安排此厨师", text(detail, R.id.bt_anpai));
		// two banners, turning by themselves
		ViewPager banners = (ViewPager) detail.findViewById(R.id.view_pager_advert);
		assertEquals(2, banners.getAdapter().getCount());
		assertEquals(0, banners.getCurrentItem());
		// Moving the main looper's clock by 2.1 seconds runs the banner's timed turn without real
		// waiting, taking the pager from item 0 to item 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(1, banners.getCurrentItem());

		// the two newest comments, accounts masked
		View first = detail.findViewById(R.id.ly_comment1);
		View second = detail.findViewById(R.id.ly_comment2);
		// The comment rows get their own wait instead of relying on the wait for the name above.
		waitUntil(() -> "137****3333".equals(text(first, R.id.tv_user)));
		assertEquals("2025-04-02", text(first, R.id.tv_comment_time));
		// The newest comment has no pictures, so its picture row is hidden.
		assertEquals(View.GONE, first.findViewById(R.id.ll_comment_imgs).getVisibility());
		assertEquals("139****2222", text(second, R.id.tv_user));
		// four of its five pictures, then the count
		ViewGroup pictures = (ViewGroup) second.findViewById(R.id.ll_comment_imgs);
		// Five children for five pictures: four images at indexes 0 to 3, then a TextView at index
		// 4 showing the total.
		assertEquals(5, pictures.getChildCount());
		assertEquals("共5张>", ((TextView) pictures.getChildAt(4)).getText().toString());
		// tv_comno stays hidden while comments exist; providerWithoutCommentsShowsNone checks the
		// opposite case.
		assertEquals(View.GONE, detail.findViewById(R.id.tv_comno).getVisibility());

		detail.findViewById(R.id.it_image).performClick();
		// The avatar opens a dialog only once the details have loaded;
		// avatarWithoutTheDetailsOpensNothing covers the other case.
		assertEquals("王大厨", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.cookerNameTv));

		// favourite: stored on the server, shown checked on the next visit
		CheckBox favourite = (CheckBox) detail.findViewById(R.id.tv_right_left);
		assertFalse(favourite.isChecked());
		favourite.performClick();
		waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// A second detail built from the same intent stands for the next visit, so its checked box
		// can only come from the server's stored favourite.
		CookerDetailActvity again = Robolectric.buildActivity(CookerDetailActvity.class, intent).setup().get();
		CheckBox stored = (CheckBox) again.findViewById(R.id.tv_right_left);
		waitUntil(() -> "王大厨".equals(text(again, R.id.tv_name)));
		assertTrue(stored.isChecked());
		// Unchecking puts the favourite back, and the restart in reseed() also restores it for the
		// next test.
		stored.performClick();
		waitUntil(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));

		// The share board is a PopupWindow, found through the application shadow rather than
		// through the activity.
		detail.findViewById(R.id.tv_right).performClick();
		PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(board.isShowing());
		board.getContentView().findViewById(R.id.share_weixin).performClick();
		// No WeChat app exists under Robolectric, so the share tap only toasts, and the board
		// closes afterwards.
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
		assertFalse(board.isShowing());

		detail.findViewById(R.id.tv_comment_all).performClick();
		Intent all = shadowOf(detail).getNextStartedActivity();
		assertEquals(CookerCommentActivity.class.getName(), all.getComponent().getClassName());
		// Both buttons pass the provider's id "1" as a string extra, under different keys: cookid
		// here and chefId for booking.
		assertEquals("1", all.getStringExtra("cookid"));
		detail.findViewById(R.id.bt_anpai).performClick();
		Intent book = shadowOf(detail).getNextStartedActivity();
		assertEquals(MenuLActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("1", book.getStringExtra("chefId"));
		assertEquals(Constant.Large, book.getStringExtra("ty"));
	}

	@Test
	public void allCommentsPageAndAPictureOpensThePager() {
		// The comments screen is started directly with only the cookid extra, not through the
		// detail.
		CookerCommentActivity comments = Robolectric.buildActivity(CookerCommentActivity.class,
				new Intent().putExtra("cookid", "1")).setup().get();
		RecyclerView rv = (RecyclerView) comments.findViewById(R.id.activity_main_recyclerview);
		// Ten rows make up the first page; scrolling to the end loads the rest, giving 16 rows,
		// the same number the detail screen's comment count shows.
		waitUntil(() -> rv.getChildCount() == 10);
		assertEquals("全部评论", text(comments, R.id.tv_center));
		scrollToEnd(rv);
		waitUntil(() -> rv.getChildCount() == 16);
		assertEquals("138****0001", text(rv.getChildAt(14), R.id.tv_user));

		// the third picture of the second comment
		((ViewGroup) rv.getChildAt(1).findViewById(R.id.ll_comment_imgs)).getChildAt(2).performClick();
		// Tapping the picture at index 2 starts the pager at item 2, and its label shows item + 1
		// over the count, here 3/5.
		Intent intent = shadowOf(comments).getNextStartedActivity();
		assertEquals(PictureViewActivity.class.getName(), intent.getComponent().getClassName());
		PictureViewActivity pictures = Robolectric.buildActivity(PictureViewActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) pictures.findViewById(R.id.gallery);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		assertEquals("3/5", text(pictures, R.id.tv_picture_position));
		assertEquals("菜品丰盛，味道很好，客人都说好吃。", text(pictures, R.id.tv_comment_content));
		// Setting the item changes the label at once, with no wait: item 0 shows 1/5.
		pager.setCurrentItem(0);
		assertEquals("1/5", text(pictures, R.id.tv_picture_position));
	}

	@Test
	public void providerWithoutCommentsShowsNone() {
		// 郑师傅 has no comments: the server answers recode -1
		CookerDetailActvity detail = Robolectric.buildActivity(CookerDetailActvity.class, new Intent()
				.putExtra("ID", "13").putExtra("ty", Constant.Large).putExtra("type", Constant.Chef)).setup().get();
		// The hidden first comment row is part of the wait, because the comment reply may arrive
		// after the name.
		waitUntil(() -> "郑师傅".equals(text(detail, R.id.tv_name))
				&& detail.findViewById(R.id.ly_comment1).getVisibility() == View.GONE);
		assertEquals(View.GONE, detail.findViewById(R.id.ly_comment2).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_comno).getVisibility());
		assertEquals("满意评价(0）", text(detail, R.id.tv_comment_count));
		detail.findViewById(R.id.tv_comment_all).performClick();
		// With no comments, the all-comments tap starts nothing.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void avatarWithoutTheDetailsOpensNothing() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is saved so it can be put back at the end; setting it to null
		// makes the app see no connection.
		NetworkInfo connected = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		CookerDetailActvity detail = Robolectric.buildActivity(CookerDetailActvity.class, new Intent()
				.putExtra("ID", "1").putExtra("ty", Constant.Large).putExtra("type", Constant.Chef)).setup().get();
		// Without a network the detail toasts instead of loading, so its views stay unfilled.
		waitUntil(() -> "网络不可用".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.it_image).performClick();
		// The avatar tap opens no dialog because no details were loaded.
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(cm).setActiveNetworkInfo(connected);
	}

	@Test
	public void favouriteAndBookingWithoutAUserOpenLogin() {
		// No user is signed in before this detail opens.
		CookerDetailActvity detail = Robolectric.buildActivity(CookerDetailActvity.class, new Intent()
				.putExtra("ID", "2").putExtra("ty", Constant.Large).putExtra("type", Constant.Chef)).setup().get();
		waitUntil(() -> "李师傅".equals(text(detail, R.id.tv_name)));
		detail.findViewById(R.id.tv_right_left).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		detail.findViewById(R.id.bt_menu).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// Running the looper's remaining posts and then finding no toast shows both taps went
		// straight to login, with no request answered by a message.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Any id passed here must belong to a TextView, or the cast throws.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
