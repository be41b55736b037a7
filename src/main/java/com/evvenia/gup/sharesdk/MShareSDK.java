/*
 * Offers a process-wide entry point for third-party login and share. initSdk stores the
 * application context and starts the platform thread. doLogin and doShare then look a platform up
 * by name through MPlatformReflect and keep it in mPlatform, the current platform that
 * getPlatformId, getVersion, logout and MPlatform's handler all read. Every lookup overwrites
 * mPlatform, even with null, so those readers follow the most recent login or share.
 */
package com.evvenia.gup.sharesdk;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

import org.json.JSONObject;

public class MShareSDK {
    private MPlatform mPlatform;
    private Context mContext;


    public static MShareSDK getInstance() {
        return MShareSDK.SingletonHolder.INSTANCE;
    }

    /**
     * 初始化,app启动时调用,建议application里面调用
     *
     * @param context context
     */
    public static void initSdk(Context context) {
        // Stored before the thread starts: MPlatformHandlImpl.getXmlData reads it through
        // getContext and returns false when it is null.
        MShareSDK.getInstance().mContext = context;
        MPlatformReflect.startPlatformHandlThread();
    }

    /**
     * 登录
     *
     * @param activity    Activity
     * @param platName    类型,不可为null,请强制检查retCode信息,SDK方法不处理参数类型
     * @param callback    回调
     */
    public void doLogin(Activity activity, @NonNull String platName, MShareSDKCallback callback) {
        // An unknown name leaves mPlatform null, so after the early return getPlatformId gives 0,
        // getVersion gives an empty string and the callback is never called.
        mPlatform = MPlatformReflect.getMPlatform(platName);

        if (mPlatform == null) {
            GiantSDKLog.getInstance().w("Please configure the platform");
            return;
        }

        mPlatform.doLogin(activity, callback);
    }

    /**
     * 分享
     *
     * @param activity A Activity
     * @param platName 类型,不可为null,请强制检查retCode信息,SDK方法不处理参数类型
     * @param params   分享参数,请参考 {@link GAShareParams}
     * @param type     分享类型
     */
    public void doShare(Activity activity, @NonNull String platName, GAShareParams params, int type) {
        // 设置sort权重
        mPlatform = MPlatformReflect.getMPlatform(platName);

        if (mPlatform == null) {
            GiantSDKLog.getInstance().d("Please configure the platform");
            return;
        }

        if (mPlatform.getMarsCallback() != null) {
            // Clears a callback left from an earlier login; MPlatform's handler drops messages
            // while no callback is set, and this method passes null as the share callback.
            mPlatform.setMarsCallback(null);
        }
        //参数检查
        if (mPlatform.checkArgs(params)) {
            // 检查通过,执行分享相关逻辑
            try {
                // A tracking failure of any kind is logged and does not stop the share.
                String gid = IZTLibBase.getUserInfo().get("game_id");
                JSONObject eventData = new JSONObject();
                eventData.put("type", type);
                eventData.put("platName", platName);
                eventData.put("shareParams", params.toString());
                // db打点
                IZTLibBase.getInstance().onGAEvent(gid, "pt.3001", eventData.toString(), 0, true);
            } catch (Exception e) {
                Log.e("giant", "MShareSDK doShare 埋点异常");
                e.printStackTrace();
            }
            mPlatform.doShare(activity, params, type, null);
        } else {
            GiantSDKLog.getInstance().d("checkArgs fail, Please checkArgs");
        }
    }

    /**
     * 获取平台ID
     */
    public int getPlatformId() {
        if (mPlatform != null) {
            return mPlatform.getPlatformId();
        } else {
            GiantSDKLog.getInstance().d("Please specify the platform");
            return 0;
        }
    }

    /**
     * 获取平台sdk版本环境
     */
    public String getVersion() {
        if (mPlatform != null) {
            return mPlatform.getVersion();
        } else {
            GiantSDKLog.getInstance().d("Please specify the platform");
            return "";
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * debug模式,开启日志打印
     */
    public void setMarsDebug() {
        GiantSDKLog.getInstance().setDebug(true);
    }

    /**
     * 注销登录
     */
    public void logout() {
        if (mPlatform != null) {
            mPlatform.logout();
        } else {
            GiantSDKLog.getInstance().d("Please specify the platform");
        }
    }

    public MPlatform getmPlatform() {
        return mPlatform;
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and class
     * initialization makes that creation happen once across threads.
     */
    private static class SingletonHolder {
        private static MShareSDK INSTANCE = new MShareSDK();
    }
}
