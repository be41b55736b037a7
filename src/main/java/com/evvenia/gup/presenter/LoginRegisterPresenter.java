/*
 * Sends SMS verification codes, registers by mobile number and logs in with account and password.
 * Each operation has a UI overload and an overload that takes a GiantInvocation. Requests are
 * posted with ZTHttpService, and UI results go to LoginRegisterView. INTERFACE results leave
 * through the SDK: SMS outcomes as a ZTMessage under message id 53 with errcode 0 or -1, and
 * registration or login outcomes through GiantUtil.loginSuccessData or
 * ZTLibGiant.sendGiantMessage. Registration and login build the same optional fields (channel_id,
 * ad_id, nationcode) and choose the header variant by invocation.
 */
package com.evvenia.gup.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpView.LoginRegisterView;
import com.evvenia.gup.net.ResponseCallback;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginRegisterPresenter extends MvpBasePresenter<LoginRegisterView> {
    /**
     * send verify code
     *
     * @param mobile
     * @param type
     * @param nationCode
     */
    public void getVerifierCode(final String mobile, final String type, String nationCode){
        // UI entry point; needs an attached view.
        getVerifierCode(GiantInvocation.UI,mobile,type,nationCode);
    }
    /**
     * send verify code
     *
     * @param invocation
     * @param mobile
     * @param type
     * @param nationCode
     */
    public void getVerifierCode(final GiantInvocation invocation, final String mobile, final String type, String nationCode){
        // UI calls without an attached view return before any request; INTERFACE calls proceed.
        if (!isViewAttached()&& invocation.equals(GiantInvocation.UI)){
            return;
        }
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("mobile", mobile);
        paramsMap.put("type", type);
        // A null or empty nation code is sent as "86"; any other value is sent unchanged.
        paramsMap.put("nationcode", TextUtils.isEmpty(nationCode) ? "86" : nationCode);
        ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_SMS_CAPTCHA).addParams(paramsMap).addHeader(GiantRequest.requestHeader(null)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int state_code, JSONObject content, String auth) {
                // INTERFACE success wraps the response JSON in a ZTMessage with errcode 0 and
                // sends it under id 53.
                if (invocation.equals(GiantInvocation.INTERFACE)){
                    Log.d("send",""+state_code);
                    ZTMessage msg = new ZTMessage();
                    msg.errcode = 0;
                    msg.setJson_obj(content);
                    IZTLibBase.getInstance().sendMessage(53, msg);
                }else if (getView() != null){
                    getView().onSuccess(content,auth);
                }
            }

            @Override
            public void onFailure(int state_code, String content) {
                // INTERFACE failure sends errcode -1 with the server text stored under the key
                // "failure".
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    Log.d("send", state_code + ",content=" + content);
                    ZTMessage ztMessage = new ZTMessage();
                    ztMessage.errcode = -1;
                    ztMessage.put("failure", content);
                    IZTLibBase.getInstance().sendMessage(53, ztMessage);
                }else if (getView() != null){
                    getView().onFailure(state_code,content);
                }
            }

            @Override
            public void onNetErrorResponse(Throwable e) {
                // INTERFACE network errors send errcode -1 with no payload; the throwable's
                // message is only logged.
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    Log.d("send", "onNetErrorResponse=" + e.getMessage());
                    ZTMessage ztMessage = new ZTMessage();
                    ztMessage.errcode = -1;
                    IZTLibBase.getInstance().sendMessage(53, ztMessage);
                } else if (getView() != null){
                    getView().onNetError(e);
                }
            }
        });
    }
    /**
     * register user
     *
     * @param mobile
     * @param captcha
     * @param nationcode
     * @param ad_id
     */
    public void mobileRegister(String mobile,String captcha,String nationcode,String ad_id){
        // UI entry point; needs an attached view.
        mobileRegister(GiantInvocation.UI,mobile,captcha,nationcode,ad_id);
    }
    /**
     * register user
     *
     * @param invocation
     * @param mobile
     * @param captcha
     * @param nationcode
     * @param ad_id
     */
    public void mobileRegister(final GiantInvocation invocation, String mobile, String captcha, String nationcode,String ad_id){
        // Same attachment rule as the other invocation-aware methods: only UI calls need a view.
        if (!isViewAttached()&& invocation.equals(GiantInvocation.UI)){
            return;
        }
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("mobile", mobile);
        paramsMap.put("captcha", captcha);
        // channel_id comes from the platform value and ad_id from user info config.ad_id, both
        // read at call time; these and nationcode are added only when non-empty.
        String channel_id = IZTLibBase.getInstance().getPlatform() + "";
        if (!TextUtils.isEmpty(channel_id)) {
            paramsMap.put("channel_id", channel_id);
        }
        ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(ad_id)) {
            paramsMap.put("ad_id", ad_id);
        }
        if (!TextUtils.isEmpty(nationcode)) {
            paramsMap.put("nationcode", nationcode);
        }
        paramsMap.put("channel_login", GiantRequest.CHANNEL_LOGIN);
        // INTERFACE calls get the two-argument header built for INTERFACE; UI calls get the
        // one-argument header.
        ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_MOBILEREGISTER).addParams(paramsMap).addHeader(invocation.equals(GiantInvocation.INTERFACE) ? GiantRequest.requestHeader(GiantInvocation.INTERFACE, null) : GiantRequest.requestHeader(null)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int state_code, JSONObject result, String auth) {
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    Log.d("onSuccess", "interface onsuccess ");
                    // If the serialized result is empty, the INTERFACE path stops with no data or
                    // message delivered.
                    if (TextUtils.isEmpty(result.toString())) {
                        return;
                    }
                    // The SDK context is cast to Activity and must be one at this point.
                    GiantUtil.loginSuccessData(GiantInvocation.INTERFACE, (Activity) IZTLibBase.getInstance().getContext(), result,auth);
                }else if (getView() != null){
                    getView().onRegisterSuccess(result,auth);
                }
            }

            @Override
            public void onFailure(int state_code, String content) {
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    ZTLibGiant.sendGiantMessage(-1, content);
                }else if (getView() != null){
                    getView().onFailure(state_code,content);
                }
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    // The message is "" plus getMessage(), so a throwable with a null message is
                    // reported as the text "null".
                    ZTLibGiant.sendGiantMessage(-1, "" + throwable.getMessage());
                }else if (getView() != null){
                    getView().onNetError(throwable);
                }
            }
        });
    }
    /**
     * login with account and password
     *
     * @param account
     * @param password
     * @param captcha_id
     * @param captcha_input
     * @param nationcode
     * @param ad_id
     */
    public void passportLogin(String account,String password,String captcha_id,String captcha_input,String nationcode,String ad_id){
        // UI entry point; needs an attached view.
        passportLogin(GiantInvocation.UI,account,password,captcha_id,captcha_input,nationcode,ad_id);
    }

    /**
     * login with account and password
     *
     * @param invocation
     * @param account
     * @param password
     * @param captcha_id
     * @param captcha_input
     * @param nationcode
     * @param ad_id
     */
    public void passportLogin(final GiantInvocation invocation, String account, String password, String captcha_id, String captcha_input, String nationcode,String ad_id) {
        // Only UI calls need an attached view; INTERFACE calls proceed without one.
        if (!isViewAttached()&& invocation.equals(GiantInvocation.UI)){
            return;
        }
        // The map holds at most eight entries: account, password, the two captcha fields,
        // channel_id, ad_id, nationcode and channel_login.
        Map<String, Object> paramsMap = new HashMap<String, Object>(16);
        paramsMap.put("account", account);
        paramsMap.put("password", password);
        // Captcha fields are sent only as a pair; if either is empty, neither is sent.
        if (!TextUtils.isEmpty(captcha_id) && !TextUtils.isEmpty(captcha_input)) {
            paramsMap.put("captcha[id]", captcha_id);
            paramsMap.put("captcha[input]", captcha_input);
        }
        String channel_id = IZTLibBase.getInstance().getPlatform() + "";
        if (!TextUtils.isEmpty(channel_id)) {
            paramsMap.put("channel_id", channel_id);
        }
        ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(ad_id)) {
            paramsMap.put("ad_id", ad_id);
        }
        if (!TextUtils.isEmpty(nationcode)) {
            paramsMap.put("nationcode", nationcode);
        }
        paramsMap.put("channel_login", GiantRequest.CHANNEL_LOGIN);
        // Header selection follows the same invocation rule as mobileRegister.
        ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_LOGIN).addParams(paramsMap).addHeader(invocation.equals(GiantInvocation.INTERFACE) ? GiantRequest.requestHeader(GiantInvocation.INTERFACE, null) : GiantRequest.requestHeader(null)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int state_code, JSONObject result, String auth) {
                // INTERFACE login success is handled like registration, through
                // GiantUtil.loginSuccessData.
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    Log.d("onSuccess", "interface onsuccess ");
                    if (TextUtils.isEmpty(result.toString())) {
                        return;
                    }
                    GiantUtil.loginSuccessData(GiantInvocation.INTERFACE, (Activity) IZTLibBase.getInstance().getContext(), result,auth);
                }else if (getView() != null){
                    getView().onRegisterSuccess(result,auth);
                }
            }

            @Override
            public void onFailure(int state_code, String content) {
                // INTERFACE failures report -1 with the server text; UI callers get the real
                // status code.
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    ZTLibGiant.sendGiantMessage(-1, content);
                }else if (getView() != null){
                    getView().onFailure(state_code,content);
                }
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                // As in mobileRegister, a null throwable message is sent as the text "null".
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    ZTLibGiant.sendGiantMessage(-1, "" + throwable.getMessage());
                }else if (getView() != null){
                    getView().onNetError(throwable);
                }
            }
        });
    }
}
