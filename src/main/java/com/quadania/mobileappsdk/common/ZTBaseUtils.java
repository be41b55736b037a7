package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.quadania.mobileappsdk.utils.Utils;

/**
 * 基础功能入口；加 QQ 群、论坛、外挂检测需要渠道能力，本 SDK 不支持，只记录日志并返回 false
 */
public class ZTBaseUtils {
    private static final String TAG = "giant";

    public static void startup(String appId, Activity activity) {
        Log.d(TAG, "startup appId=" + appId);
    }

    public static boolean isHasJoinQQGroup(String gameId, int platform) {
        Log.d(TAG, "isHasJoinQQGroup not supported, gameId=" + gameId + ", platform=" + platform);
        return false;
    }

    public static boolean joinQQGroup(Activity activity) {
        Log.d(TAG, "joinQQGroup not supported");
        return false;
    }

    public static boolean openBBSZTGame(Activity activity, String gameId, String channelId, boolean logined) {
        Log.d(TAG, "openBBSZTGame not supported, gameId=" + gameId + ", channelId=" + channelId + ", logined=" + logined);
        return false;
    }

    public static boolean isHasWaiGua(Activity activity, String gameId, int platform) {
        Log.d(TAG, "isHasWaiGua not supported, gameId=" + gameId + ", platform=" + platform);
        return false;
    }

    /**
     * 取消指定 id 的通知
     */
    public static void cancelNotification(int id) {
        NotificationManager nm = (NotificationManager) Utils.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
    }
}
