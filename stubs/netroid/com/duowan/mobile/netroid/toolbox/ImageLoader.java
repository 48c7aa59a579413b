// Stand-in for Netroid (com.duowan.mobile.netroid, an HTTP/image request queue not served by any
// registry); written from how this project's ImageLoaderManager calls it.
package com.duowan.mobile.netroid.toolbox;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.cache.BitmapImageCache;
import com.duowan.mobile.netroid.request.ImageRequest;

/**
 * Loads images by URL: from the memory cache when there, else through a request (buildRequest)
 * run by the queue; the decoded bitmap is cached and handed to the listener on the main thread.
 * Call get() on the main thread.
 */
public class ImageLoader {

	private final RequestQueue mRequestQueue;
	private final BitmapImageCache mCache;

	/** Hears one get(): onResponse(null, true) first unless cached, then the bitmap or onError. */
	public interface ImageListener {

		void onResponse(Bitmap bitmap, boolean isImmediate);

		void onError(Exception error);
	}

	public ImageLoader(RequestQueue queue, BitmapImageCache cache) {
		mRequestQueue = queue;
		mCache = cache;
	}

	/**
	 * Shows defaultImageResId (when not 0) while loading, the bitmap when it comes, and
	 * errorImageResId (when not 0) when loading fails.
	 */
	public static ImageListener getImageListener(final ImageView view, final int defaultImageResId, final int errorImageResId) {
		return new ImageListener() {
			@Override
			public void onResponse(Bitmap bitmap, boolean isImmediate) {
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				} else if (defaultImageResId != 0) {
					view.setImageResource(defaultImageResId);
				}
			}

			@Override
			public void onError(Exception error) {
				if (errorImageResId != 0) {
					view.setImageResource(errorImageResId);
				}
			}
		};
	}

	/** The request that fetches url; null when url cannot be loaded. */
	public ImageRequest buildRequest(String url, int maxWidth, int maxHeight) {
		return new ImageRequest(url, maxWidth, maxHeight);
	}

	public void get(String url, final ImageListener listener, int maxWidth, int maxHeight) {
		if (url == null || url.length() == 0) {
			listener.onError(new IllegalArgumentException("empty image url"));
			return;
		}
		final String key = "#W" + maxWidth + "#H" + maxHeight + url;
		Bitmap cached = mCache.getBitmap(key);
		if (cached != null) {
			listener.onResponse(cached, true);
			return;
		}
		listener.onResponse(null, true);
		ImageRequest request = buildRequest(url, maxWidth, maxHeight);
		if (request == null) {
			listener.onError(new IllegalArgumentException("unsupported image url: " + url));
			return;
		}
		request.setListener(new Listener<Bitmap>() {
			@Override
			public void onSuccess(Bitmap bitmap) {
				mCache.putBitmap(key, bitmap);
				listener.onResponse(bitmap, false);
			}

			@Override
			public void onError(Exception error) {
				listener.onError(error);
			}
		});
		mRequestQueue.add(request);
	}
}
