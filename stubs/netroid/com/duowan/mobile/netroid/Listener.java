// Stand-in for Netroid (com.duowan.mobile.netroid, an HTTP/image request queue not served by any
// registry); written from how this project's ImageLoaderManager calls it.
package com.duowan.mobile.netroid;

/** Hears how a request ended; called on the main thread. */
public interface Listener<T> {

	void onSuccess(T response);

	void onError(Exception error);
}
