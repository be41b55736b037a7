/*
 * Sends a request that binds a third-party login to the user already signed in on this device. The
 * caller's action id becomes a server login-type code. For QQ and WeChat the JSON login data also
 * gets the app id. The stored user uid is put into the bind URL. The HTTP client is then set up
 * and the form is posted asynchronously, with the caller's map as headers, and the result is
 * delivered to the callback.
 */
package com.evvenia.gup.api;

import android.app.Activity;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ThirdBindApi {

    /**
     * 绑定第3方登录
     * */
    public static void thirdBind(Activity aty, int actionId,
                                 String login_data, Map<String, Object> requestMap,
                                 ResponseCallback mResponseCallback) {

        //actionId 转换为服务端的登录类型
        String type = "";
        // An actionId that matches none of these branches leaves type as the empty string, and the
        // request is still sent. For example, ACTION_WX_LOGIN sends type "3".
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
        // Only the QQ and WeChat logins get app_id added to login_data; if login_data is not valid JSON,
        // the original string is sent unchanged.
        if (GAShareType.ACTION_QQ_LOGIN == actionId || GAShareType.ACTION_WX_LOGIN == actionId) {
            try {
                JSONObject jsonObject = new JSONObject(login_data);
                // The app id is read from the share SDK platform under the key "MAppID". Any
                // exception here, including in this lookup, is caught below and leaves login_data
                // unchanged.
                String app_id = MShareSDK.getInstance().getmPlatform().getMarsPlatform("MAppID");
                jsonObject.put("app_id", app_id);
                new_login_data = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        map.put("login_data", new_login_data);


        // The uid comes from shared preferences and is formatted into the URL template, so the
        // template decides where it appears in the path or query.
        String uid = ZTSharedPrefs.getString(aty, GiantConsts.UserInfo.GIANT_USER_UID);
        String loadURL = String.format(GiantConsts.Url.REQ_URL_POST_BINDTHIRDLOGIN, uid);

        try {
            // Any Throwable from this initialisation is swallowed, so the post below is attempted
            // either way.
            ZTHttpService.initZtHttpClient(null, aty.getApplication());
        } catch (Throwable e) {
        }
        // map goes out as request parameters and requestMap as headers. The call returns at once,
        // and the outcome reaches mResponseCallback asynchronously.
        ZTHttpService.post().url(loadURL).setMainDo(false).addParams(map).addHeader(requestMap).enqueue(mResponseCallback);
    }

}
