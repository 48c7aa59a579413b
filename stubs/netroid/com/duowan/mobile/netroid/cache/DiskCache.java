// Stand-in for Netroid (com.duowan.mobile.netroid, an HTTP/image request queue not served by any
// registry); written from how this project's ImageLoaderManager calls it.
package com.duowan.mobile.netroid.cache;

/**
 * Only the type of Netroid.newRequestQueue's cache: the project passes none, so the queue keeps
 * no disk cache and fetches every image again.
 */
public class DiskCache {
}
