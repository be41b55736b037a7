/*
 * Sends a password-setting request through the ApiModel singleton, but only while a
 * SettingPasswordView is attached. Object success, server failure and network error each go to a
 * matching view method, each guarded by a fresh getView check.
 */
package com.evvenia.gup.presenter;

import android.util.Log;

import com.evvenia.gup.mvpView.SettingPasswordView;
import com.evvenia.gup.mvpmodel.ApiModel;
import com.evvenia.gup.net.ResponseCallback;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingPasswordPresenter extends MvpBasePresenter<SettingPasswordView> {

    /**
     * The auth passed to settingPwdSuccess is the one from the response, which shadows this auth
     * parameter inside the callback.
     */
    public void settingPwd(String uid, String auth, String change_mobile_key, String password) {

        if (isViewAttached()) {
            ApiModel.getInstance().settingPwd(uid, auth, change_mobile_key, password, new ResponseCallback() {

                @Override
                public void onSuccess(int statusCode, JSONObject object, String auth) {
                    if (getView() != null) {
                        getView().settingPwdSuccess(object, auth);
                    }
                }

                // Array-shaped success responses are ignored, so the view receives no result for
                // them.
                @Override
                public void onSuccessJsonArray(int statusCode, JSONArray jsonArray, String auth) {

                }

                @Override
                public void onFailure(int errorCode, String errMsg) {
                    if (getView() != null) {
                        getView().settingPwdFailure(errorCode, errMsg);
                    }
                }

                @Override
                public void onNetErrorResponse(Throwable error) {
                    if (getView() != null) {
                        getView().settingPwdError(error);
                    }
                }

                @Override
                public void onVerification(int errorCode, JSONObject errData) {
                    // A verification response is only logged; the view is not told, so it gets no
                    // success or failure for that request.
                    Log.e("onVerification", "图片验证码 暂时没有消息发出去");
                }

            });
        }
    }
}
