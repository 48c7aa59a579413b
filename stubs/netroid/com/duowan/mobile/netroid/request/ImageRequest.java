// Stand-in for Netroid (com.duowan.mobile.netroid, an HTTP/image request queue not served by any
// registry); written from how this project's ImageLoaderManager calls it.
package com.duowan.mobile.netroid.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetworkResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * Fetches one image: perform() gets the bytes (over HTTP unless overridden), and
 * parseNetworkResponse decodes them, scaled down to fit maxWidth x maxHeight (0 = no bound).
 */
public class ImageRequest {

	private static final int TIMEOUT_MS = 15000;

	private final String mUrl;
	private final int mMaxWidth;
	private final int mMaxHeight;
	private Listener<Bitmap> mListener;

	public ImageRequest(String url, int maxWidth, int maxHeight) {
		mUrl = url;
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
	}

	public String getUrl() {
		return mUrl;
	}

	/** Nothing to do: the queue keeps no disk cache (the project gives it none). */
	public void setCacheExpireTime(TimeUnit unit, int amount) {
	}

	public void setListener(Listener<Bitmap> listener) {
		mListener = listener;
	}

	public Listener<Bitmap> getListener() {
		return mListener;
	}

	/** Runs on a queue thread: GET getUrl() and return the body; a status other than 200 fails. */
	public NetworkResponse perform() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " for " + mUrl);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[0x4000];
				int length;
				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
			}
			return new NetworkResponse(out.toByteArray(), null);
		} finally {
			connection.disconnect();
		}
	}

	/** The decoded bitmap, or null when the bytes are not an image. */
	public Bitmap parseNetworkResponse(NetworkResponse response) {
		byte[] data = response == null ? null : response.data;
		if (data == null || data.length == 0) {
			return null;
		}
		if (mMaxWidth <= 0 && mMaxHeight <= 0) {
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int width = options.outWidth;
		int height = options.outHeight;
		if (width <= 0 || height <= 0) {
			return null;
		}
		double scale = 1;
		if (mMaxWidth > 0) {
			scale = Math.min(scale, (double) mMaxWidth / width);
		}
		if (mMaxHeight > 0) {
			scale = Math.min(scale, (double) mMaxHeight / height);
		}
		int targetWidth = Math.max(1, (int) Math.round(width * scale));
		int targetHeight = Math.max(1, (int) Math.round(height * scale));
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (width / (options.inSampleSize * 2) >= targetWidth && height / (options.inSampleSize * 2) >= targetHeight) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap != null && (bitmap.getWidth() > targetWidth || bitmap.getHeight() > targetHeight)) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}
}
