// Stand-in for Netroid (com.duowan.mobile.netroid, an HTTP/image request queue not served by any
// registry); written from how this project's ImageLoaderManager calls it.
package com.duowan.mobile.netroid;

/** The bytes a request fetched. */
public class NetworkResponse {

	public final byte[] data;

	/** charset is not kept: only images are fetched, and nothing reads it. */
	public NetworkResponse(byte[] data, String charset) {
		this.data = data;
	}
}
