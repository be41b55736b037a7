/*
 * Shows an account-center web page in a WebView and relays the page's requests to a remote service
 * over an AIDL binder. otherInit reads the launch extras, registers a JavaScript bridge, and picks
 * the URL from webType, setting cookie headers along the way. Bridge calls go through
 * handleWebAction, whose callback may start a third-party authorization. The authorization
 * callback then runs a login or bind request and reports the outcome back through handleWebAction.
 * loginAction and map carry state between these steps, and activity results and new intents are
 * forwarded by reflection to the share SDK's current platform so authorization can finish.
 */
package com.evvenia.gup.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.evvenia.gup.aidl.interfaces.JsInterface;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.ThirdBindApi;
import com.evvenia.gup.api.ThirdLoginApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantJsObject;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.aidl.IWebAidlCallback;
import com.quadania.mobileappsdk.aidl.IWebAidlInterface;
import com.quadania.mobileappsdk.aidl.RemoteWebBinderPool;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.utils.ObjectUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

import java.util.Map;

import org.json.JSONObject;

public class GiantWebViewActivity extends ZTBaseWebActivity {
    /**
     * Static handle to the most recently created instance; set in otherInit and cleared in
     * onDestroy only while it still points to this instance.
     */
    public static GiantWebViewActivity giantWebViewActivity;
    /**
     * Written by a background thread in initWebAidlInterface, so it is null until the binder query
     * returns.
     */
    protected IWebAidlInterface webAidlInterface;
    private GiantInvocation mInvocation;
    /**
     * Extra request fields parsed from a bindGupType result and read by thirdBind on the bind
     * path; null until such a result arrives.
     */
    private Map<String, Object> map;
    private final static String TAG = "giant";
    private static final String BASE_HOST = "https://passport-api.sdk.vendorapp.example/v2/vendor/user-center/";
    /**
     * Templates for String.format, where %s takes the uid. The forget-password URL takes the
     * encoded account instead, and the sms-receive URL takes the encoded phone number; both
     * already carry a query string.
     */
    private static String URL_USER_CENTER = BASE_HOST + "%s/";
    private static String URL_IDCARD_AUTHENTICATION = BASE_HOST + "%s/idcard-auth";
    private static String URL_FORGET_PASSWORD = BASE_HOST + "forget-password/?account=%s";
    private static String URL_MODIFY_PASSWORD = BASE_HOST + "%s/password-changes";
    private static String URL_MOBILE_BINDINGS = BASE_HOST + "%s/mobile-bindings";
    private static String URL_SMS_RECEIVE = BASE_HOST + "sms-receive?mobile=%s";
    private static String URL_SMS_OVERSEAS = BASE_HOST + "overseas/";

    /**
     * Selects the page in getLoadURL; it stays 0 when there are no extras, which falls to the
     * user-center page.
     */
    private int webType = 0;
    private String webAccount;
    private String authcode;
    private String uid;
    private CookieManager cookieManager;
    private String clientInfo = "";
    private String web_login_type = "";
    /**
     * Set to "login" or "bind" by the web result that started authorization; it decides which
     * request thirdBind sends.
     */
    private String loginAction = null;
    private String phoneNum = "";

