/*
 * Builds the identity and context data sent with login-service requests, either as a header map
 * for API calls or as cookies written into a WebView's CookieManager. requestHeader assembles
 * client info, game id, Host, auth, API, region and language entries. The single-argument
 * requestHeader and requestConvertHeader both delegate to it, and requestConvertHeader then
 * replaces only the Host. getClientInfo packs SDK version, device id, OS version, a sanitized
 * model and MAC into a JSON-shaped string that appears both in the header map and in the cookie
 * written by getWebRequestHeader.
 */
package com.evvenia.gup.common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantInvocation;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 构造请求参数信息
 */
public class GiantRequest {

    //标识登录
    public static int CHANNEL_LOGIN = 0x01;

    /**
     * Read once when the class loads and reused in every client-info string.
     */
    private static String OS_VERSION = Build.VERSION.RELEASE;

    /**
     * 标准请求头
     *
     * @param gupAuth
     * @return
     */
    public static Map<String, Object> requestHeader(GiantInvocation from, String gupAuth) {
        Map<String, Object> headsMap = new HashMap<>();
        headsMap.put("X-Client-Info", getClientInfo());
        headsMap.put("Accept", "application/json");

        // Game id comes from the logged-in user info when it is present and non-empty; otherwise
        // the value cached in shared preferences is used, which may itself be missing.
        String gameId;
        if (IZTLibBase.getUserInfo() != null && !TextUtils.isEmpty(IZTLibBase.getUserInfo().get("game_id"))) {
            gameId = IZTLibBase.getUserInfo().get("game_id");
        } else {
            Log.e("giant", "getUserinfo null or gameId null from share");
            gameId = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id");

        }

        Log.d("giant", "gameId = " + gameId);
        headsMap.put("X-GAME-ID", gameId);
        headsMap.put("Host", GiantConsts.Url.GIANT_HOST_EVVENIA_LOGIN);
        if (!TextUtils.isEmpty(gupAuth))
            headsMap.put("Authentication", gupAuth);

        // from must be non-null because equals is called on it; only INTERFACE calls get X-API,
        // and UI calls omit it.
        if (from.equals(GiantInvocation.INTERFACE))
            headsMap.put("X-API", "1");

        // X-Gp is always present: 1 when isOverseas is true, 0 otherwise.
        if (ZTGiantTools.isOverseas()) {
            headsMap.put("X-Gp", "1");
        } else {
            Log.i("giant", " x-gp is not in the configFile. default x-gp = 0");
            headsMap.put("X-Gp", "0");
        }

        try {
            // Only the exact stored value en-US selects English; null, empty or any other value,
            // or a read that throws, yields zh-CN.
            String language = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "evvenia_base_Language");
            if ("en-US".equals(language))
                headsMap.put("X-Lang", "en-US");
            else
                headsMap.put("X-Lang", "zh-CN");
        } catch (Exception e) {
            e.printStackTrace();
            headsMap.put("X-Lang", "zh-CN");

        }

