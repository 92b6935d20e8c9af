/*
 * Static helpers that write to the Android log under the tag "AnySignLogger" and save text to
 * files on external storage. The level methods d, e, i, v and w pass straight to android.util.Log
 * behind the debug constant. saveLog and saveExceptionInfo format a message from stack frames of
 * the current thread or of a Throwable. They then hand it to FileManager with the paths defined in
 * CrashHandler.
 */
package cn.org.bjca.anysign.android.R3.api.exceptions;

import android.util.Log;

import cn.org.bjca.anysign.android.api.system.MemoryMonitor;

import java.util.Date;

/**
 * 本地错误日志 接口
 * 
 *
 */
public class AnySignLogger {
	/**
	 * As a compile-time constant set to true, it lets every guarded call log. Setting it to false
	 * turns those calls into no-ops and makes getFullTraceMsg return null.
	 */
	private static final boolean debug = true;
	public static final String TAG = "AnySignLogger";

	public static final void d(String msg) {
		if (debug)
			Log.d(TAG, msg);
	}

	public static final void e(String msg) {
		if (debug)
			Log.e(TAG, msg);
	}

	/**
	 * Reads the frame at index 2 of the current thread's stack and returns it as "class:line", for
	 * example "Foo:42". It returns null when the stack has fewer than three frames.
	 */
	public static final String getClsAndLineStr() {
		StackTraceElement[] traces = Thread.currentThread().getStackTrace();
		if (null != traces && traces.length >= 3) {
			String name = traces[2].getClassName();
			int no = traces[2].getLineNumber();
			return String.format("%s:%d", name, no);
		} else
			return null;
	}

	/**
	 * Appends one line per non-null frame, in the form "at:Class.method(File:line)", after the
	 * message and a newline.
	 */
	private static final String getFullTraceMsg(String msg) {
		if (debug) {
			String mesage = msg + "\n";
			StackTraceElement[] traces = Thread.currentThread()
					.getStackTrace();

			for (StackTraceElement trace : traces) {
				if (null != trace) {
					mesage += "at:" + trace.getClassName() + "."
							+ trace.getMethodName() + "(" + trace.getFileName()
							+ ":" + trace.getLineNumber() + ")" + "\n";
				}
			}
			return mesage;
		}
		return null;
	}

	public static final int getLineNumber() {
		StackTraceElement[] traces = Thread.currentThread().getStackTrace();
		if (traces.length >= 2 && null != traces[2])
			return traces[2].getLineNumber();
		else
			return 0;
	}

	public static final void i(String msg) {
		if (debug)
			Log.i(TAG, msg);
	}

	/**
	 * Each value is shifted right by 10, which divides it by 1024, so 2097152 is printed as 2048
	 * in the KB fields.
	 */
	public static final void printMemoryUsage() {
		if (debug) {
			AnySignLogger.i(String
					.format("Memory usage java : vm heap size: %d KB, allocated: %d KB, limit: %d KB",
							MemoryMonitor.getTotalMemory() >> 10,
							MemoryMonitor.getAllocatedMemory() >> 10,
							MemoryMonitor.getHeapSizeLimit() >> 10));
			AnySignLogger.i(String
					.format("Memory usage native : native heap allocated: %d KB, free: %d KB",
							MemoryMonitor.getNativeHeapAllocatedSize() >> 10,
							MemoryMonitor.getNativeHeapFreeSize() >> 10));
		}
	}

	/**
	 * Builds the throwable's message, its frames, a "Caused by:" label and then the cause's
	 * message and frames. It logs the result at error level and saves it to CRASH_PATH, passing
	 * the safe flag on to FileManager unchanged.
	 */
	public static final void saveExceptionInfo(Throwable ex, boolean safe) {
		// Appending "" turns a null message into the text "null" instead of failing.
		String mesage = ex.getMessage() + "";
		StackTraceElement[] traces = ex.getStackTrace();
		Throwable cause = ex.getCause();

		for (StackTraceElement trace : traces) {
			mesage += "at:" + trace.getClassName() + "."
					+ trace.getMethodName() + "(" + trace.getFileName()
					+ ":" + trace.getLineNumber() + ")" + "\n";
		}
		mesage += "Caused by:";

		if (null != cause) {
			mesage += ex.getCause().getMessage() + "\n";
			traces = cause.getStackTrace();
			for (StackTraceElement trace : traces) {
				mesage += "at:" + trace.getClassName() + "."
						+ trace.getMethodName() + "(" + trace.getFileName()
						+ ":" + trace.getLineNumber() + ")" + "\n";
			}
		} else
			mesage += "null pointer exception";

		AnySignLogger.e(mesage);
		FileManager.saveStringToDefaultSdPath(mesage, CrashHandler.CRASH_PATH,
				safe);
	}

	public static final void saveLog(String msg, boolean safe) {
		Date date = new Date();
		String name = getClsAndLineStr();
		// When a location is found it becomes a colon plus the class:line text right-aligned in 30
		// characters. The entry then reads: the GMT date, that field, a tab-colon-tab separator
		// and the message.
		if (null != name)
			name = String.format(":%30s", name);

		String logMessage = date.toGMTString()
				+ ((null == name) ? "" : name + "\t:\t") + msg;

		FileManager.saveStringToDefaultSdPath(logMessage, CrashHandler.LOG_PATH,
				safe);
	}

	public static final void saveLogIfDebug(String msg, boolean safe) {
		if (debug)
			saveLog(msg, safe);
	}

	public static final void v(String msg) {
		if (debug)
			Log.v(TAG, msg);
	}

	public static final void w(String msg) {
		if (debug)
			Log.w(TAG, msg);
	}

	public static final void w_full(String msg) {
		if (debug)
			Log.w(TAG, getFullTraceMsg(msg));
	}

	public static final void d(Exception e, String msg) {
		if (debug)
			Log.d(TAG, msg);
	}

	/**
	 * The prefix comes from the first frame of e's stack, giving "Class.method():line :msg".
	 */
	public static final void e(Exception e, String msg) {
		if (debug) {
			StackTraceElement trace = e.getStackTrace()[0];
			String className = trace.getClassName();
			Log.e(AnySignLogger.TAG,
					className + "." + trace.getMethodName() + "():"
							+ trace.getLineNumber() + " :" + msg);
		}
	}

	public static final void i(Exception e, String msg) {
		if (debug)
			Log.i(TAG, msg);
	}

	public static final void v(Exception e, String msg) {
		if (debug)
			Log.v(TAG, msg);
	}

	public static final void w(Exception e, String msg) {
		if (debug)
			Log.w(TAG, msg);
	}

}
