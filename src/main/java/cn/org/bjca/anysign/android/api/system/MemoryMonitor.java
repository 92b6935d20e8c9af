/*
 * Reports Java heap and native heap figures in bytes, read fresh from Runtime and Debug on each
 * call.
 */
package cn.org.bjca.anysign.android.api.system;

import android.os.Debug;

/**
 * 内存使用情况（字节）
 */
public class MemoryMonitor {

	public static long getTotalMemory() {
		return Runtime.getRuntime().totalMemory();
	}

	public static long getAllocatedMemory() {
		// Used heap is total minus free; for example, 64 MB total with 20 MB free gives 44 MB.
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}

	public static long getHeapSizeLimit() {
		return Runtime.getRuntime().maxMemory();
	}

	public static long getNativeHeapAllocatedSize() {
		return Debug.getNativeHeapAllocatedSize();
	}

	public static long getNativeHeapFreeSize() {
		return Debug.getNativeHeapFreeSize();
	}
}