        return headsMap;
    }

    /**
     * 标准请求头
     *
     * @param gupAuth
     * @return
     */
    public static Map<String, Object> requestHeader(String gupAuth) {
        // Defaults the caller to UI, so no X-API header is added.
        return requestHeader(GiantInvocation.UI, gupAuth);
    }

    /**
     * Host 替换为渠道域名的请求头
     *
     * @param gupAuth
     * @return
     */
    public static Map<String, Object> requestConvertHeader(String gupAuth) {
        Map<String, Object> headsMap = requestHeader(GiantInvocation.UI, gupAuth);
        try {
            // Overwrites the Host set by requestHeader; every other entry matches a UI request.
            headsMap.put("Host", "channel.sdk.vendorapp.example");
        } catch (Exception e) {
        }

        return headsMap;
    }

    @Deprecated
    public static void getWebRequestHeader(CookieManager cookieManager, String gupAuth) {
        try {
            cookieManager.setAcceptCookie(true);
            // Existing cookies are cleared before the new ones are written, so values left from an
            // earlier session are not sent alongside these.
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();

            String SDK_BUILD = ZTLibGiant.getInstance().getChannelSDKVersion();
            String DEVICE_UID = getDeviceUid();
            String MOBILE_MODEL = getDeviceType();

            String clientInfo = "{\"sdk_version\" : \"" + SDK_BUILD + "\", \"device_udid\" : \""
                    + DEVICE_UID + "\",  \"os_version\" : \"" + "android/" + OS_VERSION + "\",  \"device_type\" : \"" + MOBILE_MODEL
                    + "\",\"mac\":\"" + ZTDeviceInfo.getInstance().getAppMac() + "\"" + "}";

            cookieManager.setCookie("passport-api.sdk.vendorapp.example", "X-Client-Info"
                    + "=" + clientInfo);
            // Without user info the game id is empty, and Authentication is still set.
            cookieManager.setCookie("passport-api.sdk.vendorapp.example", "X-GAME-ID"
                    + "=" + (IZTLibBase.getUserInfo() == null ? "" : IZTLibBase.getUserInfo().get("game_id")));
            cookieManager.setCookie("passport-api.sdk.vendorapp.example", "Authentication"
                    + "=" + gupAuth);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static void setWebRequestHeader(Context context, CookieManager cookieManager, String clientInfo, String gameId, String auth) {
        try {
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            cookieManager.setCookie("passport-api.sdk.vendorapp.example", "X-Client-Info"
                    + "=" + clientInfo);
            cookieManager.setCookie("passport-api.sdk.vendorapp.example", "X-GAME-ID"
                    + "=" + gameId);
            cookieManager.setCookie("passport-api.sdk.vendorapp.example", "Authentication"
                    + "=" + auth);

            // If reading the language preference throws, X-Lang still falls back to zh-CN, but
            // X-Gp is not written because it comes after the read inside this same try.
            try {
                String language = ZTSharedPrefs.getString(context, "evvenia_base_Language");
                if ("en-US".equals(language))
                    cookieManager.setCookie("passport-api.sdk.vendorapp.example", "X-Lang" + "=" + "en-US");
                else
                    cookieManager.setCookie("passport-api.sdk.vendorapp.example", "X-Lang" + "=" + "zh-CN");

                if (ZTGiantTools.isOverseas()) {
                    cookieManager.setCookie("passport-api.sdk.vendorapp.example", "X-Gp" + "=" + "1");
                } else {
                    cookieManager.setCookie("passport-api.sdk.vendorapp.example", "X-Gp" + "=" + "0");
                }

            } catch (Exception e) {
                e.printStackTrace();
                cookieManager.setCookie("passport-api.sdk.vendorapp.example", "X-Lang" + "=" + "zh-CN");

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * The model goes through getDeviceType, which reduces it to letters, digits, underscores,
     * spaces and escaped non-ASCII characters before it is placed between quotes.
     */
    public static String getClientInfo() {
        String SDK_BUILD = ZTLibGiant.getInstance().getChannelSDKVersion();
        String DEVICE_UID = getDeviceUid();
        String MOBILE_MODEL = getDeviceType();

        ZTDeviceUtil.getTotalMemoryFormat(IZTLibBase.getInstance().getContext());
        ZTDeviceUtil.getAvailableInternalStorgeSize();
        ZTDeviceUtil.getAvailableExternalStorgeSize();

        //OS版本，设备ID，SDK版本，设备型号
        return "{\"sdk_version\" : \"" + SDK_BUILD + "\", \"device_udid\" : \""
                + DEVICE_UID + "\",  \"os_version\" : \"" + "android/" + OS_VERSION + "\",  \"device_type\" : \"" + MOBILE_MODEL
                + "\",\"mac\":\"" + ZTDeviceInfo.getInstance().getAppMac() + "\"" + "}";
    }

    /**
     * Returns a fixed placeholder when there is no context or GiantUtil.getDeviceId throws;
     * whatever getDeviceId returns, including null, is passed through unchanged.
     */
    private static String getDeviceUid() {
        String DEVICE_UID = "000000000000000";
        try {
            Context context = IZTLibBase.getInstance().getContext();
            if (context != null)
                DEVICE_UID = GiantUtil.getDeviceId(context);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return DEVICE_UID;
    }

    private static String getDeviceType() {
        String MOBILE_MODEL = Build.MODEL;
        try {
            if (TextUtils.isEmpty(MOBILE_MODEL))
                return "";

            // Drops every character outside letters, digits, underscore, whitespace and the CJK
            // range, then trims; for example ' Pixel 7 (5G) ' becomes 'Pixel 7 5G'.
            String regEx = "[^a-zA-Z0-9_\\u4e00-\\u9fa5\\s]";//需要过滤的⽂字
            Pattern p = Pattern.compile(regEx);
            MOBILE_MODEL = p.matcher(MOBILE_MODEL).replaceAll("").trim();

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < MOBILE_MODEL.length(); i++) {
                char c = MOBILE_MODEL.charAt(i);
                if (c > 31 && c < 127) //ASCII 32-126 原样保留，其余转为\\u转义
                    sb.append(c);
                else
                    sb.append(String.format("\\u%04x", (int) c));

            }
            MOBILE_MODEL = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return MOBILE_MODEL;
    }

}
