/*
 * Entry points for basic features. Apart from cancelling a notification, every method only writes
 * a debug log under the tag "giant" and does nothing else. Callers get no result or callback from
 * them.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.quadania.mobileappsdk.utils.Utils;

/**
 * 基础功能入口；加 QQ 群、论坛、外挂检测需要渠道能力，本 SDK 不支持，只记录日志
 */
public class ZTBaseUtils {
    private static final String TAG = "giant";

    /**
     * Only logs the appId. The activity argument is not used.
     */
    public static void startup(String appId, Activity activity) {
        Log.d(TAG, "startup appId=" + appId);
    }

    public static void isHasJoinQQGroup(String gameId, int platform) {
        Log.d(TAG, "isHasJoinQQGroup not supported, gameId=" + gameId + ", platform=" + platform);
    }

    public static void joinQQGroup(Activity activity) {
        Log.d(TAG, "joinQQGroup not supported");
    }

    public static void openBBSZTGame(Activity activity, String gameId, String channelId, boolean logined) {
        Log.d(TAG, "openBBSZTGame not supported, gameId=" + gameId + ", channelId=" + channelId + ", logined=" + logined);
    }

    public static void isHasWaiGua(Activity activity, String gameId, int platform) {
        Log.d(TAG, "isHasWaiGua not supported, gameId=" + gameId + ", platform=" + platform);
    }

    /**
     * 取消指定 id 的通知
     */
    public static void cancelNotification(int id) {
        // Uses the application from Utils.getApp rather than an activity, so it can be called
        // without a screen but needs Utils initialised first.
        NotificationManager nm = (NotificationManager) Utils.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
    }
}
