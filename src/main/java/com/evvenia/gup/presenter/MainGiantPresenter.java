/*
 * Sends login-account queries and guest logins to the ApiModel singleton and routes each
 * ResponseCallback outcome to a method of the attached MainGiantView. Account queries run only
 * while a view is attached. Guest login also runs without a view when the invocation is not UI.
 * For INTERFACE it bypasses the view entirely: success goes to GiantUtil.vistorLoginOK and every
 * failure goes to ZTLibGiant.sendGiantMessage with code -1. Every callback checks getView again
 * because the view can detach between the request and its response.
 */
package com.evvenia.gup.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpView.MainGiantView;
import com.evvenia.gup.mvpmodel.ApiModel;
import com.evvenia.gup.net.ResponseCallback;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.quadania.mobileappsdk.common.IZTLibBase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 大联盟登陆Presenter
 */
public class MainGiantPresenter extends MvpBasePresenter<MainGiantView> {

    /**
     * 查询登录帐号
     */
    public void queryLoginAccount(String account, String captcha_id, String captcha_input,String  nationcode) {
        // Checked once, when the request is made; with no view attached the request is not sent
        // and nothing is reported.
        if (isViewAttached()) {
            ApiModel.getInstance().queryLoginAccount(account, captcha_id, captcha_input, nationcode, new ResponseCallback() {

                @Override
                public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                    if (getView() != null) {
                        // Exactly one of the two arguments is non-null: an object response passes
                        // null for the array, and onSuccessJsonArray does the reverse.
                        getView().onLoginQuerySuccess(jsonObject, null);
                    }
                }

                @Override
                public void onSuccessJsonArray(int statusCode, JSONArray response, String auth) {
                    if (getView() != null) {
                        getView().onLoginQuerySuccess(null, response);
                    }
                }

                @Override
                public void onFailure(int statusCode, String content) {
                    if (getView() != null) {
                        getView().onLoginQueryFailure(statusCode, content);
                    }
                }

                @Override
                public void onNetErrorResponse(Throwable error) {
                    if (getView() != null) {
                        getView().onLoginQueryNetError(error);
                    }
                }

                @Override
                public void onVerification(int errorCode, JSONObject errData) {
                    if (getView() != null) {
                        // Verification responses go to their own view method rather than
                        // onLoginQueryFailure, with the error code and error data passed on
                        // unchanged.
                        getView().onLoginQueryVerificationImage(errorCode, errData);
                    }
                }

            });
        }
    }


    /**
     * 访客登录
     *
     * @param context
     * @param captcha_id
     * @param captcha_input
     */
    public void guestLogin(Context context, String account, String captcha_id, String captcha_input) {
        // Defaults to the UI invocation, so this overload does nothing unless a view is attached.
        guestLogin(GiantInvocation.UI, context, account, captcha_id, captcha_input);
    }

    /**
     * 适配的访客登录
     *
     * @param invocation
     * @param context
     * @param captcha_id
     * @param captcha_input
     */
    public void guestLogin(final GiantInvocation invocation, Context context, String account, String captcha_id, String captcha_input) {
        // UI calls need an attached view; any other invocation is sent even with none, and only
        // INTERFACE routes its results away from the view.
        if (isViewAttached() || !invocation.equals(GiantInvocation.UI)) {
            ApiModel.getInstance().guestLogin(invocation, context, account, captcha_id, captcha_input, new ResponseCallback() {

                @Override
                public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                    // Any invocation other than INTERFACE, including UI, falls through to the view
                    // branch.
                    if (invocation.equals(GiantInvocation.INTERFACE)) {
                        Log.d("LoginGuestPresenter" , "onSuccess");
                        if (!TextUtils.isEmpty(jsonObject.toString())) {
                            // Uses the context held by IZTLibBase rather than the context passed
                            // to guestLogin.
                            GiantUtil.vistorLoginOK(GiantInvocation.INTERFACE, IZTLibBase.getInstance().getContext(), jsonObject, auth);
                        }
                    } else {
                        // 访客登录成功
                        if (getView() != null) {
                            getView().onGuestSuccess(jsonObject, auth);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String content) {
                    if (invocation.equals(GiantInvocation.INTERFACE)) {
                        // INTERFACE failures report code -1 with the server message; net errors
                        // and verification responses below also use -1 but with an empty message,
                        // so only this case carries text.
                        ZTLibGiant.sendGiantMessage(-1, content);
                    } else {
                        // 访客登录失败
                        if (getView() != null) {
                            getView().onGuestFailure(statusCode, content);
                        }
                    }
                }

                @Override
                public void onNetErrorResponse(Throwable error) {
                    if (invocation.equals(GiantInvocation.INTERFACE)) {
                        ZTLibGiant.sendGiantMessage(-1, "");
                    } else {
                        // 访客登录网络错误
                        if (getView() != null) {
                            getView().onGuestNetError(error);
                        }
                    }
                }

                @Override
                public void onVerification(int errorCode, JSONObject errData) {
                    if (invocation.equals(GiantInvocation.INTERFACE)) {
                        ZTLibGiant.sendGiantMessage(-1, "");
                    } else {
                        // 访客登录  图形验证码错误
                        if (getView() != null) {
                            getView().onGuestVerificationImage(errorCode, errData);
                        }
                    }
                }
            });
        }
    }
}
