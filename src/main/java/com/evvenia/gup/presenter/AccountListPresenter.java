/*
 * Runs guest login for the account list screen through ApiModel and sends each outcome either to
 * the attached AccountListView or, for INTERFACE calls, to SDK-level handlers
 * (GiantUtil.vistorLoginOK on success, ZTLibGiant.sendGiantMessage otherwise). The shorter
 * overload fixes the invocation to UI, and the full overload checks view attachment and starts the
 * asynchronous request. An anonymous ResponseCallback then chooses a target inside each callback.
 * The invocation captured at call time decides every branch, so INTERFACE results never reach the
 * view.
 */
package com.evvenia.gup.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpView.AccountListView;
import com.evvenia.gup.mvpmodel.ApiModel;
import com.evvenia.gup.net.ResponseCallback;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.quadania.mobileappsdk.common.IZTLibBase;

import org.json.JSONObject;

public class AccountListPresenter extends MvpBasePresenter<AccountListView> {
    /**
     * 游客登录
     *
     * @param context
     * @param account
     * @param captcha_id
     * @param captcha_input
     */
    public void guestLogin(Context context, final String account, final String captcha_id, final String captcha_input){
        // UI callers land here, so the request is skipped unless a view is attached.
        guestLogin(GiantInvocation.UI,context,account,captcha_id,captcha_input);
    }
    /**
     * 游客登录
     *
     * @param invocation
     * @param context
     * @param account
     * @param captcha_id
     * @param captcha_input
     */
    public void guestLogin(final GiantInvocation invocation,Context context, final String account, final String captcha_id, final String captcha_input){
        // A UI call with no attached view has nowhere to report, so it returns before any request
        // is made; INTERFACE calls go on without a view.
        if (!isViewAttached()&& invocation.equals(GiantInvocation.UI)){
            return;
        }
        ApiModel.getInstance().guestLogin(invocation, context, account, captcha_id, captcha_input, new ResponseCallback() {
            @Override
            public void onSuccess(int status_code, JSONObject json, String auth) {
                if (invocation.equals(GiantInvocation.INTERFACE)){
                    Log.d("LoginGuestPresenter", "onSuccess");
                    // If the serialized JSON is empty, the INTERFACE path stops here and no login
                    // data or message is delivered.
                    if (TextUtils.isEmpty(json.toString())) {
                        return;
                    }
                    GiantUtil.vistorLoginOK(GiantInvocation.INTERFACE, IZTLibBase.getInstance().getContext(), json,auth);
                } else if (getView() != null){
                    getView().onGuestSuccess(json,auth);
                }
            }

            @Override
            public void onFailure(int code, String retErrmsg) {
                // INTERFACE failures report status -1 with the server's error text; UI callers get
                // the real code and message.
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    ZTLibGiant.sendGiantMessage(-1, retErrmsg);
                } else if (getView() != null){
                    getView().onGuestFailure(code,retErrmsg);
                }
            }

            @Override
            public void onNetErrorResponse(Throwable e) {
                // INTERFACE network errors and verification requests both report -1 with an empty
                // message, so an outside caller cannot tell the two apart by the message text.
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    ZTLibGiant.sendGiantMessage(-1, "");
                } else if (getView() != null){
                    getView().onGuestNetError(e);
                }
            }

            @Override
            public void onVerification(int code, JSONObject jsonObject) {
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    ZTLibGiant.sendGiantMessage(-1, "");
                } else if (getView() != null){
                    getView().onGuestVerificationImage(code,jsonObject);
                }
            }
        });
    }
}
