package com.evbedex.cooke;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evbedex.cooke.entity.User;
import com.evbedex.cooke.net.NetUtils;
import com.evbedex.cooke.server.CookeServer;
import com.evbedex.cooke.utils.Config;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** Runs the app's tests against the backend stand-in, started once for the test JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@BeforeClass
	public static void startServer() {
		CookeServer.start();
	}

	/** Lets the requests still under way answer in this test, so that no reply reaches the next one. */
	@After
	public void finishRequests() throws Exception {
		// setAccessible lets this read the field whatever its visibility. Renaming EXECUTOR in
		// NetUtils breaks every test's teardown.
		Field executor = NetUtils.class.getDeclaredField("EXECUTOR");
		executor.setAccessible(true);
		ThreadPoolExecutor requests = (ThreadPoolExecutor) executor.get(null);
		// Both conditions must hold together. A finished request posts its reply to the main
		// looper, so an idle pool alone is not enough.
		waitUntil(() -> requests.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Idles the main looper until the condition holds, while background requests run. */
	protected static void waitUntil(Callable<Boolean> condition) {
		// Waits 10 s in all, polling every 20 ms. idle() runs what is due on the main looper while
		// pool threads keep working between polls.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// An exception from the condition fails the test at once instead of being retried.
			throw new AssertionError(e);
		}
		fail("condition not met in time");
	}

	/** Stores a seeded user (user 1, a customer, or user 2, the chef of provider 1) as signed in. */
	protected static User signIn(int id) {
		// Only user 2 is a chef, of provider 1. The ids and tokens are the seeded ones.
		String json = id == 1
				? "{\"ID\":\"1\",\"Token\":\"seed-token-user-1\",\"Role\":\"USER\",\"Name\":\"张先生\",\"Phone\":\"13800000001\"}"
				: "{\"ID\":\"2\",\"Token\":\"seed-token-chef-2\",\"Role\":\"CHEF\",\"ChefID\":\"1\",\"Name\":\"王大厨\",\"Phone\":\"13800000002\"}";
		User user = new Gson().fromJson(json, User.class);
		// Every screen built after this sees the user as signed in.
		Config.setUserInfo(user);
		return user;
	}
}
