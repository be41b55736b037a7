/*
 * Mosby view contract for a password login: success, failure code, network error, or an
 * image-verification step.
 */
package com.evvenia.gup.mvpView;

import com.hannesdorfmann.mosby.mvp.MvpView;

import org.json.JSONObject;

/**
 * 帐号密码登录结果
 */
public interface LoginPassportView extends MvpView {
    void onSuccess(JSONObject json, String auth);

    void onFailure(int code, String msg);

    void onNetError(Throwable e);

    void onVerificationImage(int code, JSONObject json);
}
