/*
 * Writes every line under one fixed tag; w and e put the caller's tag in front of the message. w
 * and d read the switch from shared preferences on each call, so turning it on or off takes effect
 * on the next log line.
 */
package com.evvenia.gup.utils;

import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

/**
 * gup 日志，tag 为 giant。w/d 只在日志开关打开时输出（调试模式下 ZTLibGiant 把开关写入sp），e 总是输出
 */
public class GLog {
    private static final String TAG = "giant";
    private static final String LOG_ALL = "giant_log_all";

    /**
     * @return 日志开关在sp中的key
     */
    public static String getLogAll() {
        return LOG_ALL;
    }

    private static boolean isLogAll() {
        // Any exception while reading the switch counts as off, so w and d never throw from here.
        try {
            return ZTSharedPrefs.getBoolean(IZTLibBase.getInstance().getContext(), LOG_ALL);
        } catch (Exception e) {
            return false;
        }
    }

    public static void w(String tag, String msg) {
        if (isLogAll()) {
            Log.w(TAG, tag + " : " + msg);
        }
    }

    public static void d(String msg) {
        if (isLogAll()) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        // Errors skip the switch check and are always written.
        Log.e(TAG, tag + " : " + msg);
    }
}
