/*
 * Runs a passport auth-code login with no screen, for reconnecting. The result goes through the
 * same save-and-switch path as an automatic login. Failures send -1 to the game.
 */
package com.evvenia.gup.api;

import android.app.Activity;
import android.text.TextUtils;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpmodel.ApiModel;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.utils.GLog;
import com.quadania.mobileappsdk.common.ZTException;

import org.json.JSONObject;

/**
 * 不经过界面的通行证请求
 */
public class GiantRequestApi {
    private Activity mActivity;

    public GiantRequestApi(Activity activity) {
        // The activity is kept for saving the account once the asynchronous response arrives.
        mActivity = activity;
    }

    /**
     * 授权码登录（断线重连），成功后同自动登录一样保存帐号并转换渠道帐号
     */
    public void authLogin(final String authCode) {
        // The invocation is captured when the call starts, and that value is stored with the
        // account even if GiantSdkApi's value changes during the request.
        final GiantInvocation invocation = GiantSdkApi.getInstance().getmInvocation();
        ApiModel.getInstance().autoLoginAuth(invocation, authCode, null, null, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject json, String auth) {
                // 服务端未返回新授权码时继续使用原授权码
                GiantUtil.loginAutoOrSwitchData(invocation, mActivity, json, TextUtils.isEmpty(auth) ? authCode : auth);
            }

            @Override
            public void onFailure(int code, String msg) {
                GLog.e("authLogin", "授权登录失败 : " + code + " " + msg);
                // Both failure overloads end here and send -1 with the server message.
                ZTLibGiant.sendGiantMessage(-1, msg);
            }

            @Override
            public void onFailure(int code, String msg, JSONObject extra) {
                onFailure(code, msg);
            }

            @Override
            public void onNetErrorResponse(Throwable e) {
                GLog.e("authLogin", "授权登录网络异常 : " + e);
                // A network error sends the SDK's connection-error text instead of the exception.
                ZTLibGiant.sendGiantMessage(-1, ZTException.ConnectException);
            }
        });
    }
}
