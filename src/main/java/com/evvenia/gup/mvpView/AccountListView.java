/*
 * Mosby view contract for guest login: success with JSON and auth, failure, network error, or an
 * image-verification step.
 */
package com.evvenia.gup.mvpView;

import com.hannesdorfmann.mosby.mvp.MvpView;

import org.json.JSONObject;

/**
 * 游客登录结果
 */
public interface AccountListView extends MvpView {
    void onGuestSuccess(JSONObject json, String auth);

    void onGuestFailure(int code, String msg);

    void onGuestNetError(Throwable e);

    void onGuestVerificationImage(int code, JSONObject json);
}
