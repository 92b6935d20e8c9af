/*
 * Static record of activities reported as missing from the manifest; until a list is set,
 * hasActivity answers true for every name.
 */
package cn.org.bjca.anysign.android.api.config;

import java.util.ArrayList;

/**
 * 清单中未声明的界面列表
 */
public class ActivityList {

    private static ArrayList<String> unsupported;

    public static void setUnsupportedList(ArrayList<String> list) {
        unsupported = list;
    }

    public static boolean hasActivity(String activity) {
        return unsupported == null || !unsupported.contains(activity);
    }
}
