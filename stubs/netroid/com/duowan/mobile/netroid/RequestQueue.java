// Stand-in for Netroid (com.duowan.mobile.netroid, an HTTP/image request queue not served by any
// registry); written from how this project's ImageLoaderManager calls it.
package com.duowan.mobile.netroid;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.duowan.mobile.netroid.request.ImageRequest;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs image requests on background threads (started by start()): fetch (perform()), decode, then
 * tell the request's listener on the main thread.
 */
public class RequestQueue {

	private final BlockingQueue<ImageRequest> mQueue = new LinkedBlockingQueue<ImageRequest>();
	private final Handler mDelivery = new Handler(Looper.getMainLooper());
	private final int mThreadCount;
	private boolean mStarted;

	public RequestQueue(int threadCount) {
		mThreadCount = Math.max(1, threadCount);
	}

	public synchronized void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		for (int i = 0; i < mThreadCount; i++) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						ImageRequest request;
						try {
							request = mQueue.take();
						} catch (InterruptedException e) {
							return;
						}
						execute(request);
					}
				}
			}, "netroid-" + i);
			thread.setDaemon(true);
			thread.start();
		}
	}

	public void add(ImageRequest request) {
		mQueue.add(request);
	}

	private void execute(ImageRequest request) {
		Bitmap bitmap = null;
		Exception error = null;
		try {
			bitmap = request.parseNetworkResponse(request.perform());
			if (bitmap == null) {
				error = new IOException("not an image: " + request.getUrl());
			}
		} catch (Exception e) {
			error = e;
		} catch (OutOfMemoryError e) {
			error = new IOException("out of memory decoding " + request.getUrl());
		}
		deliver(request.getListener(), bitmap, error);
	}

	private void deliver(final Listener<Bitmap> listener, final Bitmap bitmap, final Exception error) {
		if (listener == null) {
			return;
		}
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				if (error == null) {
					listener.onSuccess(bitmap);
				} else {
					listener.onError(error);
				}
			}
		});
	}
}
