/*
 * Handles token-based auto login or user switching, plus a guest login, for the account switch
 * view. autoLoginAuth sends the given auth through ApiModel. On success it passes on the auth the
 * server returned or, if that is empty, the one it was called with. INTERFACE calls hand results
 * to GiantUtil.loginAutoOrSwitchData and failures to ZTLibGiant.sendGiantMessage, while UI calls
 * go to AccountSwitchView. Network errors are mapped to a ZTException code string and logged as an
 * analytics event before being delivered.
 */
package com.evvenia.gup.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpView.AccountSwitchView;
import com.evvenia.gup.mvpmodel.ApiModel;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.utils.GLog;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONObject;

public class AccountSwitchPresenter extends MvpBasePresenter<AccountSwitchView> {

    /**
     * auto login || switch user
     *
     * @param auth
     * @param channel_id
     * @param ad_id
     */

    public void autoLoginAuth(String auth,String channel_id,String ad_id) {
        // UI entry point; needs an attached view.
        autoLoginAuth(GiantInvocation.UI,auth,channel_id,ad_id);
    }
    /**
     * auto login || switch user
     *
     * @param invocation
     * @param auth
     * @param channel_id
     * @param ad_id
     */

    public void autoLoginAuth(final GiantInvocation invocation, final String auth, String channel_id, String ad_id) {
        // UI calls without an attached view return before any request; INTERFACE calls proceed.
        if (!isViewAttached()&& invocation.equals(GiantInvocation.UI)){
            return;
        }
        // The model request is made with GiantInvocation.UI; the caller's invocation, captured as
        // final, only selects where the callbacks below deliver results.
        ApiModel.getInstance().autoLoginAuth(GiantInvocation.UI, auth, channel_id,ad_id, new ResponseCallback() {
            @Override
            public void onSuccess(int state_code, JSONObject result, String responseAuth) {
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    if (TextUtils.isEmpty(result.toString())) {
                        return;
                    }
                    // The auth from the response wins; when it is empty the token passed in is
                    // reused, e.g. empty responseAuth with auth "abc" forwards "abc".
                    if (TextUtils.isEmpty(responseAuth)){
                        // The SDK context is cast to Activity, so it must be an Activity here or a
                        // ClassCastException is thrown.
                        GiantUtil.loginAutoOrSwitchData(GiantInvocation.INTERFACE, (Activity) IZTLibBase.getInstance().getContext(), result,auth);
                    } else {
                        GiantUtil.loginAutoOrSwitchData(GiantInvocation.INTERFACE, (Activity) IZTLibBase.getInstance().getContext(), result,responseAuth);
                    }
                }else if (getView() != null){
                    // The UI path applies the same auth choice as the INTERFACE path above.
                    if (TextUtils.isEmpty(responseAuth)){
                        getView().onAuthLoginSuccess(result,auth);
                    }else {
                        getView().onAuthLoginSuccess(result,responseAuth);
                    }

                }
            }

            @Override
            public void onFailure(int code, String retErrmsg) {
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    ZTLibGiant.sendGiantMessage(-1, retErrmsg);
                }else if (getView() != null){
                    getView().onAuthLoginFailure(code,retErrmsg);
                }

            }

            // Failure variant that carries an extra JSON payload; UI callers get the
            // three-argument onAuthLoginFailure so the extra data reaches the view, while
            // INTERFACE callers get only the message.
            @Override
            public void onFailure(int code, String retErrmsg, JSONObject extra) {
                super.onFailure(code, retErrmsg, extra);
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    ZTLibGiant.sendGiantMessage(-1, retErrmsg);
                }else if (getView() != null){
                    getView().onAuthLoginFailure(code,retErrmsg,extra);
                }
            }

            @Override
            public void onNetErrorResponse(Throwable e) {
                // Default code, kept when the throwable is null or matches none of the checks
                // below.
                String code = ZTException.RuntimeException;
                try {
                    if (e != null) {
                        // Subclasses are tested before their parents: ConnectException before
                        // SocketException, and all of them before the IOException catch-all;
                        // reversing the order would report the broader code.
                        if (e instanceof SocketTimeoutException) {
                            code = ZTException.SocketTimeoutException;
                        } else if (e instanceof ConnectException) {
                            code = ZTException.ConnectException;
                        } else if (e instanceof SocketException) {
                            code = ZTException.SocketException;
                        } else if (e instanceof UnknownHostException) {
                            code = ZTException.UnknownHostException;
                        } else if (e instanceof IOException) {
                            code = ZTException.IOException;
                        }
                    }
                    // Any exception in the analytics step is printed and swallowed, so the error
                    // is still delivered below.
                    String gameId = IZTLibBase.getUserInfo().get("game_id");
                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("account_switch_net_exception", e.toString());
                    IZTLibBase.getInstance().onGAEvent(gameId, "pt.2001", jsonParam.toString(), 0, true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // INTERFACE callers receive the mapped code string as the message; UI callers
                // receive it through onAuthLoginFailure with status 600.
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    ZTLibGiant.sendGiantMessage(-1, code);
                }else {
                    if (getView() != null){
                        getView().onAuthLoginFailure(600,code);
                    }
                    GLog.e("AccountSwitchPresenter", "网络问题 ："+ e.toString());
                }
            }

        });
    }
    /**
     * 游客登录
     *
     * @param context
     * @param account
     * @param captcha_id
     * @param captcha_input
     */
    public void guestLogin(Context context, final String account, final String captcha_id, final String captcha_input){
        // This entry point has no invocation parameter and always uses UI, so it needs an attached
        // view.
        if (!isViewAttached()){
            return;
        }
        ApiModel.getInstance().guestLogin(GiantInvocation.UI, context, account, captcha_id, captcha_input, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject jsonObject, String auth) {
                if (getView() != null){
                    getView().onGuestSuccess(jsonObject,auth);
                }
            }

            @Override
            public void onFailure(int code, String retErrmsg) {
                if (getView() != null){
                    getView().onGuestFailure(code,retErrmsg);
                }
            }

            @Override
            public void onNetErrorResponse(Throwable e) {
                if (getView() != null){
                    getView().onGuestNetError(e);
                }
            }

            @Override
            public void onVerification(int code, JSONObject jsonObject) {
                if (getView() != null){
                    getView().onGuestVerificationImage(code,jsonObject);
                }
            }
        });
    }
}
