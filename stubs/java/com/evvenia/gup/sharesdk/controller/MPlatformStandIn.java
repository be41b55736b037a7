/*
 * Stand-in for the vendors' sign-in and share SDKs behind the platforms MPlatformWX, MPlatformQQ,
 * MPlatformGP, MPlatformFB, MPlatformWB, MPlatformTT and MPlatformLINE (their common part). It is NOT a
 * vendor SDK: no vendor app, screen or server is reached, the user always agrees unless a test says
 * otherwise.
 *
 * Login: the signed-in vendor user is answered through sendSuccessMsg with the login data the passport
 * server's third-login needs: {"openid", "access_token"}. The openid is derived from the platform's
 * MAppID and a per-installation value kept in the app's preferences (one vendor user per app and
 * device); the access_token stays until logout. Share: the vendor reports to the platform's own
 * listener (send*Msg, on the platform thread), then the platform reports to the game through
 * marsShareSendMessage with the share action id (GAShareType) the game asked for.
 *
 * Test hook, set only by a test's own call: answerNext(SHARE_CANCEL | SHARE_ERROR | PENDING) gives the
 * answer of the next login or share of any platform (then back to SHARE_OK). PENDING leaves the vendor
 * screen open: the answer comes when its result returns through handleResult (onActivityResult /
 * onNewIntent): a cancelled result without data cancels, any other result agrees.
 */
package com.evvenia.gup.sharesdk.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public abstract class MPlatformStandIn extends MPlatform {
    public static final int PENDING = 1;
    private static volatile int nextAnswer = SHARE_OK;

    /** Test hook: the answer of the next login or share (SHARE_CANCEL, SHARE_ERROR or PENDING). */
    public static void answerNext(int answer) {
        nextAnswer = answer;
    }

    private final int loginAction;
    private final String version;
    /** The vendor SDK reports on the thread that created the platform, as MPlatform's handler does. */
    private final Handler vendor = new Handler();
    private String accessToken;

    // The operation whose vendor screen is open: its action id, params, activity and answer.
    private boolean waiting;
    private int action;
    private GAShareParams shareParams;
    private Activity activity;
    private int answer;

    protected MPlatformStandIn(int loginAction, String version) {
        this.loginAction = loginAction;
        this.version = version;
    }

    @Override
    public String getPlatformName() {
        return getClass().getSimpleName();
    }

    @Override
    public MPlatform getPlatformType() {
        return this;
    }

    @Override
    public int getPlatformId() {
        return Integer.parseInt(getMarsPlatform(MARS_ID));
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public boolean checkArgs(GAShareParams params) {
        // Something to share: a text, a link or a media object.
        return params != null && (!TextUtils.isEmpty(params.getText()) || !TextUtils.isEmpty(params.getTargetUrl())
                || params.getObjMedia() != null);
    }

    @Override
    public void doLogin(Activity activity, MShareSDKCallback callback) {
        setMarsCallback(callback);
        actionType = loginAction;
        open(activity, loginAction, null);
    }

    @Override
    public void doShare(Activity activity, GAShareParams params, int callbackType, MShareSDKCallback callback) {
        setMarsCallback(callback);
        actionType = callbackType;
        mCallbackType = callbackType;
        open(activity, callbackType, params);
    }

    /** Opens the vendor screen; it answers at once unless a test asked for PENDING. */
    private void open(Activity activity, int action, GAShareParams params) {
        this.activity = activity;
        this.action = action;
        this.shareParams = params;
        answer = nextAnswer;
        nextAnswer = SHARE_OK;
        waiting = true;
        if (answer != PENDING) {
            close();
        }
    }

    private void close() {
        waiting = false;
        if (action == loginAction) {
            loginInner(activity);
        } else {
            shareInner(activity, shareParams, action);
        }
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (waiting) {
            answer = resultCode == Activity.RESULT_CANCELED && data == null ? SHARE_CANCEL : SHARE_OK;
            close();
        }
    }

    @Override
    public void loginInner(Activity activity) {
        if (answer == SHARE_OK) {
            userInner(activity);
        } else if (answer == SHARE_CANCEL) {
            sendCancelMsg();
        } else {
            sendErrorMsg(answer, getPlatformName() + " login failed");
        }
    }

    /** The signed-in vendor user of this installation, as login data. */
    @Override
    public void userInner(Object obj) {
        SharedPreferences prefs = ((Activity) obj).getSharedPreferences("mars_vendor_standin", Activity.MODE_PRIVATE);
        String install = prefs.getString("install", null);
        if (install == null) {
            install = UUID.randomUUID().toString();
            prefs.edit().putString("install", install).apply();
        }
        if (accessToken == null) {
            accessToken = UUID.randomUUID().toString().replace("-", "");
        }
        String openid = UUID.nameUUIDFromBytes((getMarsPlatform(MARS_APPID) + "|" + install).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        try {
            sendSuccessMsg(new JSONObject().put("openid", openid).put("access_token", accessToken).toString());
        } catch (Exception e) {
            sendErrorMsg(SHARE_ERROR, e.toString());
        }
    }

    @Override
    public void shareInner(Activity activity, GAShareParams params, final int shareType) {
        final int ret = answer;
        final String msg = ret == SHARE_OK ? "share ok" : ret == SHARE_CANCEL ? "share cancelled" : "share failed";
        if (ret == SHARE_OK) {
            sendSuccessMsg(msg);
        } else if (ret == SHARE_CANCEL) {
            sendCancelMsg();
        } else {
            sendErrorMsg(ret, msg);
        }
        vendor.post(new Runnable() {
            @Override
            public void run() {
                marsShareSendMessage(ret, shareType, msg);
            }
        });
    }

    @Override
    public void logout() {
        // Signed out: the next login authorizes anew and gets a new access token.
        accessToken = null;
    }
}
