/*
 * Checks the simpler screens that share the tv_center title bar. FeedBackActivity's blank-text
 * checks and its submit are covered. So are AboutUsActivity's version, website and WeChat texts
 * and its browser link, and EventsActivity's title and back button. MessageActivity must load the
 * server's message page named by its type extra. title reads the centre title, and read drains a
 * stream into a UTF-8 string.
 */
package com.evbedex.cooke.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evbedex.cooke.AppTest;
import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.AboutUsActivity;
import com.evbedex.cooke.activity.EventsActivity;
import com.evbedex.cooke.activity.FeedBackActivity;
import com.evbedex.cooke.activity.MessageActivity;
import com.evbedex.cooke.utils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PagesTest extends AppTest {

	private static String title(android.app.Activity activity) {
		return ((TextView) activity.findViewById(R.id.tv_center)).getText().toString();
	}

	@Test
	public void feedbackRefusesBlankTextBesideTheFieldAndClosesOnSubmit() {
		signIn(1);
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		assertEquals("意见反馈", title(feedback));
		EditText text = (EditText) feedback.findViewById(R.id.feedbackEd);
		// Empty and whitespace-only text give different toasts, both placed at the top left.
		text.setText("");
		feedback.findViewById(R.id.feedBackSubmit).performClick();
		assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.TOP | Gravity.LEFT, ShadowToast.getLatestToast().getGravity());
		text.setText("   ");
		feedback.findViewById(R.id.feedBackSubmit).performClick();
		assertEquals("不能全为空", ShadowToast.getTextOfLatestToast());
		// Runs work posted to the main thread, so a finish posted by the click would show before
		// the check below.
		shadowOf(feedback.getMainLooper()).idle();
		assertFalse(feedback.isFinishing());

		// Surrounding spaces are accepted when the text has other characters. The send completes
		// later, so wait for the finish and then its toast.
		text.setText(" 菜品很好，服务周到 ");
		feedback.findViewById(R.id.feedBackSubmit).performClick();
		waitUntil(feedback::isFinishing);
		assertEquals("意见反馈成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsVersionWebsiteAndWechat() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("关于我们", title(about));
		// The screen shows the app's versionName, 1.0 in this build.
		assertEquals("1.0", ((TextView) about.findViewById(R.id.versionTv)).getText().toString());
		assertEquals("官方微信 ：" + Constant.OFFICIALWEIXIN,
				((TextView) about.findViewById(R.id.officialWeixinTv)).getText().toString());
		TextView website = (TextView) about.findViewById(R.id.officialWebsiteTv);
		assertEquals("官网地址 ：" + Constant.OFFICIALADRESS, website.getText().toString());
		website.performClick();
		Intent browser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://" + Constant.OFFICIALADRESS, browser.getDataString());
		// tv_left acts as back and finishes the screen.
		about.findViewById(R.id.tv_left).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void eventsShowsItsTitleAndGoesBack() {
		EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
		assertEquals("活动中心", title(events));
		events.findViewById(R.id.tv_left).performClick();
		assertTrue(events.isFinishing());
	}

	@Test
	public void messagePageLoadsTheStandInsPageForItsType() throws Exception {
		// As a coupon row opens it: type gift, name 礼包详情.
		Intent coupon = new Intent().putExtra("type", Constant.GIT).putExtra("name", Constant.GIT_NAME);
		MessageActivity message = Robolectric.buildActivity(MessageActivity.class, coupon).setup().get();
		assertEquals("礼包详情", title(message));
		// The WebView shadow records the last URL loaded. Here that is server_url, then
		// message?type=, then the type extra.
		String url = shadowOf((WebView) message.findViewById(R.id.wv_message)).getLastLoadedUrl();
		assertEquals(message.getString(R.string.server_url) + "message?type=gift", url);
		// A real request confirms the server serves that page, not only that the URL was built.
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		assertTrue(read(page.getInputStream()).contains("红酒大礼包"));

		// As a banner opens it: its action as the type and an empty name, so the title is 消息.
		Intent banner = new Intent().putExtra("type", "event").putExtra("name", "");
		message = Robolectric.buildActivity(MessageActivity.class, banner).setup().get();
		// An empty name extra falls back to the default title.
		assertEquals("消息", title(message));
		assertTrue(shadowOf((WebView) message.findViewById(R.id.wv_message)).getLastLoadedUrl()
				.endsWith("message?type=event"));
		message.findViewById(R.id.tv_left).performClick();
		assertTrue(message.isFinishing());
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Stops at the end of the stream, when read gives -1; n > 0 also ends the loop on a
		// zero-length read.
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		in.close();
		// Decodes the bytes as UTF-8 so the Chinese text can be matched.
		return out.toString("UTF-8");
	}
}
