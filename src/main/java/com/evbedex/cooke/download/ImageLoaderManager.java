package com.evbedex.cooke.download;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.cache.BitmapImageCache;
import com.duowan.mobile.netroid.request.ImageRequest;
import com.duowan.mobile.netroid.toolbox.ImageLoader;
import com.evbedex.cooke.CookeApplication;
import com.evbedex.cooke.R;
import com.evbedex.cooke.utils.Netroid;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class ImageLoaderManager {
	/**
	 * Static, yet assigned in init, so each new ImageLoaderManager replaces the loader that every
	 * caller shares.
	 */
	public static ImageLoader mDownloder;
	/**
	 * RES_SDCARD is the external storage path itself, so a URL matches it only when it begins with
	 * that absolute path.
	 */
	public static final String RES_ASSETS = "assets://", RES_HTTP = "http://", RES_SDCARD = Environment.getExternalStorageDirectory() + "";
	private AssetManager mAssetManager;
	private static int HTTP_MEMORY_CACHE_SIZE = 10 * 1024 * 1024;
	private static ImageLoaderManager instance = null;

	public ImageLoaderManager() {
		mAssetManager = CookeApplication.getContext().getAssets();
		init();
	}

	/**
	 * The instance is built on the first call, and later calls return the same one.
	 */
	public static ImageLoaderManager getInstance() {
		if (instance == null) {
			instance = new ImageLoaderManager();
		}
		return instance;
	}

	public void makeRequest(ImageRequest request) {
		// Only the request's cache expiry changes here; it is not queued.
		request.setCacheExpireTime(TimeUnit.MINUTES, 30);
	}

	private void init() {
		RequestQueue queue = Netroid.newRequestQueue(CookeApplication.getContext(), null);
		mDownloder = new ImageLoader(queue, new BitmapImageCache(HTTP_MEMORY_CACHE_SIZE)) {
			@Override
			public ImageRequest buildRequest(String rasterUrl, int maxWidth, int maxHeight) {
				ImageRequest req;
				if (rasterUrl.startsWith(RES_ASSETS)) {
					req = new ImageRequest(rasterUrl.substring(RES_ASSETS.length()), maxWidth, maxHeight) {
						@Override
						public NetworkResponse perform() {
							NetworkResponse response;
							try (InputStream in = mAssetManager.open(getUrl())) {
								response = new NetworkResponse(toBytes(in), "UTF-8");
							} catch (IOException exception) {
								// When the asset can't be opened or read, a one-byte body is
								// returned instead of an exception.
								response = new NetworkResponse(new byte[1], "UTF-8");
							}
							return response;
						}
					};
				} else if (rasterUrl.startsWith(RES_SDCARD)) {
					// If the storage path is S, the URL S + "/pic.jpg" becomes "/pic.jpg". The
					// next perform() adds S back to open the file.
					req = new ImageRequest(rasterUrl.substring(RES_SDCARD.length()), maxWidth, maxHeight) {
						@Override
						public NetworkResponse perform() {
							NetworkResponse response;
							try (InputStream in = new FileInputStream(RES_SDCARD + getUrl())) {
								response = new NetworkResponse(toBytes(in), "UTF-8");
							} catch (IOException exception) {
								response = new NetworkResponse(new byte[1], "UTF-8");
							}
							return response;
						}
					};
				} else if (rasterUrl.startsWith(RES_HTTP)) {
					req = new ImageRequest(rasterUrl, maxWidth, maxHeight);
				} else {
					// An unknown scheme returns null before makeRequest, so no expiry is set.
					return null;
				}
				ImageLoaderManager.this.makeRequest(req);
				return req;
			}
		};
	}

	public static void getImage(ImageView imgView, String url) {
		getInstance().setImage(imgView, url);
	}

	public void setImage(ImageView imgView, String url) {
		// The default image resource is 0, and img_error_big is shown when loading fails.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imgView,0, R.drawable.img_error_big);
		// The view's size is read at call time, so a view that has not been laid out yet passes 0
		// for both sizes.
		mDownloder.get(url, listener, imgView.getWidth(), imgView.getHeight());
	}

	/**
	 * PNG is lossless, so the quality argument 100 has no effect on the output.
	 */
	public static byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Reads 16384-byte chunks until read returns -1 and returns all the bytes. The stream stays
	 * open, so the caller closes it, as the try-with-resources blocks above do.
	 */
	public static byte[] toBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[0x4000];
		while (true) {
			int length = in.read(buffer, 0, buffer.length);
			if (length == -1) {
				break;
			}
			out.write(buffer, 0, length);
		}
		out.flush();
		return out.toByteArray();
	}
}
