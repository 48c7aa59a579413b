/*
 * Runs each API call as a form POST on a shared worker pool and hands the outcome to the callback
 * on the main thread. post checks connectivity and builds the URL, the worker calls encode and
 * then request, and Gson turns the body into the requested class. Every failure path goes through
 * postFailed. request throws HttpStatusException for any non-200 code, so the worker can tell a
 * server error from a network error.
 */
package com.evbedex.cooke.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evbedex.cooke.R;
import com.evbedex.cooke.download.ImageLoaderManager;
import com.evbedex.cooke.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a form POST to the server off the main thread, parses the JSON reply with Gson into the
 * class asked for and calls back on the main thread.
 */
public class NetUtils {

	/**
	 * Both methods are called on the main thread. An exception thrown by success is only printed;
	 * it never turns the call into a failed one.
	 */
	public interface NetCallBack<T> {
		void success(T rspData) throws IOException, ClassNotFoundException;

		void failed(String msg);
	}

	/**
	 * Milliseconds: up to 10 s to connect and up to 20 s between reads before request throws an
	 * IOException.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	/**
	 * Cached pool: each post runs on an idle worker or on a new thread, so concurrent calls do not
	 * wait for each other.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final Gson GSON = new Gson();

	/** The server's base address, ending in "/". */
	public static String getBaseUrl(Context context) {
		return context.getString(R.string.server_url);
	}

	/**
	 * POSTs params (null values left out) as application/x-www-form-urlencoded UTF-8 to
	 * base + "api/" + method and hands the reply, parsed as clazz, to callBack.
	 */
	public static <T> void post(Context context, String method, final Map<String, String> params,
			final Class<? extends T> clazz, final NetCallBack<T> callBack) {
		// Fails at once through the main-thread queue, without starting a worker, when no network
		// is connected.
		if (!Utils.isNetworkConnected(context)) {
			postFailed(callBack, "网络不可用");
			return;
		}
		final String url = getBaseUrl(context) + "api/" + method;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final T result;
				try {
					String body = request(url, encode(params));
					result = GSON.fromJson(body, clazz);
				} catch (HttpStatusException e) {
					postFailed(callBack, "服务器错误（" + e.code + "）");
					return;
				} catch (IOException e) {
					postFailed(callBack, "网络连接失败，请稍后重试");
					return;
				} catch (JsonParseException e) {
					postFailed(callBack, "数据解析失败");
					return;
				}
				// Gson returns null for an empty body, so an empty 200 reply counts as a parse
				// failure rather than a success with null.
				if (result == null) {
					postFailed(callBack, "数据解析失败");
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						try {
							callBack.success(result);
						} catch (IOException e) {
							e.printStackTrace();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	private static void postFailed(final NetCallBack<?> callBack, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.failed(msg);
			}
		});
	}

	private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		// Entries with null values are skipped, and '&' goes only between written pairs. For
		// example, a="1 2", b=null, c="x&y" gives a=1+2&c=x%26y, in the map's iteration order.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static String request(String url, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setRequestProperty("Accept", "application/json");
			byte[] data = form.getBytes("UTF-8");
			// Sends the byte count as Content-Length and streams the body without buffering, so
			// exactly that many bytes must be written.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			// Any status other than 200, including other 2xx codes, becomes an HttpStatusException
			// carrying the code shown in the failure message.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new HttpStatusException(code);
			}
			InputStream in = conn.getInputStream();
			try {
				return new String(ImageLoaderManager.toBytes(in), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			// Runs even when writing, reading or the status check throws, so the connection is
			// released on every path.
			conn.disconnect();
		}
	}

	private static class HttpStatusException extends IOException {
		final int code;

		HttpStatusException(int code) {
			super("HTTP " + code);
			this.code = code;
		}
	}
}
