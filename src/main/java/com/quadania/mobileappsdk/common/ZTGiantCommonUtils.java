/*
 * Debug-gated logging and toasts that any thread can request. ZTLog checks IZTLibBase's current
 * instance on every call, so logs stay silent until that instance exists and reports debug mode.
 * ZTToast goes through ZTHandler, so callers on background threads need not switch threads
 * themselves.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.quadania.mobileappsdk.http.httpservice.ZTHandler;

public class ZTGiantCommonUtils {

    /**
     * 日志只在调试模式（enableDebugMode 或 config.log）下输出
     */
    public static class ZTLog {
        private static boolean isDebug() {
            IZTLibBase lib = IZTLibBase.mInstanceLib;
            // A null instance means the library is not initialised yet, which counts as not
            // debugging.
            return lib != null && lib.getDebugMode();
        }

        public static void out(String tag, String msg) {
            if (isDebug()) Log.d(tag, msg);
        }

        public static void i(String tag, String msg) {
            if (isDebug()) Log.i(tag, msg);
        }

        public static void d(String tag, String msg) {
            if (isDebug()) Log.d(tag, msg);
        }

        /**
         * Uses the default tag "giant", the same tag as the SDK's other log helpers.
         */
        public static void d(String msg) {
            d("giant", msg);
        }
    }

    public static class ZTToast {
        /**
         * 可在任意线程调用，非主线程时切到主线程显示
         */
        public static void showShort(final Context context, final String msg) {
            ZTHandler.getMain().execute(new Runnable() {
                @Override
                public void run() {
                    // The runnable holds the given context until it runs on the main thread.
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
