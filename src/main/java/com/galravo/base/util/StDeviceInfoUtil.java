/*
 * Converts dp to whole pixels, rounding to the nearest: 10 dp at density 2.75 gives 27.5 + 0.5,
 * which truncates to 28.
 */
package com.galravo.base.util;

import android.content.Context;

public class StDeviceInfoUtil {
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