    @Override
    public void otherInit() {
        super.otherInit();
        giantWebViewActivity = this;
        // The binder lookup starts before the page loads, so it is usually done by the time the
        // page calls in.
        initWebAidlInterface();//初始化
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            webType = bundle.getInt(GiantConsts.WebViewUrl.WEB_TYPE);
            webAccount = bundle.getString(GiantConsts.WebViewUrl.WEB_ACCOUNT);
            authcode = bundle.getString(GiantConsts.WebViewUrl.WEB_AUTHCODE);
            phoneNum = bundle.getString(GiantConsts.WebViewUrl.WEB_PHONENUM);
            clientInfo = bundle.getString(GiantConsts.WebViewUrl.WEB_CLIENTINFO);
            web_login_type = bundle.getString(GiantConsts.WebViewUrl.WEB_LOGIN_TYPE);
            uid = bundle.getString(GiantConsts.WebViewUrl.WEB_UID);
            // bundle.get returns Object, so the cast throws ClassCastException if the extra under
            // this key has another type.
            mInvocation = (GiantInvocation) bundle.get("giant_invocation_info");
        }
        Log.e(TAG, "webType=" + webType + ",webAccount=" + webAccount + ",gameid= " + gameId + ",clientInfo = " + clientInfo + ",uid=" + uid + ",mInvocation=" + String.valueOf(mInvocation));
        // mGiantJsObject is a field initialized at construction, so it already exists when
        // registered here.
        webView.addJavascriptInterface(mGiantJsObject, "forgetpwJsObject");//这里一定要和web定义的方法名相同
        // loadUrl is inherited. getLoadURL also sets cookies from clientInfo and authcode, so it
        // must run after the extras are read.
        loadUrl = getLoadURL(webType);
    }

    /**
     * 初始化
     */
    private void initWebAidlInterface() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result is stored without synchronization; handleWebAction repeats the query
                // itself when it still sees null off the main thread.
                webAidlInterface = IWebAidlInterface.Stub.asInterface(RemoteWebBinderPool.getInstance(GiantWebViewActivity.this).queryBinder(RemoteWebBinderPool.BINDER_WEB_AIDL));
            }
        }).start();
    }

    /**
     * 远程调用web
     *
     * @param handleType 未使用，始终以1调用服务端
     * @param actionType 传递给服务端的功能标示符
     * @param jsonStr    json参数
     */
    private void handleWebAction(int handleType, String actionType, final String jsonStr) {
        try {
            // webAidlInterface is assigned on a background thread, so it can still be null here.
            // The page's bridge calls come off the main thread and wait for the binder; on the
            // main thread the call is only logged below.
            if (webAidlInterface == null && Looper.myLooper() != Looper.getMainLooper()) {
                webAidlInterface = IWebAidlInterface.Stub.asInterface(RemoteWebBinderPool.getInstance(this).queryBinder(RemoteWebBinderPool.BINDER_WEB_AIDL));
            }
            // The remote side always receives 1, whatever handleType is. The callback acts only on
            // switchAccount, bindGupType and loginAccountType results and ignores any other
            // action.
            webAidlInterface.handleWebAction(1, actionType, jsonStr, new IWebAidlCallback.Stub() {

                @Override
                public void onResult(int type, String action, String json) {
                    // Outside overseas mode this closes the page; in overseas mode the page stays
                    // open.
                    if ("switchAccount".equals(action)) {
                        Log.i(TAG, "invocation= " + mInvocation);
                        //在海外的切换账号功能是将原sdk中内容从Web中处理，SDK仅销毁页面，只调用SDK已有API
                        if (!ZTGiantTools.isOverseas()) {
                            finish();
                        }
                    } else if ("bindGupType".equals(action)) {
                        // The payload has the form "<platformType>#<json map>". For example,
                        // "3#{\"k\":\"v\"}" gives platform 3 and a map of {k=v}; a '#' in the map stays.
                        String[] arg = json.split("#", 2);//分割原始字符串
                        // The prefix must parse as an int, and the payload needs a '#' for arg[1]
                        // to exist.
                        int platformType = Integer.parseInt(arg[0]);//获得平台类型
                        map = new Gson().fromJson(arg[1], Map.class);
                        startPlatformAuth(platformType);
                        // Marks the pending authorization as a bind, so thirdBind sends map with
                        // the platform data.
                        loginAction = "bind";
                    } else if ("loginAccountType".equals(action)) {
                        loginAction = "login";
                        Log.e(TAG, "onResult: login");
                        try {
                            // 平台类型取自发起请求时的参数
                            startPlatformAuth(new JSONObject(jsonStr).getInt("type"));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e("giant", "handleWebAction异常" + e.getMessage());
        }

    }

    /**
     * 根据平台类型处理逻辑
     *
     * @param platformType
     */
    private void startPlatformAuth(int platformType) {
        Log.d(TAG, "platformType: " + platformType);
        // Codes 3–7, 9 and 10 map to share-SDK platform keys; 8 and any other value start nothing,
        // so no callback follows.
        switch (platformType) {
            case 3:
                //微信授权
                MShareSDK.getInstance().doLogin(this, "MPlatformWX", mMShareSDKCallback);
                break;
            case 4:
                //qq授权
                MShareSDK.getInstance().doLogin(this, "MPlatformQQ", mMShareSDKCallback);
                break;
            case 5:
                //谷歌授权
                MShareSDK.getInstance().doLogin(this, "MPlatformGP", mMShareSDKCallback);
                break;
            case 6:
                //facebook授权
                MShareSDK.getInstance().doLogin(this, "MPlatformFB", mMShareSDKCallback);
                break;
            case 7:
                //新浪授权
                MShareSDK.getInstance().doLogin(this, "MPlatformWB", mMShareSDKCallback);
                break;
            case 9:
                //TT
                MShareSDK.getInstance().doLogin(this, "MPlatformTT", mMShareSDKCallback);
                break;
            case 10:
                //LINE
                MShareSDK.getInstance().doLogin(this, "MPlatformLINE", mMShareSDKCallback);
                break;
        }
    }

    /**
     * 第三方授权回调
     */
    private MShareSDKCallback mMShareSDKCallback = new MShareSDKCallback() {
        @Override
        public void onSuccess(int platformType, String data) {
            // Each outcome tears down the current platform before acting on the result.
            MShareSDK.getInstance().getmPlatform().onDestroy();
            Log.e(TAG, "onSuccess: actionId=" + platformType + ",responseData=" + data);
            // Passes the platform data together with the map captured from the last bindGupType
            // result.
            thirdBind(GiantWebViewActivity.this, platformType, data, map);
        }

        @Override
        public void onError(int platformType, String data) {
            MShareSDK.getInstance().getmPlatform().onDestroy();
            // Error and cancel both send the platform's data to the remote side as
            // thirdFailureMsg, leaving the page open.
            handleWebAction(1, "thirdFailureMsg", data);
            Log.e(TAG, "onError: is=" + data);
        }

        @Override
        public void onCancel(int platformType, String data) {
            MShareSDK.getInstance().getmPlatform().onDestroy();
            handleWebAction(1, "thirdFailureMsg", data);
        }
    };

    //真正的执行
    public void thirdBind(final Activity activity, final int platformType, String data, final Map<String, Object> requestMap) {
        // Only an exact "login" takes the login path. A null loginAction or "bind" falls through
        // to binding with requestMap.
        if (ObjectUtils.isNotEmpty(loginAction) && "login".equals(loginAction)) {
            ThirdLoginApi.thirdLogin(platformType, data, new ResponseCallback() {

                @Override
                public void onSuccess(int statusCode, JSONObject response, String authCode) {
                    ZTGiantCommonUtils.ZTLog.d("thirdLogin success...");
                    try {
                        // Only a non-empty response string is forwarded, and only then does the
                        // page close.
                        if (TextUtils.isEmpty(response.toString())) {
                        } else {
                            // Joins the auth code and response with '@', so code "a1" and {"x":1}
                            // give "a1@{"x":1}". The page closes right after.
                            handleWebAction(1, "loginUpdateAuthCode", authCode + "@" + response.toString());
                            finish();
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String msgError, JSONObject extra) {
                    ZTGiantCommonUtils.ZTToast.showShort(GiantWebViewActivity.this, msgError);
                    handleWebAction(1, "loginFailure", msgError);
                }

                @Override
                public void onFailure(int statusCode, String msgError) {
                    ZTGiantCommonUtils.ZTToast.showShort(GiantWebViewActivity.this, msgError);
                    handleWebAction(1, "loginFailure", msgError);
                }
            });
        } else {
            // requestMap is logged and passed unchanged to the bind request.
            Log.e(TAG, "map= " + requestMap.toString());
            ThirdBindApi.thirdBind(activity, platformType, data, requestMap, new ResponseCallback() {

                @Override
                public void onSuccess(int statusCode, JSONObject response, String authCode) {
                    try {
                        // The success text is a string resource looked up by name at runtime.
                        ZTGiantCommonUtils.ZTToast.showShort(GiantWebViewActivity.this, getString(ResourceUtil.getStringId(GiantWebViewActivity.this, "evvenia_gup_bind_success")));
                        // Uses the same "authCode@response" format as the login path, but under
                        // the action updateAuthCode.
                        handleWebAction(1, "updateAuthCode", authCode + "@" + response.toString());
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String msgError) {
                    ZTGiantCommonUtils.ZTToast.showShort(GiantWebViewActivity.this, msgError);
                    handleWebAction(1, "bindFailure", msgError);
                    Log.e(TAG, "onFailure: ", new Throwable(msgError));
                }

                @Override
                public void onFailure(int statusCode, String msgError, JSONObject extra) {
                    ZTGiantCommonUtils.ZTToast.showShort(GiantWebViewActivity.this, msgError);
                    handleWebAction(1, "bindFailure", msgError);
                    Log.e(TAG, "onFailure: ", new Throwable(msgError));
                }

            });
        }
    }

    /**
     * 键盘的弹出与隐藏
     */
    private void hideKeyboard() {
        // peekDecorView returns null while the window has no decor, and then there is no keyboard
        // to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null)
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private GiantJsObject mGiantJsObject = new GiantJsObject(new JsInterface() {
        @Override
        public void closePage() {
            Log.i(TAG, "web closePage ");
            hideKeyboard();
            clearWebViewCookie();
            finish();
        }

        @Override
        public void onClosePage() {
            finish();
        }

        @Override
        public void authCallback() {
            Log.d(TAG, "authCallback");
            // Sends the authcode from the launch extras, which is null if that extra was absent.
            handleWebAction(1, "authCallback", authcode);
        }


        @Override
        public void switchAccount() {
            Log.d(TAG, "switchAccount");
            // Sends a null payload; whether the page closes is decided by the remote result in
            // onResult.
            handleWebAction(1, "switchAccount", null);
        }

        @Override
        public void changeInfo(String accountType) {
            handleWebAction(1, "changeInfo", accountType);
        }

        @Override
        public void bindGupType(String json) {
            //跳转绑定第三方
            Log.d(TAG, "bindGupType: " + json);
            // Forwarded unchanged; onResult parses the remote side's reply, not this string.
            handleWebAction(1, "bindGupType", json);
        }

        @Override
        public void loginAccountType(String json) {
            Log.d(TAG, "loginAccountType: " + json);

            // This request string is parsed again in onResult to read the platform type.
            handleWebAction(1, "loginAccountType", json);

        }
    });


    /**
     * Every branch calls syncCookie, so headers are set before the returned URL loads. Most
     * branches append "_=<millis>" so each load URL differs.
     */
    private String getLoadURL(int webType) {
        String url = "";
        if (webType == 1) {
            // The account is URL-encoded, so "a b" gives account=a%20b.
            url = String.format(URL_FORGET_PASSWORD, Uri.encode(webAccount));
            syncCookie();
        } else if (webType == 2) {
            // This branch builds its URL from a constant path instead of the BASE_HOST templates.
            url = "https://passport-api.sdk.vendorapp.example/v2/" + GiantConsts.WebViewUrl.URL_IDCADE_AUTHENTICATION + "?_" + System.currentTimeMillis();
            syncCookie();
        } else if (webType == 3) {
            url = String.format(URL_IDCARD_AUTHENTICATION, uid) + "?_" + System.currentTimeMillis();
            syncCookie();
        } else if (webType == 4) {
            url = String.format(URL_MODIFY_PASSWORD, uid) + "?_" + System.currentTimeMillis();
            syncCookie();
        } else if (webType == 5) {
            url = String.format(URL_MOBILE_BINDINGS, uid) + "?_" + System.currentTimeMillis();
            syncCookie();
        } else if (webType == 6) {
            //同步设备上送手机号
            url = String.format(URL_SMS_RECEIVE, Uri.encode(phoneNum)) + "&_" + System.currentTimeMillis();
            syncCookie();
        } else if (webType == 7) {
            //同步设备上送手机号,海外
            IZTLibBase.newInstance(this);
            MShareSDK.initSdk(this);
            // A null login type becomes empty, giving "?login_type=". This branch adds no
            // timestamp.
            url = URL_SMS_OVERSEAS + "?login_type=" + (web_login_type == null ? "" : web_login_type);
            syncCookie();
        } else {
            IZTLibBase.newInstance(this);
            MShareSDK.initSdk(this);
            url = String.format(URL_USER_CENTER, uid) + "?login_type=" + (web_login_type == null ? "" : web_login_type) + "&_" + System.currentTimeMillis();
            syncCookie();
        }
        Log.e(TAG, "loadURL-------" + url);
        return url;
    }

    /**
     * 同步cookies
     */
    private void syncCookie() {
        try {
            // Below API 21 the cookie store is synced through CookieSyncManager before
            // CookieManager is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//CookieSyncManager为5.0之前版本
                CookieSyncManager.createInstance(this).sync();
            }
            cookieManager = CookieManager.getInstance();
            // Applies client info, the inherited gameId and the auth code to the cookie manager
            // for the page's requests.
            GiantRequest.setWebRequestHeader(this, cookieManager, clientInfo, gameId, authcode);
            Log.e("cookie", "clientInfo= " + clientInfo + ",gameId=" + gameId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearWebViewCookie() {
        try {
            // cookieManager is set only by syncCookie; if that never ran, nothing is cleared.
            if (cookieManager != null) {
                // Cookie acceptance is turned on before removal, so the WebView still accepts new
                // cookies afterwards.
                cookieManager.setAcceptCookie(true);
                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        // the static reference must not keep a closed page and its WebView
        if (giantWebViewActivity == this) {
            // Cleared only when it still points here, so a newer instance keeps its reference.
            giantWebViewActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        try {
            // The share SDK is reached by reflection, and the new intent is passed with request
            // and result codes 0. Any failure, including a missing class, is caught and printed.
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.MShareSDK").method("getInstance").method("getmPlatform").method("handleResult", 0, 0, intent);
            Log.d("base", "onActivityResultQuadaNia  share_plugin ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Forwards the real request and result codes so the current platform can complete a
            // pending authorization.
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.MShareSDK").method("getInstance").method("getmPlatform").method("handleResult", requestCode, resultCode, data);
            Log.d("base", "onActivityResultQuadaNia  share_plugin ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
