/*
 * Null-tolerant string helpers: isEmpty treats null and zero length alike, and getUnNullString
 * turns null into an empty string.
 */
package com.quadania.mobileappsdk.utils;

public final class StringUtils {

    private StringUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * null 转为 ""。
     */
    public static String getUnNullString(String s) {
        return s == null ? "" : s;
    }
}
