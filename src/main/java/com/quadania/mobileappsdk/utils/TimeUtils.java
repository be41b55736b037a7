/*
 * Parses a date string with the caller's DateFormat and turns every parse failure, including null
 * input, into a null result.
 */
package com.quadania.mobileappsdk.utils;

import java.text.DateFormat;
import java.util.Date;

public final class TimeUtils {

    private TimeUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 解析失败（含 null 或空串）返回 null。
     */
    public static Date string2Date(String time, DateFormat format) {
        try {
            return format.parse(time);
        } catch (Exception e) {
            return null;
        }
    }
}
