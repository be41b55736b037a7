/*
 * Web-cashier payment strategy. doPay posts the request as form parameters to the order endpoint
 * and, on success, raises PayPlatformSdk's pending flag before opening WebPayActivity on the
 * returned cashier_url. Order failures report PAY_FAIL straight away. The two record queries share
 * query, which answers the game with message 81 tagged by method name. onDestroy closes any open
 * cashier page.
 */
package com.evvenia.gup.payment.base;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.ui.WebPayActivity;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.utils.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 官方支付：向支付服务下单，再打开网页收银台
 */
public class DefaultPayStrategy extends BasePayStrategy {
    public static final String PAY_HOST = "https://pay.sdk.vendorapp.example/";
    private Activity mActivity;

    /**
     * The map argument is not read; only the activity is kept, for starting the cashier page.
     */
    public DefaultPayStrategy(HashMap<String, Object> map, Activity activity) {
        mActivity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void doPay(GiantPayReq req) {
        // Round-tripping through a JSON tree turns the request fields into a parameter map. Gson
        // drops null fields, so unset fields are not sent, and all values stay strings because
        // every field is a String.
        Map<String, Object> params = new Gson().fromJson(new Gson().toJsonTree(req), HashMap.class);
        ZTHttpService.post().url(PAY_HOST + "order").addParams(params).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject order, String auth) {
                // 收银台返回结果前离开页面时，WebPayActivity 据此返回取消
                PayPlatformSdk.getInstance().setSendmessge(true);
                // The flag is raised before the page starts, so leaving the page at any point
                // afterwards can be reported as a cancel.
                Intent intent = new Intent(mActivity, WebPayActivity.class);
                intent.putExtra(WebPayActivity.PAY_URL, order.optString("cashier_url"));
                mActivity.startActivity(intent);
            }

            @Override
            public void onFailure(int code, String msg) {
                // An order failure reports PAY_FAIL without raising the flag, so no cancel
                // follows.
                PayPlatformSdk.getInstance().callback(msg, WebPayActivity.PAY_FAIL);
            }

            @Override
            public void onNetErrorResponse(Throwable e) {
                PayPlatformSdk.getInstance().callback(ZTException.ConnectException, WebPayActivity.PAY_FAIL);
            }
        });
    }

    @Override
    public void getPaidList(Map<String, String> map) {
        query("paid-list", "getPaidList", map);
    }

    @Override
    public void getAlreadyPayList(Map<String, String> map) {
        query("already-pay-list", "getAlreadyPayList", map);
    }

    /**
     * 查询结果以消息81（ZTService 的回复）返回，type 为查询方法名
     */
    private void query(String path, final String type, Map<String, String> map) {
        // The map is copied into a new Object-valued map because addParams takes that type; the
        // caller's map is left unchanged.
        ZTHttpService.post().url(PAY_HOST + path).addParams(new HashMap<String, Object>(map)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject json, String auth) {
                reply(type, 0, json);
            }

            @Override
            public void onSuccessJsonArray(int code, JSONArray array, String auth) {
                // Array and object responses both return errcode 0, so the receiver has to check
                // the type of msg.
                reply(type, 0, array);
            }

            @Override
            public void onFailure(int code, String msg) {
                reply(type, -1, msg);
            }

            @Override
            public void onNetErrorResponse(Throwable e) {
                reply(type, -1, ZTException.ConnectException);
            }
        });
    }

    /**
     * Every query result becomes message 81 with errcode 0 or -1, the method name under type and
     * the payload or error text under msg.
     */
    private static void reply(String type, int errcode, Object data) {
        ZTMessage msg = new ZTMessage();
        msg.errcode = errcode;
        msg.put("type", type);
        msg.put("msg", data);
        IZTLibBase.getInstance().sendMessage(81, msg);
    }

    @Override
    public void onDestroy() {
        // Finishing the cashier here runs its onDestroy, which reports a cancel if the pending
        // flag is still raised.
        if (ActivityUtils.isActivityExistsInStack(WebPayActivity.class)) {
            ActivityUtils.finishActivity(WebPayActivity.class);
        }
    }

    @Override
    public void makeUp(Map<String, String> map) {
        // 网页支付由服务端发货，无需补单
        Log.i("giant", "DefaultPayStrategy makeUp: nothing to make up");
    }
}
