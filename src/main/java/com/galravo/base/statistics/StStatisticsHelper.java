/*
 * Keeps the current account in one static field for the whole process. login overwrites it, and
 * logout logs it and then clears it, so a second login without a logout replaces the first.
 */
package com.galravo.base.statistics;

import com.galravo.base.log.CLog;

/**
 * Marks the account that usage is counted for: set at login, cleared at logout.
 */
public class StStatisticsHelper {
    private static String account;

    public static void login(String userName) {
        account = userName;
        CLog.e("statistics login: " + userName);
    }

    public static void logout() {
        CLog.e("statistics logout: " + account);
        account = null;
    }
}
