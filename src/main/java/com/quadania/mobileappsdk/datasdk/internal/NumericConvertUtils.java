/*
 * Turns hexadecimal identifiers into base-36 strings. Input that is empty, or not purely
 * hexadecimal once the separators are removed, is returned unchanged.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.text.TextUtils;

import java.math.BigInteger;

/**
 * 进制转换：GP 包不上报原始的设备标识（MAC、IMEI、android_id），改报转换后的值。
 */
public final class NumericConvertUtils {

    private NumericConvertUtils() {
    }

    /**
     * 去掉分隔符（: -）后按十六进制数读入，转成 36 进制大写串；不是十六进制数（如 "null"）时原样返回。
     */
    public static String getConvertStr(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        String hex = str.replaceAll("[:\\-]", "");
        // BigInteger drops leading zeros, so "00FF" and "FF" both give "73".
        if (!hex.matches("[0-9a-fA-F]+")) {
            return str;
        }
        // Example: "0A:1B" becomes "0A1B", which is 2587 in decimal, and 2587 = 1·36² + 35·36 + 31
        // gives "1ZV".
        return new BigInteger(hex, 16).toString(36).toUpperCase();
    }
}
