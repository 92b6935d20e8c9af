/*
 * Reads the app's own version name from the package manager.
 */
package com.galravo.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class StAppUtil {
    /**
     * The app's versionName, or "" when it cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            // Flag 0 asks for no extra package data. versionName itself is null when the manifest
            // sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
