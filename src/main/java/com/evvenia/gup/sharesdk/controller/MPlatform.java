/*
 * Base for each third-party platform: subclasses supply name, id, version, login, share and result
 * handling, while this class keeps the platform's configuration values, its callback and the
 * shared reporting path. Results are posted as Messages to MHandler, with what set to the shared
 * static actionType and arg1 set to the result code. The handler then calls the callback of
 * whatever platform MShareSDK currently holds, not necessarily the one that posted.
 * marsShareSendMessage is the static route that clears that callback, records a tracking event and
 * forwards share results to the host SDK.
 */
package com.evvenia.gup.sharesdk.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import org.json.JSONObject;

/**
 * Mars 第三方操作接口
 */

public abstract class MPlatform {
    protected static String TAG = MPlatform.class.getSimpleName();
    public static final int SHARE_OK = 0;                        // 分享,登录,授权成功
    public static final int SHARE_CANCEL = -1;                    // 取消
    public static final int SHARE_ERROR = -4;
    /**
     * Static, so one value is shared by every platform and is what each send method puts into
     * Message.what; it starts at -1 until something assigns it.
     */
    public static int actionType            = -1;                        // 回调Code
    public static final int SHARE_CALLBACK = 0;                    // 分享回调
    public static final int LOGIN_CALLBACK = 1;                    // 登录回调
    public static final int USERINFO_CALLBACK = 2;
    public static final int FAVORITE_CALLBACK = 3;

    public static final String MARS_ID = "MId";
    public static final String MARS_SORTID = "MSortId";
    public static final String MARS_APPID = "MAppID";
    public static final String MARS_APPID_SHARE = "MAppID_Share";
    public static final String MARS_APPSECRET = "MAppSecret";
    public static final String MARS_APPSECRET_SHARE = "MAppSecret_Share";


    public  int mCallbackType; // 分享回调

    // 回调
    MShareSDKCallback mShareSDKCallback;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs the platform and delivers callbacks on that thread.
     */
    private MHandler mHandler = new MHandler();



    public static class MHandler extends Handler {
        private MHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            int what  = msg.what;
            int retCode  = msg.arg1;
            // obj must be a String or null, otherwise this cast throws.
            String  retMsg = (String) msg.obj;

            GiantSDKLog.getInstance().d("handler消息获取 ：" + retCode + "--->" + msg.toString());
            MShareSDKCallback marscallback = null;
            try {
                // Throws when MShareSDK has no current platform; the exception is caught and the
                // message is then dropped by the null check below.
                marscallback = MShareSDK.getInstance().getmPlatform().getMarsCallback();
            } catch (Exception e) {

                Log.e("giant", "msharesdkcall为null");
            }

            if (marscallback == null) {
                return;
            }

