/*
 * Mosby view contract that reports login success and register success separately; both carry the
 * response JSON and auth.
 */
package com.evvenia.gup.mvpView;

import com.hannesdorfmann.mosby.mvp.MvpView;

import org.json.JSONObject;

/**
 * 验证码、手机注册与登录结果
 */
public interface LoginRegisterView extends MvpView {
    void onSuccess(JSONObject json, String auth);

    void onRegisterSuccess(JSONObject json, String auth);

    void onFailure(int code, String msg);

    void onNetError(Throwable e);
}
