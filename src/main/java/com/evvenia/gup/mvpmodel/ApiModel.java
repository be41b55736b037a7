/*
 * Builds request parameters for these operations and sends each one asynchronously through
 * ZTHttpService, with headers from GiantRequest: account lookup, guest or account login,
 * token-based auto login, password setting and image captcha fetching. Each method fills a
 * parameter map, picks a URL from GiantConsts and passes the caller's ResponseCallback to enqueue,
 * so results arrive only through that callback. The class keeps no per-request state, and
 * getInstance hands out one shared object.
 */
package com.evvenia.gup.mvpmodel;

import android.content.Context;
import android.text.TextUtils;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.net.ResponseCallback;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;

import java.util.HashMap;
import java.util.Map;

public class ApiModel {
    private static ApiModel instance;

    /**
     * Creates the shared instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static ApiModel getInstance() {
        if (instance == null) {
            synchronized (ApiModel.class) {
                if (instance == null) {
                    instance = new ApiModel();
                }
            }
        }
        return instance;
    }

    /**
     * 查询此账号是否存在
     */
    public void queryLoginAccount(String account, String captcha_id, String captcha_input, String nationcode, ResponseCallback mResponseCallback) {
        Map<String, Object> map = new HashMap<>();
        map.put("account", account);
        // The captcha pair is added only when both id and input are non-empty, so a half-filled
        // captcha is dropped rather than sent.
        if (!TextUtils.isEmpty(captcha_id) && !TextUtils.isEmpty(captcha_input)) {
            map.put("captcha[id]", captcha_id);
            map.put("captcha[input]", captcha_input);
        }
        map.put("nationcode", nationcode);
        ZTHttpService.get()
                .url(GiantConsts.Url.REQ_URL_POST_QUERY_ACCOUNT)
                .addParams(map)
                .addHeader(GiantRequest.requestHeader(null))
                .enqueue(mResponseCallback);
    }

    /**
     * 游客以及现在账号登陆
     */
    public void guestLogin(GiantInvocation invocation, Context context, String account, String captcha_id, String captcha_input, ResponseCallback mResponseCallback) {
        Map<String, Object> map = new HashMap<>(16);
        // An explicit account takes precedence. Only without one is the device id sent, and only
        // when it is non-empty and differs from the fixed string of zeros, so the request may
        // carry neither identifier.
        if (!TextUtils.isEmpty(account)) {
            map.put("account", account);
        } else {
            String device_udid = GiantUtil.getDeviceId(context);
            if (!TextUtils.isEmpty(device_udid) && !"000000000000000".equals(device_udid)) {
                map.put("device_udid", device_udid);
            }
        }

        // This follows the same both-or-neither captcha rule as queryLoginAccount.
        if (!TextUtils.isEmpty(captcha_id) && !TextUtils.isEmpty(captcha_input)) {
            map.put("captcha[id]", captcha_id);
            map.put("captcha[input]", captcha_input);
        }

        // The channel id is the platform value of the shared IZTLibBase, turned into text by
        // string concatenation.
        String channel_id = "" + IZTLibBase.getInstance().getPlatform();
        if (!TextUtils.isEmpty(channel_id)) {
            map.put("channel_id", channel_id);
        }

        // The ad id is read from the user info under the config.ad_id key and is sent only when
        // present.
        String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(ad_id)) {
            map.put("ad_id", ad_id);
        }

        map.put("channel_login", GiantRequest.CHANNEL_LOGIN);

        // invocation must be non-null because equals is called on it. INTERFACE uses the
        // two-argument header builder; any other value uses the one-argument form with no auth.
        ZTHttpService.post()
                .url(GiantConsts.Url.REQ_URL_POST_GUEST_LOGIN)
                .addParams(map)
                .addHeader((invocation.equals(GiantInvocation.INTERFACE)) ? GiantRequest.requestHeader(GiantInvocation.INTERFACE, null) : GiantRequest.requestHeader(null))
                .enqueue(mResponseCallback);
    }

    /**
     * 自动登陆(AUTH)
     */
    public void autoLoginAuth(GiantInvocation invocation, String auth, String channel_id, String ad_id, ResponseCallback mResponseCallback) {
        Map<String, Object> map = new HashMap<>(16);
        // The body names the login type as auth; the token itself travels only in the header built
        // below.
        map.put("type", "auth");

        // The channel and ad ids are read from the shared IZTLibBase state, the same way
        // guestLogin reads them.
        String channelId = "" + IZTLibBase.getInstance().getPlatform();
        if (!TextUtils.isEmpty(channelId)) {
            map.put("channel_id", channelId);
        }

        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId)) {
            map.put("ad_id", adId);
        }

        map.put("channel_login", GiantRequest.CHANNEL_LOGIN);

        // The header choice mirrors guestLogin, but here the auth token is passed to whichever
        // builder is used.
        ZTHttpService.post()
                .url(GiantConsts.Url.REQ_URL_POST_AUTH)
                .addParams(map)
                .addHeader((invocation.equals(GiantInvocation.INTERFACE)) ? GiantRequest.requestHeader(GiantInvocation.INTERFACE, auth) : GiantRequest.requestHeader(auth))
                .enqueue(mResponseCallback);
    }

    /**
     * 修改或者设置密码
     */
    public void settingPwd(String uid, String auth, String changeMobileKey, String password, ResponseCallback mResponseCallback) {
        Map<String, Object> map = new HashMap<>();
        // Each field is sent only when non-empty, so a call may carry just the key, just the
        // password, or neither.
        if (!TextUtils.isEmpty(changeMobileKey)) {
            map.put("change_mobile_key", changeMobileKey);
        }

        if (!TextUtils.isEmpty(password)) {
            map.put("password", password);
        }

        // replaceUrlUID puts the uid into the password-change URL, and auth reaches the server
        // only through the header.
        ZTHttpService.post()
                .url(GiantUtil.replaceUrlUID(GiantConsts.Url.REQ_URL_POST_PASSWORD_CHANGES, uid))
                .addParams(map)
                .addHeader(GiantRequest.requestHeader(auth))
                .enqueue(mResponseCallback);
    }

    /**
     * 获取图形验证码
     */
    public void getCaptch(ResponseCallback mResponseCallback) {
        Map<String, Object> map = new HashMap<>();
        // The device id here comes from ZTDeviceInfo rather than GiantUtil, and it is sent with no
        // empty check.
        map.put("device_udid", ZTDeviceInfo.getInstance().getDeviceId());

        ZTHttpService.post()
                .url(GiantConsts.Url.REQ_URL_POST_IMAGE_CAPTCHAS)
                .addParams(map)
                .addHeader(GiantRequest.requestHeader(null))
                .enqueue(mResponseCallback);
    }
}
