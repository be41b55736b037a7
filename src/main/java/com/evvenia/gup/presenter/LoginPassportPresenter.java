/*
 * Builds and posts an account/password login request directly through ZTHttpService and passes
 * each outcome to the attached LoginPassportView. Parameters come partly from the arguments
 * (account, password, captcha) and partly from SDK state: channel_id from the platform reported by
 * IZTLibBase and ad_id from the user-info entry config.ad_id. There is no INTERFACE path. Every
 * callback checks getView() because the view can detach while the request runs.
 */
package com.evvenia.gup.presenter;

import android.text.TextUtils;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.mvpView.LoginPassportView;
import com.evvenia.gup.net.ResponseCallback;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginPassportPresenter extends MvpBasePresenter<LoginPassportView> {
    /**
     * login with account and password
     * @param account
     * @param password
     * @param captcha_id
     * @param captcha_input
     * @param channel_id
     * @param ad_id
     */
    public void passportLogin(String account,String password,String captcha_id,String captcha_input,String channel_id,String ad_id){
        Map<String, Object> paramsMap = null;
        String url = null;
        // Nothing is built or sent unless a view is attached.
        if (!isViewAttached()){
            return;
        }
        paramsMap = new HashMap<String, Object>();
        url = GiantConsts.Url.REQ_URL_POST_LOGIN;
        paramsMap.put("account", account);
        paramsMap.put("password", password);
        // Captcha fields are sent only as a pair; if either is empty, neither is sent.
        if (!TextUtils.isEmpty(captcha_id) && !TextUtils.isEmpty(captcha_input)) {
            paramsMap.put("captcha[id]", captcha_id);
            paramsMap.put("captcha[input]", captcha_input);
        }
        // channel_id and ad_id are read from SDK state at call time and each is added only when
        // non-empty.
        channel_id = IZTLibBase.getInstance().getPlatform() + "";
        if (!TextUtils.isEmpty(channel_id)) {
            paramsMap.put("channel_id", channel_id);
        }
        ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(ad_id)) {
            paramsMap.put("ad_id", ad_id);
        }
        paramsMap.put("channel_login", GiantRequest.CHANNEL_LOGIN);
        // enqueue is asynchronous, so this method returns before any callback runs.
        ZTHttpService.post().url(url).addParams(paramsMap).addHeader(GiantRequest.requestHeader(null)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject jsonObject, String auth) {
                if (getView() != null){
                    getView().onSuccess(jsonObject,auth);
                }
            }

            @Override
            public void onFailure(int code, String retErrmsg) {
                if (getView() != null){
                    getView().onFailure(code,retErrmsg);
                }
            }

            @Override
            public void onNetErrorResponse(Throwable e) {
                if (getView() != null){
                    getView().onNetError(e);
                }
            }

            @Override
            public void onVerification(int code, JSONObject jsonObject) {
                if (getView() != null){
                    getView().onVerificationImage(code,jsonObject);
                }
            }
        });
    }
}