            // Example: sendErrorMsg(SHARE_ERROR) gives arg1 -4 and no obj, so the default branch
            // turns the null message into an empty string and calls onError(actionType, "").
            switch (retCode) {
                case SHARE_OK:
                    marscallback.onSuccess(what, retMsg);
                    break;
                case SHARE_CANCEL:
                    marscallback.onCancel(what, "取消");
                    break;
                default:
                    if (retMsg == null) {
                        retMsg = "";
                    }
                    marscallback.onError(what, retMsg);
                    break;
            }
        }
    }




    private MPlatformValue mPlatformValue = new MPlatformValue();

    /**
     * getMPlatformArray in MPlatformHandlImpl calls this on every listed platform before sorting,
     * so getSortId reads values parsed for this platform's name.
     */
    public void configPlatformValue() {
        mPlatformValue.parseValue(getPlatformName());
    }

    /**
     * 获取平台相关配置
     */
    public String getMarsPlatform(String field) {
        return getMarsPlatform(getPlatformName(), field);
    }

    /**
     * Lets a platform read a field configured under another platform's name.
     */
    public String getMarsPlatform(String platName, String field) {
        return MPlatformReflect.getPlatformData(platName, field);
    }


    /**
     * 获取权重
     *
     * @return
     */
    public int getSortId() {
        return mPlatformValue.getmSortId();
    }

    /**
     * The default accepts any params; MShareSDK.doShare only shares when this returns true.
     */
    public boolean checkArgs(GAShareParams params) {
        return true;
    }

    /**
     * 获取具体配置
     *
     * @return
     */
    public MPlatformValue getmPlatformValue() {
        return mPlatformValue;
    }

    /**
     * 失败统一
     *
     * @param code
     */
    public void sendErrorMsg(int code) {
        // The branch in MHandler depends only on code, so passing SHARE_OK or SHARE_CANCEL here
        // reaches onSuccess or onCancel instead of onError.
        Message msg = new Message();
        msg.what = actionType;
        msg.arg1 = code;
        mHandler.sendMessage(msg);
    }

    public void sendCancelMsg() {
        Message msg = new Message();
        msg.what = actionType;
        // The handler replaces any message with its own fixed cancel text.
        msg.arg1 = SHARE_CANCEL;
        mHandler.sendMessage(msg);
    }

    /**
     * 失败统一
     *
     * @param retCode 错误码
     * @param retMsg  错误消息
     */
    public void sendErrorMsg(int retCode, String retMsg) {
        Message msg = new Message();
        msg.what = actionType;
        msg.arg1 = retCode;
        msg.obj = retMsg;
        mHandler.sendMessage(msg);
    }

    public void sendSuccessMsg(String retMsg) {
        Message msg = new Message();
        msg.what = actionType;
        msg.arg1 = SHARE_OK;
        msg.obj = retMsg;
        mHandler.sendMessage(msg);
    }

    /**
     * 开放给外部的回调
     *
     * @param callback
     */
    public void setMarsCallback(MShareSDKCallback callback) {
        mShareSDKCallback = callback;
    }

    public MShareSDKCallback getMarsCallback() {
        return mShareSDKCallback;
    }

    /**
     * Clearing the callback makes MHandler drop later messages while this is the current platform.
     */
    public void onDestroy() {
        setMarsCallback(null);
    }

    public int getActionType() {
        return actionType;
    }

    /**
     * 第三方回调统一
     *
     * @param ret
     * @param type
     * @param msg
     */
    public static void marsShareSendMessage(int ret, int type, String msg) {
        try {
            // Throws when no platform has been chosen yet; that is swallowed so the tracking and
            // forwarding below still run.
            MShareSDK.getInstance().getmPlatform().onDestroy();
        } catch (Exception e) {

        }


        try {
            // Tracked as pt.3002 with code and message for every action type; a failure here is
            // printed and the forwarding below still happens.
            String gid = IZTLibBase.getUserInfo().get("game_id");
            JSONObject eventData = new JSONObject();
            eventData.put("code", ret);
            eventData.put("msg", msg);
            // db打点
            IZTLibBase.getInstance().onGAEvent(gid, "pt.3002", eventData.toString(), 0, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 回调给游戏使用
        if (type == GAShareType.ACTION_QQ_SHARE) {
            // Only these share actions are forwarded, each with its own fixed "type":
            // ACTION_QQ_SHARE→3, ACTION_QZONE_SHARE→4, ACTION_WX_SHARE→1, ACTION_WXMOMENTS_SHARE→2,
            // ACTION_WB_SHARE→5, ACTION_FB_SHARE→6. Any other action is only tracked.
            ZTMessage mGA = new ZTMessage();
            mGA.errcode = ret;
            mGA.put("type", 3);
            mGA.put("msg", msg);
            // 回调给接入sdk使用
            IZTLibBase.getInstance().sendMessage(82, mGA);
        } else if (type == GAShareType.ACTION_QZONE_SHARE) {
            ZTMessage mGA = new ZTMessage();
            mGA.errcode = ret;
            mGA.put("type", 4);        // 固定类型 4
            mGA.put("msg", msg);

            // 回调给接入sdk使用
            IZTLibBase.getInstance().sendMessage(82, mGA);
        } else if (type == GAShareType.ACTION_WX_SHARE) {
            ZTMessage mGA = new ZTMessage();
            mGA.errcode = ret;
            mGA.put("type", 1);        // 固定类型 1
            mGA.put("msg", msg);

            // 回调给接入sdk使用
            IZTLibBase.getInstance().sendMessage(82, mGA);
        } else if (type == GAShareType.ACTION_WXMOMENTS_SHARE) {
            ZTMessage mGA = new ZTMessage();
            mGA.errcode = ret;
            mGA.put("type", 2);        // 固定类型 2
            mGA.put("msg", msg);

            // 回调给接入sdk使用
            IZTLibBase.getInstance().sendMessage(82, mGA);

        } else if (type == GAShareType.ACTION_WB_SHARE) {
            ZTMessage mGA = new ZTMessage();
            mGA.errcode = ret;
            mGA.put("type", 5);        // 固定类型 5
            mGA.put("msg", msg);

            // 回调给接入sdk使用
            IZTLibBase.getInstance().sendMessage(82, mGA);

        } else if (type == GAShareType.ACTION_FB_SHARE) {
            ZTMessage mGA = new ZTMessage();
            mGA.errcode = ret;
            mGA.put("type", 6);        // 固定类型 6
            mGA.put("msg", msg);

            // 回调给接入sdk使用
            IZTLibBase.getInstance().sendMessage(82, mGA);

        }
    }

    /**
     * getMPlatform in MPlatformHandlImpl matches lookup names against this value with equals.
     */
    abstract public  String getPlatformName();

    abstract public  MPlatform getPlatformType();

    abstract public  int getPlatformId();

    abstract public  String getVersion();

    abstract public void doLogin(Activity activity, MShareSDKCallback callback);

    /**
     * MShareSDK.doShare passes its share type as callbackType and null as callback.
     */
    abstract public void doShare(Activity activity, GAShareParams params, int callbackType, MShareSDKCallback callback);

    abstract public void loginInner(Activity activity);

    abstract public void logout();

    abstract public void shareInner(Activity activity, GAShareParams params, int shareType);

    abstract public void userInner(Object obj);




    abstract public void handleResult(int requestCode, int resultCode, final Intent data);
}
