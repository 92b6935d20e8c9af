/*
 * Thin singleton over the api.store CertStore in which each method passes straight through.
 * saveResource, discardResource and removeResource all delete the whole record file for the id.
 */
package cn.org.bjca.anysign.android.api.storage;

import android.content.Context;

import java.io.IOException;

/**
 * 印章会话的本地记录，保存在 api.store.CertStore 中
 */
public class CertStore {

	private static CertStore instance;

	private final cn.org.bjca.anysign.android.api.store.CertStore store;

	private CertStore(Context context) {
		store = cn.org.bjca.anysign.android.api.store.CertStore.getInstance(context);
	}

	/**
	 * Only the first context is used; later calls return the same wrapper.
	 */
	public static synchronized CertStore getInstance(Context context) {
		if (instance == null) {
			instance = new CertStore(context);
		}
		return instance;
	}

	/**
	 * 清空记录，准备写入
	 */
	public int saveResource(String id, boolean data, boolean entry) {
		// Deletes the record whatever the flags are, and returns 0 or 31000904 from delete.
		return store.delete(id, data, entry);
	}

	public void writeData(String id, String desc, byte[] data, boolean overwrite, boolean sync) throws IOException {
		store.save(id, desc, data, overwrite, sync);
	}

	public void discardResource(String id, boolean data, boolean entry, boolean silent) {
		store.remove(id, data, entry, silent);
	}

	public byte[][] readData(String id) throws IOException {
		return store.load(id);
	}

	public boolean hasResource(String id) {
		return store.contains(id);
	}

	public int removeResource(String id) {
		return store.delete(id, true, true);
	}
}
