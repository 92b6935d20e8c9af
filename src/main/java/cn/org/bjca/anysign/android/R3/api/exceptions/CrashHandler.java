/*
 * Uncaught-exception handler that turns a crash into text, logs it at error level through
 * AnySignLogger, writes it to a file and then notifies an optional APPCrashListener. It also
 * defines LOG_PATH and CRASH_PATH, which AnySignLogger uses for its saved logs and exception
 * reports.
 */
package cn.org.bjca.anysign.android.R3.api.exceptions;

import android.os.Environment;

/**
 * 本地错误日志生成handler
 * 
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Both paths are built once, when the class loads, from the external storage directory with an
	 * "AnySign" folder below it.
	 */
	public static final String LOG_PATH = Environment.getExternalStorageDirectory() + "/AnySign/log.txt";
	public static final String CRASH_PATH = Environment.getExternalStorageDirectory() + "/AnySign/lastCrash.txt";
	
	private APPCrashListener mListener;
	
	public interface APPCrashListener {
		public void onAPPCrash();
	}
	
	public APPCrashListener getOnAppCrashListener() {
		return mListener;
	}
	
	public void setOnAppCrashListener(APPCrashListener l) {
		mListener = l;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The text has the same layout as AnySignLogger.saveExceptionInfo: message, frames,
		// "Caused by:", then the cause's message and frames.
		String mesage = ex.getMessage()+"";
		StackTraceElement[] traces = ex.getStackTrace();
		for (StackTraceElement trace : traces) {
			mesage+= "at:"+ trace.getClassName() + "."+ trace.getMethodName() + "(" + trace.getFileName() + ":" + trace.getLineNumber() + ")"+ "\n";
		}
		mesage += "Caused by:";
		if (null != ex.getCause()) {
			mesage += ex.getCause().getMessage() + "\n";
			traces = ex.getCause().getStackTrace();
			for (StackTraceElement trace : traces) {
				mesage += "at:"+ trace.getClassName() + "."+ trace.getMethodName() + "(" + trace.getFileName() + ":" + trace.getLineNumber() + ")"+ "\n";
			}
		} else 
			mesage += "null pointer exception";
		AnySignLogger.e(mesage);
		// Crash text goes to LOG_PATH, not CRASH_PATH. The listener is notified only after the
		// write, and nothing else handles the exception here.
		FileManager.saveStringToPath(mesage, LOG_PATH);
		if (null != mListener)
			mListener.onAPPCrash();
	}

}
