/*
 * Exchanges a passport login for a channel account and announces the finished login to the game.
 * convertAccountLogin posts the passport credentials to the channel login URL. On success the
 * reply is parsed and handed to convertSuccess. Failures and network errors instead send -1
 * through ZTLibGiant.sendGiantMessage. convertSuccess is also public, so it can be called directly
 * with channel data that is already at hand. It writes the account into the in-memory user info
 * and preferences, sends message 1 with errcode 0, then calls GiantSdkApi.onLoginConvertComplete.
 */
package com.evvenia.gup.api;

import android.app.Activity;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.utils.GLog;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.common.ZTUserInfo;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 通行证帐号转换为渠道帐号，完成后通知游戏登录结果（消息1）
 */
public class GiantConvert {

    /**
     * 渠道登录：用通行证的 openid(uid) 和 token 换取渠道帐号
     */
    public static void convertAccountLogin(final Activity activity, final AccountBean bean, HashMap<String, Object> map) {
        // This adds channel_id to the caller's map itself, so the caller sees the extra key after
        // the call.
        map.put("channel_id", "" + IZTLibBase.getInstance().getPlatform());
        ZTHttpService.post()
                .url(GiantConsts.Url.GIANT_URL_CHANNEL_LOGIN)
                .addParams(map)
                .addHeader(GiantRequest.requestConvertHeader(bean.getAuthCode()))
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject json, String auth) {
                        ConvertAccountBean channelInfo = new Gson().fromJson(json.toString(), ConvertAccountBean.class);
                        // The invocation is read from GiantSdkApi when the response arrives, not
                        // when the request was sent.
                        convertSuccess(GiantSdkApi.getInstance().getmInvocation(), activity, channelInfo, bean);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        GLog.e("convertAccountLogin", "渠道登录失败 : " + code + " " + msg);
                        ZTLibGiant.sendGiantMessage(-1, msg);
                    }

                    @Override
                    public void onFailure(int code, String msg, JSONObject extra) {
                        // The overload with extra JSON discards the extra data and reports like a
                        // plain failure.
                        onFailure(code, msg);
                    }

                    @Override
                    public void onNetErrorResponse(Throwable e) {
                        GLog.e("convertAccountLogin", "渠道登录网络异常 : " + e);
                        // Network errors send the SDK's connection-error text rather than the
                        // exception message.
                        ZTLibGiant.sendGiantMessage(-1, ZTException.ConnectException);
                    }
                });
    }

    /**
     * 保存渠道帐号并通知游戏登录成功
     */
    public static void convertSuccess(GiantInvocation invocation, Activity activity, ConvertAccountBean channelInfo, AccountBean bean) {
        // The invocation argument is only logged here; the success path does not otherwise depend
        // on it.
        GLog.w("convertSuccess", "invocation : " + invocation + " uid : " + bean.getUid());
        // The in-memory user info gets all six channel fields, including gaplaySign and
        // extra_data, which are not written to preferences below.
        ZTUserInfo userInfo = IZTLibBase.getUserInfo();
        userInfo.set("accid", channelInfo.getAccid());
        userInfo.set("sign", channelInfo.getSign());
        userInfo.set("token", channelInfo.getToken());
        userInfo.set("entity", channelInfo.getEntity());
        userInfo.set("gaplaySign", channelInfo.getGaplaySign());
        userInfo.set("extra_data", channelInfo.getExtra_data());
        // IZTLibBase.getLoginUserInfo 从sp读取
        ZTSharedPrefs.putPair(activity, "covert_accid", channelInfo.getAccid());
        ZTSharedPrefs.putPair(activity, "sign", channelInfo.getSign());
        ZTSharedPrefs.putPair(activity, "token", channelInfo.getToken());
        ZTSharedPrefs.putPair(activity, "giant_entity", channelInfo.getEntity());
        // Setting the logout flag to false marks this account as logged in for later reads of that
        // preference.
        ZTSharedPrefs.putPair(activity, GiantConsts.GIANT_USER_IS_LOGOUT, false);

        // Preferences are written before message 1 is sent, so reads made after the game receives
        // it find the new account.
        ZTMessage msg = new ZTMessage();
        msg.errcode = 0;
        msg.put("uid", bean.getUid());
        msg.put("accid", channelInfo.getAccid());
        msg.put("sign", channelInfo.getSign());
        msg.put("token", channelInfo.getToken());
        msg.put("entity", channelInfo.getEntity());
        msg.put("gaplaySign", channelInfo.getGaplaySign());
        msg.put("extra_data", channelInfo.getExtra_data());
        IZTLibBase.getInstance().sendMessage(1, msg);

        // GiantSdkApi is notified only after the game has been sent the result.
        GiantSdkApi.getInstance().onLoginConvertComplete(activity, GiantSdkApi.GiantApiStatus.LOGIN_SUCCESS, channelInfo);
    }
}
