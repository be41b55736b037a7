/*
 * Adds auth-code login results, with a failure overload that also carries the server's extra JSON.
 */
package com.evvenia.gup.mvpView;

import org.json.JSONObject;

/**
 * 自动登录/切换帐号结果，游客登录结果继承自 AccountListView
 */
public interface AccountSwitchView extends AccountListView {
    void onAuthLoginSuccess(JSONObject json, String auth);

    void onAuthLoginFailure(int code, String msg);

    void onAuthLoginFailure(int code, String msg, JSONObject extra);
}
