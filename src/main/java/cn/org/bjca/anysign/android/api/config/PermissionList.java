/*
 * Static record of permissions reported as missing; a null list means none were recorded, so
 * hasPermission answers true.
 */
package cn.org.bjca.anysign.android.api.config;

import java.util.ArrayList;

/**
 * 清单中缺少的权限列表
 */
public class PermissionList {

	private static ArrayList<String> unsupported;

	public static void setUnsupportedList(ArrayList<String> list) {
		unsupported = list;
	}

	public static boolean hasPermission(String permission) {
		return unsupported == null || !unsupported.contains(permission);
	}
}
