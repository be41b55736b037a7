/*
 * Exposes one AIDL method to the web process and replays each call on the main looper, where
 * handle dispatches on the action string. Some actions only change SDK state or notify the game;
 * others answer the page through IWebAidlCallback, echoing handleType and action back.
 * mThirdAction is set by bindGupType or loginAccountType and read later by thirdFailureMsg, so
 * where a failure is reported depends on which of those ran last. Every exception in a handler,
 * including JSON parse errors and a missing separator, is logged and swallowed, and the web side
 * then gets no callback.
 */
package com.quadania.mobileappsdk.aidl.mainpro;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantAccountUtil;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.presenter.AccountSwitchPresenter;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.aidl.IWebAidlCallback;
import com.quadania.mobileappsdk.aidl.IWebAidlInterface;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import java.util.Collections;

import org.json.JSONObject;

/**
 * 主进程服务：网页（GiantWebViewActivity）通过 IWebAidlInterface 请求 SDK 执行的动作
 */
public class GiantRemoteService extends Service {
    private static final String TAG = "giant";
    /**
     * Binder calls arrive on binder threads; posting them through this handler runs them one by
     * one, in order of arrival, on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 网页发起的第三方授权用途："bind" 或 "login"，决定 thirdFailureMsg 报给哪个消息
     */
    private String mThirdAction;

    private final IWebAidlInterface.Stub mBinder = new IWebAidlInterface.Stub() {
        @Override
        public void handleWebAction(final int handleType, final String action, final String json, final IWebAidlCallback callback) {
            // SDK 的动作都在主线程执行
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    handle(handleType, action, json, callback);
                }
            });
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same stub, and mThirdAction is shared across all of them.
        return mBinder;
    }

    private void handle(int handleType, String action, String json, IWebAidlCallback callback) {
        Log.d(TAG, "handleWebAction: " + action + ", " + json);
        try {
            // A null action makes the string switch throw NullPointerException, which the catch
            // below logs.
            switch (action) {
                case "authCallback":
                    // 网页认证完成，用授权码重新登录，刷新后的帐号信息以 what 1 发给游戏
                    new AccountSwitchPresenter().autoLoginAuth(GiantInvocation.INTERFACE, json, null, null);
                    break;
                case "switchAccount":
                    IZTLibBase.getInstance().switchAccountQuadaNia();
                    // The page gets its own json back only after the switch call has returned.
                    callback.onResult(handleType, action, json);
                    break;
                case "changeInfo":
                    // 帐号类型变化（如绑定手机），更新当前帐号等级
                    ZTSharedPrefs.putPair(this, GiantConsts.UserInfo.GIANT_USER_LEVEL, Integer.parseInt(json));
                    break;
                case "bindGupType":
                    // 回给网页 "<平台类型>#<绑定请求头>"，请求头带当前帐号的授权码
                    mThirdAction = "bind";
                    // Example: json {"type":3} produces the reply "3#" followed by the header
                    // object's JSON text.
                    int type = new JSONObject(json).getInt("type");
                    GiantSdkApi api = GiantSdkApi.getInstance();
                    JSONObject header = new JSONObject(GiantRequest.requestHeader(api.getmInvocation(), api.apiGetAuthCode()));
                    callback.onResult(handleType, action, type + "#" + header);
                    break;
                case "loginAccountType":
                    mThirdAction = "login";
                    callback.onResult(handleType, action, json);
                    break;
                case "loginUpdateAuthCode": {
                    // 第三方登录成功："<授权码>@<帐号json>"，保存帐号和新授权码并通知游戏登录结果
                    int at = json.indexOf('@');
                    // The library base's current context is cast to Activity; any other context
                    // type throws ClassCastException, which is logged.
                    GiantUtil.loginAutoOrSwitchData(GiantSdkApi.getInstance().getmInvocation(),
                            (Activity) IZTLibBase.getInstance().getContext(), new JSONObject(json.substring(at + 1)), json.substring(0, at));
                    break;
                }
                case "updateAuthCode": {
                    // 第三方绑定成功：替换当前帐号的授权码，并以 what 33 通知游戏
                    int at = json.indexOf('@');
                    // Same split as for loginUpdateAuthCode: the auth code before the first '@'
                    // and the account JSON after it.
                    updateAuthCode(json.substring(0, at));
                    ZTMessage msg = new ZTMessage();
                    msg.errcode = 0;
                    // The auth code is already saved at this point, so a parse failure here still
                    // leaves the new code stored even though the game is never told.
                    msg.setJson_obj(new JSONObject(json.substring(at + 1)));
                    ZTLibGiant.sendThirdBindSuccessMessage(0, msg);
                    break;
                }
                case "thirdFailureMsg":
                    // If neither bindGupType nor loginAccountType has run in this service
                    // instance, mThirdAction is null and the failure goes to the login message.
                    if ("bind".equals(mThirdAction)) {
                        ZTLibGiant.sendThirdBindFailureMessage(-1, json);
                    } else {
                        ZTLibGiant.sendGiantMessage(-1, json);
                    }
                    break;
                case "loginFailure":
                    ZTLibGiant.sendGiantMessage(-1, json);
                    break;
                case "bindFailure":
                    ZTLibGiant.sendThirdBindFailureMessage(-1, json);
                    break;
                default:
                    Log.e(TAG, "handleWebAction unknown action: " + action);
            }
        } catch (Exception e) {
            Log.e(TAG, "handleWebAction " + action + " 异常: " + e);
        }
    }

    /**
     * Finds the row for the uid stored as the current user and writes it back through addList,
     * which replaces by uid and so also moves the account to the end of the list. The file copy is
     * then refreshed from the database. With no matching row, nothing is written and the file is
     * left as it is.
     */
    private void updateAuthCode(String authCode) {
        String uid = ZTSharedPrefs.getString(this, GiantConsts.UserInfo.GIANT_USER_UID);
        for (AccountBean bean : DBManager.getInstance(this).queryAll()) {
            if (TextUtils.equals(bean.getUid(), uid)) {
                bean.setAuthCode(authCode);
                DBManager.getInstance(this).addList(Collections.singletonList(bean));
                GiantAccountUtil.readDBDateToFile(this);
                break;
            }
        }
    }
}
