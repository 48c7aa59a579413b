// Stand-in for Netroid (com.duowan.mobile.netroid, an HTTP/image request queue not served by any
// registry); written from how this project's ImageLoaderManager calls it.
package com.duowan.mobile.netroid.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Memory cache of decoded bitmaps, bounded by their total size in bytes. */
public class BitmapImageCache extends LruCache<String, Bitmap> {

	public BitmapImageCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getByteCount();
	}

	public Bitmap getBitmap(String key) {
		return get(key);
	}

	public void putBitmap(String key, Bitmap bitmap) {
		put(key, bitmap);
	}
}
