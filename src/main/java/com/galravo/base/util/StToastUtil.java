/*
 * Shows a short toast through the application context, so the toast keeps no reference to the
 * activity passed in.
 */
package com.galravo.base.util;

import android.content.Context;
import android.widget.Toast;

public class StToastUtil {
    public static void showShort(Context context, CharSequence text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
