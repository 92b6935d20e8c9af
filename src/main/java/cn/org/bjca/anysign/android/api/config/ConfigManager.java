/*
 * A process-wide singleton that holds a Context. It converts between dp, pixels and points using
 * the display metrics, and it compares the permissions and activities the SDK requires with those
 * in the host app's package info. The first getInstance call must pass a non-null context, and
 * later calls swap in any non-null context they are given. After recycle nulls the context, the
 * conversion and lookup methods throw NullPointerException until setContext supplies a new one.
 */
package cn.org.bjca.anysign.android.api.config;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 开发包运行环境配置：屏幕尺寸换算、清单中声明的权限与界面
 */
public class ConfigManager {

	/* 开发包需要的权限 */
	private static final String[] REQUIRED_PERMISSIONS = {
			Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/* 开发包需要在清单中声明的界面 */
	private static final String[] REQUIRED_ACTIVITIES = {
			"cn.org.bjca.anysign.android.api.core.SignatureActivity",
			"cn.org.bjca.anysign.android.api.core.CommentActivity",
			"cn.org.bjca.anysign.android.api.plugin.CameraActivity" };

	private static ConfigManager instance;

	private Context context;

	private ConfigManager(Context context) {
		this.context = context;
	}

	/**
	 * The method is synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized ConfigManager getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigManager(context);
		} else if (context != null) {
			instance.context = context;
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setBitmapBuffer(Bitmap bitmap) {
	}

	public void setHintSerial(String serial) {
	}

	public void clearBuffer() {
	}

	/**
	 * Only the context is dropped; the singleton itself stays and can be given a new context.
	 */
	public void recycle() {
		clearBuffer();
		context = null;
	}

	private DisplayMetrics metrics() {
		return context.getResources().getDisplayMetrics();
	}

	public float getDpToPixalRatio() {
		return metrics().density;
	}

	public int getFlexablePxSize(int dp) {
		// Example: 48 dp at density 2.0 gives 96 px.
		return Math.round(dp * metrics().density);
	}

	public int pixelToDp(int px) {
		// Example: 97 px at density 2.0 is 48.5, which rounds to 49 dp.
		return Math.round(px / metrics().density);
	}

	public int pixelToPt(int px) {
		// There are 72 points per inch, so 320 px at an xdpi of 320 is one inch, or 72 pt.
		return Math.round(px * 72f / metrics().xdpi);
	}

	/**
	 * 开发包需要但清单中没有申请的权限
	 */
	public ArrayList<String> getUnsupportedPermissions() {
		// The list is copied into an ArrayList because the fixed-size Arrays.asList view would
		// throw on removeAll.
		ArrayList<String> missing = new ArrayList<String>(Arrays.asList(REQUIRED_PERMISSIONS));
		PackageInfo info = packageInfo(PackageManager.GET_PERMISSIONS);
		// If the package lookup fails or the app requests nothing, every required permission is
		// reported as missing.
		if (info != null && info.requestedPermissions != null) {
			missing.removeAll(Arrays.asList(info.requestedPermissions));
		}
		return missing;
	}

	/**
	 * 开发包需要但清单中没有声明的界面
	 */
	public ArrayList<String> getUndeclaredActivities() {
		ArrayList<String> missing = new ArrayList<String>(Arrays.asList(REQUIRED_ACTIVITIES));
		PackageInfo info = packageInfo(PackageManager.GET_ACTIVITIES);
		if (info != null && info.activities != null) {
			// ActivityInfo.name holds the fully qualified class name, which is the form used in
			// REQUIRED_ACTIVITIES.
			List<String> declared = new ArrayList<String>();
			for (ActivityInfo activity : info.activities) {
				declared.add(activity.name);
			}
			missing.removeAll(declared);
		}
		return missing;
	}

	private PackageInfo packageInfo(int flags) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
		} catch (PackageManager.NameNotFoundException e) {
			// Returning null makes both callers report every required entry as missing.
			return null;
		}
	}
}
