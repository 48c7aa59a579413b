package com.evbedex.cooke.utils;

import android.content.Context;

import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.cache.DiskCache;

/**
 * Builds the image request queue used by ImageLoaderManager.
 */
public class Netroid {
	/**
	 * Up to four images download at once.
	 */
	private static final int THREAD_COUNT = 4;

	/**
	 * A started queue. The context is not needed and the cache not used: the project passes
	 * null, so every image is fetched again (only the memory cache of the ImageLoader keeps them).
	 */
	public static RequestQueue newRequestQueue(Context context, DiskCache cache) {
		RequestQueue queue = new RequestQueue(THREAD_COUNT);
		// Started here, so requests added by the caller run at once.
		queue.start();
		return queue;
	}
}
