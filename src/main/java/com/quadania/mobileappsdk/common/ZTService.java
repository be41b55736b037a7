/*
 * Static entry points, each taking a map of string parameters, for notch height, notification
 * state, notification cancelling, and calls into ad and payment plugins. The plugins are reached
 * only by reflection on class names, so they need not be linked in. The notch, notification-state
 * and cancel requests answer through IZTLibBase.mInstanceLib.sendMessage with code ZT_SDK_CALLBACK
 * and a ZTMessage whose "type" names the request and whose "msg" holds a JSON result. The other
 * methods return nothing, except isAdReady, which returns a Boolean.
 */
package com.quadania.mobileappsdk.common;

import android.support.annotation.Keep;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.notchtools.core.NotchProperty;
import com.quadania.mobileappsdk.notchtools.core.OnNotchCallBack;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ZTService {

    public static String TAG = "ZTService";

    /**
     * 初始化广告sdk
     */
    public static void initAd(final Map<String, String> data) {
        // The data map is unused; only Exception is caught, and it is logged as the ad SDK being
        // absent.
        try {
            Log.i("ad", "ad");
            ReflectUtils.reflect("com.quadania.mobileappsdk.adplugin.api.GiantAdApi")
                    .method("getInstance")
                    .method("init");
        } catch (Exception e) {
            ZTGiantCommonUtils.ZTLog.d(" no ad sdk.");
        }
    }

    /**
     * 安全区控件方法
     */
    public static void getNotchInfo(final Map<String, String> data) {
        if (IZTLibBase.mInstanceLib.mActivity == null) {
            Log.e(TAG, "mInstanceLib.mActivity null  ");
        } else {
            // The measurement runs on the UI thread, and its result arrives later through the
            // callback, not when run() returns.
            IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final ZTMessage msg = new ZTMessage();
                    msg.errcode = 0;
                    msg.put("type", "notch");
                    final JSONObject jsonObject = new JSONObject();

                    try {
                        // 获取刘海高度
                        ZTNotchTools.getFullScreenTools().fullScreenUseStatus(IZTLibBase.mInstanceLib.mActivity, new OnNotchCallBack() {
                            @Override
                            public void onNotchPropertyCallback(NotchProperty notchProperty) {
                                Log.i(TAG, "notchPro = " + notchProperty.geNotchHeight());
                                // The callback may come after the library instance is gone, in
                                // which case nothing is sent.
                                if (null != IZTLibBase.mInstanceLib) {
                                    try {
                                        jsonObject.put("notchHeight", notchProperty.geNotchHeight());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    msg.put("msg", jsonObject);
                                    IZTLibBase.mInstanceLib.sendMessage(ZT_SDK_CALLBACK, msg);
                                }

                            }
                        });

                    } catch (Throwable e) {
                        e.printStackTrace();
                        // If measuring throws before any callback, the reply still carries errcode
                        // 0 and reports a height of 0.
                        try {
                            jsonObject.put("notchHeight", 0);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }

                        msg.put("msg", jsonObject);
                        if (null != IZTLibBase.mInstanceLib)
                            IZTLibBase.mInstanceLib.sendMessage(ZT_SDK_CALLBACK, msg);
                    }
                }
            });
        }
    }

    /**
     * 判断是否开启通知权限
     */
    public static void isNotificationOpened(final Map<String, String> data) {
        if (IZTLibBase.getInstance().mActivity == null) {
            Log.e(TAG, "mInstanceLib.mActivity null  ");
        } else {
            final ZTMessage msg = new ZTMessage();
            final JSONObject json = new JSONObject();
            try {
                // Requires the activity as a Context; on any failure the reply switches to errcode
                // -1 with IsOpen false.
                boolean isEnabled = NotificationManagerCompat.from(IZTLibBase.getInstance().mActivity).areNotificationsEnabled();
                msg.errcode = 0;
                msg.put("type", "isNotificationOpened");
                json.put("IsOpen", isEnabled);
                msg.put("msg", json);
                IZTLibBase.mInstanceLib.sendMessage(ZT_SDK_CALLBACK, msg);
            } catch (Throwable e) {
                Log.e(TAG, "isNotificationOpened fail");
                msg.errcode = -1;
                try {
                    json.put("IsOpen", false);
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
                msg.put("msg", json);
                if (null != IZTLibBase.mInstanceLib)
                    IZTLibBase.mInstanceLib.sendMessage(ZT_SDK_CALLBACK, msg);
            }
        }
    }

    /**
     * 取消指定的通知
     */
    public static void cancelNotification(final Map<String, String> data) {
        try {
            // MsgId must hold a decimal integer; if it is missing or not numeric (or data is
            // null), the exception is only logged and no callback is sent.
            ZTBaseUtils.cancelNotification(Integer.valueOf(data.get("MsgId")));
            ZTMessage msg = new ZTMessage();
            final JSONObject json = new JSONObject();
            msg.errcode = 0;
            msg.put("type", "cancelNotification");
            json.put("noticeId", Integer.valueOf(data.get("MsgId")));
            msg.put("msg", json);
            IZTLibBase.mInstanceLib.sendMessage(ZT_SDK_CALLBACK, msg);
        } catch (Exception e) {
            Log.e(TAG, "cancelNotification fail");
        }
    }


    public static void getPaidList(final Map<String, String> data) {
        // None of the plugin calls below sits in a try block, so whatever the reflective lookup
        // throws reaches the caller.
        ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk")
                .method("getInstance")
                .method("getPaidList", data);
    }

    public static void getAlreadyPayList(final Map<String, String> data) {
        ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk")
                .method("getInstance")
                .method("getAlreadyPayList", data);
    }

    public static void preloadAds(final Map<String, String> data) {
        Log.i(TAG, "preloadAds: ");
        ReflectUtils.reflect("com.quadania.mobileappsdk.adplugin.api.GiantAdApi")
                .method("getInstance")
                .method("preloadAds", data);

    }

    public static void showAds(final Map<String, String> data) {
        Log.i(TAG, "showAds: ");
        ReflectUtils.reflect("com.quadania.mobileappsdk.adplugin.api.GiantAdApi")
                .method("getInstance")
                .method("showAds", data);

    }

    public static void hideAds(final Map<String, String> data) {
        Log.i(TAG, "hideAds:");
        ReflectUtils.reflect("com.quadania.mobileappsdk.adplugin.api.GiantAdApi")
                .method("getInstance")
                .method("hideAds", data);

    }

    public static Boolean isAdReady(final Map<String, String> data) {
        Log.i(TAG, "isAdReady:");
        Object v = ReflectUtils.reflect("com.quadania.mobileappsdk.adplugin.api.GiantAdApi")
                .method("getInstance")
                .method("isAdReady", data)
                .get();
        // Any result that is not a Boolean, including null, counts as not ready.
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return false;

    }


    /**
     * Message code used for every callback this class sends.
     */
    private static final int ZT_SDK_CALLBACK = 81;

}
