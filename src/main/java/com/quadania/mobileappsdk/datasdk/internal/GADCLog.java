/*
 * Logging helpers for the data SDK under the "giant" tag. They always log, whatever the debug
 * mode, and a null throwable logs the message alone.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.util.Log;

public final class GADCLog {

    private static final String TAG = "giant";

    private GADCLog() {
    }

    public static void w(Throwable e, String msg) {
        Log.w(TAG, msg, e);
    }

    public static void e(Throwable e, String msg) {
        Log.e(TAG, msg, e);
    }
}
