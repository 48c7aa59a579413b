// Stand-in for Netroid (com.duowan.mobile.netroid, an HTTP/image request queue not served by any
// registry); written from how this project's ImageLoaderManager calls it.
package com.duowan.mobile.netroid;

/** The bytes a request fetched, with their charset (may be null). */
public class NetworkResponse {

	public final byte[] data;
	public final String charset;

	public NetworkResponse(byte[] data, String charset) {
		this.data = data;
		this.charset = charset;
	}
}
