/*
 * Static helpers that store and read one token under a fixed preference key through
 * StSharedPreferenceUtil; the class keeps no state of its own.
 */
package com.galravo.base.business.token;

import android.content.Context;

import com.galravo.base.util.StSharedPreferenceUtil;

/**
 * Keeps the session token of the logged-in user across starts. An empty token means logged out.
 */
public class StTokenManager {
    /**
     * Changing the key would leave tokens stored under the old key unread.
     */
    private static final String TOKEN_KEY = "sdkToken";

    /**
     * Stores the token; null clears it.
     */
    public static void init(Context context, String token) {
        StSharedPreferenceUtil.getInstance(context).setString(TOKEN_KEY, token);
    }

    /**
     * The stored token, or "" when none is stored.
     */
    public static String getSdkToken(Context context) {
        return StSharedPreferenceUtil.getInstance(context).getString(TOKEN_KEY, "");
    }
}
