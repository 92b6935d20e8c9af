/*
 * Reads screen size and density from the resources of the latest application context passed to
 * getInstance.
 */
package cn.org.bjca.anysign.config;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 手写界面的屏幕尺寸
 */
public class BJCAAnySignConfigManager {

	private static BJCAAnySignConfigManager instance;

	private Context context;

	public static synchronized BJCAAnySignConfigManager getInstance(Context context) {
		if (instance == null) {
			instance = new BJCAAnySignConfigManager();
		}
		// The application context is stored rather than the caller's, so the singleton never holds
		// an Activity.
		instance.context = context.getApplicationContext();
		return instance;
	}

	private DisplayMetrics metrics() {
		return context.getResources().getDisplayMetrics();
	}

	public int getScreenWidthPixals() {
		return metrics().widthPixels;
	}

	public int getScreenHeightPixals() {
		return metrics().heightPixels;
	}

	/**
	 * dp 换算为像素
	 */
	public int getFitPxSize(int dp) {
		// At density 2.75, 10 dp gives 27.5, which rounds to 28 pixels.
		return Math.round(dp * metrics().density);
	}
}
