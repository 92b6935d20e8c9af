/*
 * Checks a string against the mobile number pattern; null gives false.
 */
package com.galravo.base.util;

import java.util.regex.Pattern;

public class StPhoneNoUtil {
    /**
     * Mainland mobile numbers: 11 digits, starting with 1 and then 3 to 9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobilePhoneNO(String phoneNo) {
        // matches() must cover the whole string, so a leading space, a country prefix or a twelfth
        // digit all fail.
        return phoneNo != null && MOBILE.matcher(phoneNo).matches();
    }
}
