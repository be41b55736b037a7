/*
 * Each query success fills exactly one of the object and array arguments. Failure, network error
 * and image verification come through the other three methods.
 */
package com.evvenia.gup.mvpView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帐号查询结果（对象或数组，另一个为null），游客登录结果继承自 AccountListView
 */
public interface MainGiantView extends AccountListView {
    void onLoginQuerySuccess(JSONObject json, JSONArray array);

    void onLoginQueryFailure(int code, String msg);

    void onLoginQueryNetError(Throwable e);

    void onLoginQueryVerificationImage(int code, JSONObject json);
}
