/*
 * Wraps one private preference file. getInstance builds a new wrapper each time, and it holds only
 * the application context, so no activity is kept alive through it. Writes go through apply, which
 * updates memory at once and the disk later.
 */
package com.galravo.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference file. Setting null removes the key.
 */
public class StSharedPreferenceUtil {
    private static final String FILE_NAME = "st_base";

    private final SharedPreferences preferences;

    private StSharedPreferenceUtil(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A view of the preference file of the context's application; the platform keeps the file's
     * values in memory, so nothing is cached here.
     */
    public static StSharedPreferenceUtil getInstance(Context context) {
        return new StSharedPreferenceUtil(context);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        if (value == null) {
            // Removing the key rather than storing null means a later getString returns the
            // caller's default.
            preferences.edit().remove(key).apply();
        } else {
            // apply returns before the disk write, but a read right after it already sees the new
            // value.
            preferences.edit().putString(key, value).apply();
        }
    }
}
