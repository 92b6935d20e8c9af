/*
 * Writes error-level messages to the Android log under one fixed tag.
 */
package com.galravo.base.log;

import android.util.Log;

public class CLog {
    private static final String TAG = "CLog";

    public static void e(String msg) {
        // A null message is logged as the text null.
        Log.e(TAG, String.valueOf(msg));
    }
}
