/*
 * Sends a third-party login request to a fixed login URL, with no stored uid involved. The
 * caller's action id becomes a server login-type code. For QQ and WeChat the JSON login data gets
 * the app id. The form also carries the platform channel and ad id when present, plus a constant
 * channel_login flag. It is posted asynchronously with default request headers, and the callback
 * receives the response.
 */
package com.evvenia.gup.api;

import android.text.TextUtils;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ThirdLoginApi {

    /**
     * 第3方登录
     * */
    public static void thirdLogin(int actionId,
                                  String login_data,
                                  ResponseCallback mResponseCallback) {

        //actionId 转换为服务端的登录类型
        String type = "";
        // An unmatched actionId leaves type as the empty string, and the request is still sent.
        // For example, ACTION_QQ_LOGIN sends type "4".
        if (GAShareType.ACTION_QQ_LOGIN == actionId) {
            type = "4";
        } else if (GAShareType.ACTION_WX_LOGIN == actionId) {
            type = "3";
        } else if (GAShareType.ACTION_WB_LOGIN == actionId) {
            type = "7";
        } else if (GAShareType.ACTION_GP_LOGIN == actionId) {
            type = "5";
        } else if (GAShareType.ACTION_FB_LOGIN == actionId) {
            type = "6";
        } else if (GAShareType.ACTION_LINE_LOGIN == actionId) {
            type = "10";
        } else if (GAShareType.ACTION_TWITTER_LOGIN == actionId) {
            type = "9";
        }
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);

        String new_login_data = login_data;
        // If login_data is not valid JSON, or the app id lookup throws, the exception is caught
        // and the original string is sent.
        if (GAShareType.ACTION_QQ_LOGIN == actionId || GAShareType.ACTION_WX_LOGIN == actionId) {
            try {
                JSONObject jsonObject = new JSONObject(login_data);
                String app_id = MShareSDK.getInstance().getmPlatform().getMarsPlatform("MAppID");
                jsonObject.put("app_id", app_id);
                new_login_data = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        map.put("login_data", new_login_data);

        // String concatenation turns a null platform into the text "null". That text is not empty,
        // so it would still be added as channel_id.
        String channel_id = "" + IZTLibBase.getInstance().getPlatform();
        if(!TextUtils.isEmpty(channel_id)) {
            map.put("channel_id", channel_id);
        }
        // TextUtils.isEmpty is true for both null and "", so in either case ad_id is left out of
        // the form.
        String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        if(!TextUtils.isEmpty(ad_id)) {
            map.put("ad_id", ad_id);
        }

        map.put("channel_login", "1");


        // The URL is a fixed constant with no uid in it. The headers come from
        // GiantRequest.requestHeader(null) rather than from the caller.
        ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_THIRDLOGIN).addParams(map).addHeader(GiantRequest.requestHeader(null)).enqueue(mResponseCallback);
    }

}
