package com.evbedex.cooke.utils;

import android.content.Context;

import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.cache.DiskCache;

/**
 * Builds the image request queue used by ImageLoaderManager.
 */
public class Netroid {
	private static final int THREAD_COUNT = 4;

	/**
	 * A started queue; cache null means every image is fetched again (only the memory cache of
	 * the ImageLoader keeps them). The context is not needed by this queue.
	 */
	public static RequestQueue newRequestQueue(Context context, DiskCache cache) {
		RequestQueue queue = new RequestQueue(cache, THREAD_COUNT);
		queue.start();
		return queue;
	}
}
