/*
 * Checks connectivity with the application context from Utils.getApp(), so callers need no Context
 * of their own.
 */
package com.quadania.mobileappsdk.utils;

import com.quadania.mobileappsdk.http.httpservice.utils.ZTNet;

public final class NetworkUtils {

    private NetworkUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 当前是否有已连接的活动网络。
     */
    public static boolean isConnected() {
        return ZTNet.isOnline(Utils.getApp());
    }
}
