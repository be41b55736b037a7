/*
 * Mosby view contract for setting a password: success with JSON and auth, failure code, or thrown
 * error.
 */
package com.evvenia.gup.mvpView;

import com.hannesdorfmann.mosby.mvp.MvpView;

import org.json.JSONObject;

/**
 * 设置密码结果
 */
public interface SettingPasswordView extends MvpView {
    void settingPwdSuccess(JSONObject json, String auth);

    void settingPwdFailure(int code, String msg);

    void settingPwdError(Throwable e);
}
