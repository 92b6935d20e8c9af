/*
 * Returns the display height in pixels as the context's resources report it.
 */
package com.galravo.base.util;

import android.content.Context;

public class StScreenUtil {
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
