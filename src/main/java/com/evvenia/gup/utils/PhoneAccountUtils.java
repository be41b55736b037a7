/*
 * Masks an 11-character phone string as first three, four asterisks, last four: "12345678901"
 * becomes "123****8901"; other input returns unchanged.
 */
package com.evvenia.gup.utils;

import android.text.TextUtils;

public final class PhoneAccountUtils {
    /**
     * 获取格式化后的手机号码
     */
    public static String getFormatPhoneNum(String phone) {
        return !TextUtils.isEmpty(phone) && phone.length() == 11 ? phone.substring(0, 3) + "****"
                + phone.substring(phone.length() - 4) : phone;
    }
}
