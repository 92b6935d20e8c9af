/*
 * Appends one line of UTF-8 text to a file and creates any missing parent directories first. The
 * two public methods differ only in whether a write failure prints its stack trace.
 */
package cn.org.bjca.anysign.android.R3.api.exceptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把日志文字追加写入文件
 */
public class FileManager {

	/**
	 * safe 为 true 时写入失败只被忽略，否则打印异常
	 */
	public static void saveStringToDefaultSdPath(String msg, String path, boolean safe) {
		try {
			append(msg, path);
		} catch (IOException e) {
			if (!safe) {
				e.printStackTrace();
			}
		}
	}

	public static void saveStringToPath(String msg, String path) {
		saveStringToDefaultSdPath(msg, path, false);
	}

	private static void append(String msg, String path) throws IOException {
		File file = new File(path);
		File dir = file.getParentFile();
		// A path with no parent gives a null dir, so the directory step is skipped and the file is
		// opened as given.
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		// The true flag opens in append mode, so earlier lines stay in the file.
		FileOutputStream out = new FileOutputStream(file, true);
		try {
			// Each call adds one trailing newline, so consecutive messages land on separate lines.
			out.write((msg + "\n").getBytes("UTF-8"));
		} finally {
			// Closing in finally releases the stream even when write throws.
			out.close();
		}
	}
}
