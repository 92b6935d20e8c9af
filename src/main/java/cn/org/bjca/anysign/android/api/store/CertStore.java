/*
 * Stores records as one file per id in an anysign folder under the app's files directory. Each
 * save appends two length-prefixed parts: a 4-byte big-endian type number, then the data. load
 * reads the parts back in order, so an id's parts always come in type/data pairs. The boolean
 * flags of delete, remove and save are not read.
 */
package cn.org.bjca.anysign.android.api.store;

import android.content.Context;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 本地保存的加密记录，每个编号一个文件，文件里依次是“类型编号、数据”对。
 * 各方法的布尔参数不改变行为：每次都作用于整条记录。
 */
public class CertStore {

	private static CertStore instance;

	private final File dir;

	private CertStore(Context context) {
		dir = new File(context.getFilesDir(), "anysign");
	}

	public static synchronized CertStore getInstance(Context context) {
		if (instance == null) {
			instance = new CertStore(context);
		}
		return instance;
	}

	/**
	 * The id is Base64 encoded with the URL-safe alphabet, so the name has no path separator; for
	 * example, "ab" becomes the file "YWI=". The id must not be null here, since only contains
	 * checks for null.
	 */
	private File fileOf(String id) {
		return new File(dir, Base64.encodeToString(id.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
	}

	public boolean contains(String id) {
		return id != null && fileOf(id).exists();
	}

	/**
	 * 删除记录，返回 0；删除失败返回 31000904
	 */
	public int delete(String id, boolean data, boolean entry) {
		File file = fileOf(id);
		return !file.exists() || file.delete() ? 0 : 31000904;
	}

	public void remove(String id, boolean data, boolean entry, boolean silent) {
		delete(id, data, entry);
	}

	/**
	 * 追加一对记录：desc 为类型编号的十进制文字
	 */
	public void save(String id, String desc, byte[] data, boolean overwrite, boolean sync) throws IOException {
		// The folder is created on the first save; if that fails, nothing is written.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		// The file is opened in append mode, so repeated saves add pairs instead of replacing
		// them. desc must be decimal text, or parseInt throws.
		DataOutputStream out = new DataOutputStream(new FileOutputStream(fileOf(id), true));
		try {
			byte[] typeNumber = ByteBuffer.allocate(4).putInt(Integer.parseInt(desc)).array();
			out.writeInt(typeNumber.length);
			out.write(typeNumber);
			out.writeInt(data.length);
			out.write(data);
		} finally {
			out.close();
		}
	}

	/**
	 * 依次返回各记录的类型编号与数据；没有记录时为 null
	 */
	public byte[][] load(String id) throws IOException {
		File file = fileOf(id);
		if (!file.exists()) {
			return null;
		}
		ArrayList<byte[]> parts = new ArrayList<byte[]>();
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			// Example: a saved pair with type 7 and data {1, 2} reads back as [0,0,0,7] and [1,2].
			while (in.available() > 0) {
				byte[] part = new byte[in.readInt()];
				in.readFully(part);
				parts.add(part);
			}
		} finally {
			in.close();
		}
		return parts.toArray(new byte[0][]);
	}

	/**
	 * 有记录时为 0，否则为 31000903
	 */
	public int getCertCode(String id) {
		return contains(id) ? 0 : 31000903;
	}
}
