/*
 * Saves the passport account after each kind of login and sends the result on. Visitor,
 * password/phone and auto/switch logins each parse the response through saveAccount. saveAccount
 * writes the database, preferences and a local file and returns null on any failure. loginCode
 * then picks the status passed to GiantSdkApi. saveAccountIntoSP and saveAccountIntoSPNull handle
 * the same six preference keys, so keep them in step. gotoWebviewAc builds the web page intent
 * from those preferences plus live SDK state.
 */
package com.evvenia.gup.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.ui.GiantWebViewActivity;
import com.evvenia.gup.utils.GLog;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 帐号保存、页面跳转等公共方法
 */
public class GiantUtil {

    /**
     * 打开用户中心等网页，webType 见 GiantWebViewActivity.getLoadURL
     */
    public static void gotoWebviewAc(Activity activity, String account, int webType, String authCode, GiantInvocation invocation) {
        // Uid and mobile are read from preferences at call time, so they reflect the last
        // saveAccountIntoSP, not the account argument.
        Intent intent = new Intent(activity, GiantWebViewActivity.class);
        intent.putExtra(GiantConsts.WebViewUrl.WEB_TYPE, webType);
        intent.putExtra(GiantConsts.WebViewUrl.WEB_ACCOUNT, account);
        intent.putExtra(GiantConsts.WebViewUrl.WEB_AUTHCODE, authCode);
        intent.putExtra(GiantConsts.WebViewUrl.WEB_UID, ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_UID));
        intent.putExtra(GiantConsts.WebViewUrl.WEB_PHONENUM, ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_MOBILE));
        intent.putExtra(GiantConsts.WebViewUrl.WEB_CLIENTINFO, GiantRequest.getClientInfo());
        // 登录方式 1 普通登录，25 扫码登录（ZTLibGiant 写入）
        intent.putExtra(GiantConsts.WebViewUrl.WEB_LOGIN_TYPE, String.valueOf(ZTSharedPrefs.getInt(activity, GiantConsts.GIANT_USER_LOGIN_WAYS)));
        // The invocation enum travels as a Serializable extra.
        intent.putExtra(GiantConsts.WebViewUrl.GIANT_INVACATION_INFO, invocation);
        intent.putExtra(ZTBaseWebActivity.WEB_GAMEID, IZTLibBase.getUserInfo().get("game_id"));
        intent.putExtra(ZTBaseWebActivity.WEB_ISLANDSCAPE, IZTLibBase.getInstance().isLandscape());
        activity.startActivity(intent);
    }

    /**
     * 保存当前帐号
     */
    public static void saveAccountIntoSP(Activity activity, AccountBean bean) {
        // Every login path reaches this through saveAccount, so these keys always hold the most
        // recently parsed account.
        ZTSharedPrefs.putPair(activity, GiantConsts.UserInfo.GIANT_USER_UID, bean.getUid());
        ZTSharedPrefs.putPair(activity, GiantConsts.UserInfo.GIANT_USER_ACCOUNT, bean.getAccount());
        ZTSharedPrefs.putPair(activity, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME, bean.getView_name());
        ZTSharedPrefs.putPair(activity, GiantConsts.UserInfo.GIANT_USER_MOBILE, bean.getMobile());
        ZTSharedPrefs.putPair(activity, GiantConsts.UserInfo.GIANT_USER_LEVEL, bean.getLevel());
        // IZTLibBase 支付参数中的帐号
        ZTSharedPrefs.putPair(activity, "account", bean.getAccount());
    }

    /**
     * 清除当前帐号
     */
    public static void saveAccountIntoSPNull(Activity activity) {
        // This removes exactly the keys saveAccountIntoSP writes; a key added there needs a
        // matching delete here.
        ZTSharedPrefs.deleteValue(activity, GiantConsts.UserInfo.GIANT_USER_UID);
        ZTSharedPrefs.deleteValue(activity, GiantConsts.UserInfo.GIANT_USER_ACCOUNT);
        ZTSharedPrefs.deleteValue(activity, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME);
        ZTSharedPrefs.deleteValue(activity, GiantConsts.UserInfo.GIANT_USER_MOBILE);
        ZTSharedPrefs.deleteValue(activity, GiantConsts.UserInfo.GIANT_USER_LEVEL);
        ZTSharedPrefs.deleteValue(activity, "account");
    }

    /**
     * The SDK's device id is preferred, and the system ANDROID_ID is used only when that id is
     * null or empty.
     */
    public static String getDeviceId(Context context) {
        String deviceId = ZTDeviceInfo.getInstance().getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    public static String replaceUrlUID(String url, String uid) {
        // Every occurrence of the literal {:uid} is replaced, so "/u/{:uid}/info" with uid "42"
        // gives "/u/42/info". A null uid throws NullPointerException.
        return url.replace("{:uid}", uid);
    }

    /**
     * 游客登录成功：另存游客帐号，下次游客登录用它
     */
    public static void vistorLoginOK(GiantInvocation invocation, Context context, JSONObject json, String authCode) {
        // The cast sits outside any try block, so a context that is not an Activity throws
        // ClassCastException before anything is saved.
        Activity activity = (Activity) context;
        AccountBean bean = saveAccount(invocation, activity, json, authCode);
        // The visitor record is kept only when parsing succeeded. With a null bean,
        // onLoginComplete still runs, carrying LOGIN_FAILE.
        if (bean != null) {
            // 游客帐号 {"uid","account"}，下次游客登录作为 account 发送
            Map<String, String> map = new HashMap<>();
            map.put("uid", bean.getUid());
            map.put("account", bean.getAccount());
            // The result is a two-key JSON object. It goes both to preferences and to a file, so
            // either copy can supply the next visitor login.
            String visitor = new JSONObject(map).toString();
            ZTSharedPrefs.putPair(activity, GiantConsts.GIANT_VISITOR_LOGIN_INFO, visitor);
            GiantAccountUtil.saveVisitorToFile(activity, visitor);
        }
        GiantSdkApi.getInstance().onLoginComplete(invocation, activity,
                loginCode(bean, GiantSdkApi.GiantApiStatus.LOGIN_SUCCESS, GiantSdkApi.GiantApiStatus.LOGIN_FAILE), bean);
    }

    /**
     * 帐号密码、手机注册登录成功
     */
    public static void loginSuccessData(GiantInvocation invocation, Activity activity, JSONObject json, String authCode) {
        AccountBean bean = saveAccount(invocation, activity, json, authCode);
        // This reports through onLoginComplete with the plain login codes, while
        // loginAutoOrSwitchData uses onSwitchComplete with the switch codes.
        GiantSdkApi.getInstance().onLoginComplete(invocation, activity,
                loginCode(bean, GiantSdkApi.GiantApiStatus.LOGIN_SUCCESS, GiantSdkApi.GiantApiStatus.LOGIN_FAILE), bean);
    }

    /**
     * 授权码自动登录、切换帐号、第三方登录成功
     */
    public static void loginAutoOrSwitchData(GiantInvocation invocation, Activity activity, JSONObject json, String authCode) {
        AccountBean bean = saveAccount(invocation, activity, json, authCode);
        // This same route serves auth-code login from GiantRequestApi, so a reconnect is reported
        // as a switch.
        GiantSdkApi.getInstance().onSwitchComplete(invocation, activity,
                loginCode(bean, GiantSdkApi.GiantApiStatus.SWITCH_LOGIN_SUCCESS, GiantSdkApi.GiantApiStatus.SWITCH_LOGIN_FAILE), bean);
    }

    /**
     * 通行证已带回渠道帐号时直接使用，否则走渠道登录转换；帐号解析失败为 failCode
     */
    private static int loginCode(AccountBean bean, int successCode, int failCode) {
        // For example, loginCode(null, S, F) returns F. A bean whose channel_info is set returns
        // LOGIN_SWITCH_CHANNEL_INFO whichever pair was passed, and any other bean returns S.
        if (bean == null) {
            return failCode;
        }
        return bean.getChannel_info() != null ? GiantSdkApi.GiantApiStatus.LOGIN_SWITCH_CHANNEL_INFO : successCode;
    }

    /**
     * 解析通行证返回的帐号，存入数据库、sp和本地文件；解析失败返回null
     */
    private static AccountBean saveAccount(GiantInvocation invocation, Activity activity, JSONObject json, String authCode) {
        try {
            // A null or malformed JSON throws here and is caught below. The catch also covers the
            // database and file writes, so a storage failure also returns null.
            AccountBean bean = new Gson().fromJson(json.toString(), AccountBean.class);
            // The auth code and invocation come from the caller, not the server JSON, and
            // overwrite anything Gson parsed into them.
            bean.setAuthCode(authCode);
            bean.setInvocation(invocation);
            DBManager.getInstance(activity).addList(Collections.singletonList(bean));
            saveAccountIntoSP(activity, bean);
            // This runs after both the database insert and the preference write have finished.
            GiantAccountUtil.readDBDateToFile(activity);
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            GLog.e("saveAccount", "帐号解析异常 : " + e.toString());
            return null;
        }
    }
}
