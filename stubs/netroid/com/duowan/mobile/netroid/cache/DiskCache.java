// Stand-in for Netroid (com.duowan.mobile.netroid, an HTTP/image request queue not served by any
// registry); written from how this project's ImageLoaderManager calls it.
package com.duowan.mobile.netroid.cache;

import com.duowan.mobile.netroid.NetworkResponse;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Fetched responses kept as files in a directory, one per key, each with the time it expires.
 * A RequestQueue given one answers from it while an entry is fresh.
 */
public class DiskCache {

	private final File mDirectory;

	public DiskCache(File directory) {
		mDirectory = directory;
		mDirectory.mkdirs();
	}

	private File fileFor(String key) {
		return new File(mDirectory, Integer.toHexString(key.hashCode()) + "_" + key.length());
	}

	/** The stored response, or null when there is none or it has expired. */
	public synchronized NetworkResponse get(String key) {
		File file = fileFor(key);
		if (!file.exists()) {
			return null;
		}
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			long expireAt = in.readLong();
			String storedKey = in.readUTF();
			String charset = in.readUTF();
			if (expireAt < System.currentTimeMillis() || !storedKey.equals(key)) {
				return null;
			}
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			return new NetworkResponse(data, charset.isEmpty() ? null : charset);
		} catch (IOException e) {
			file.delete();
			return null;
		}
	}

	public synchronized void put(String key, NetworkResponse response, long expireAt) {
		File file = fileFor(key);
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.writeLong(expireAt);
			out.writeUTF(key);
			out.writeUTF(response.charset == null ? "" : response.charset);
			out.writeInt(response.data.length);
			out.write(response.data);
		} catch (IOException e) {
			file.delete();
		}
	}
}
