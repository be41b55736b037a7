/*
 * payQuadaNia calls payStart, builds params from jsonExtra and the non-empty pay fields, and posts
 * them. Every callback path ends in orderEnd. orderEnd either stores the returned order id and
 * sends message 19, or sends message 3, and then calls payEnd with the outcome.
 */
package com.quadania.mobileappsdk.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * SDK 下单：接入方没给订单号时，用 jsonExtra 的订单参数和登录、角色数据向支付服务下单，
 * 以支付服务的订单号返回消息 19，payEnd(0) 继续支付
 */
public class QuadaNiaListener {
    private static final String PAY_ORDER_URL = "https://pay.sdk.vendorapp.example/order";
    /**
     * Only written into the debug log; it does not change the request.
     */
    private final int version;

    QuadaNiaListener(int version) {
        this.version = version;
    }

    public void payQuadaNia(Activity activity, final ZTPayInfo payInfo, final IZTLibBase lib, final ZTPayIntf payIntf) {
        payIntf.payStart();
        Map<String, Object> params = new HashMap<>();
        JSONObject extra = payInfo.getJsonExtra();
        if (extra != null) {
            for (Iterator<String> it = extra.keys(); it.hasNext(); ) {
                String key = it.next();
                // Extra keys go in first, so the named fields below override any extra key of the
                // same name.
                params.put(key, extra.opt(key));
            }
        }
        // Example: jsonExtra {"product_id":"p1"} with an empty getProductId() keeps p1, while a
        // product id of p2 sends p2.
        put(params, "product_id", payInfo.getProductId());
        put(params, "product_name", payInfo.getProductName());
        put(params, "game_id", payInfo.getGameId());
        put(params, "channel_id", payInfo.getChannelId());
        put(params, "zone_id", payInfo.getZoneId());
        put(params, "server_name", payInfo.getServerName());
        put(params, "char_name", payInfo.getCharName());
        put(params, "openid", payInfo.getOpenid());
        put(params, "account", payInfo.getAccount());
        Log.d("giant", "payQuadaNia version=" + version + ", params=" + params);
        ZTHttpService.post().url(PAY_ORDER_URL).addParams(params).enqueue(new ZTDefaultAsynCallback() {
            @Override
            public void onSuccess(ZTHttpBaseBean bean) {
                String orderId = null;
                try {
                    // Only 200 and 201 count as success; any other errorCode leaves orderId null.
                    if (bean.errorCode == 200 || bean.errorCode == 201) {
                        // A body without a string order_id throws here and ends in the failure
                        // path, just like a server error.
                        orderId = new JSONObject(bean.rawResponse).getString("order_id");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                orderEnd(orderId, payInfo, lib, payIntf);
            }

            @Override
            public void onServerFailure(int errorCode, String errorMsg) {
                // Server and network failures both go straight to the failure path.
                orderEnd(null, payInfo, lib, payIntf);
            }

            @Override
            public void onNetFailure(Throwable e) {
                orderEnd(null, payInfo, lib, payIntf);
            }
        });
    }

    private static void put(Map<String, Object> params, String key, String value) {
        // Skips null and empty values, so they never overwrite a value taken from jsonExtra.
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    private static void orderEnd(String orderId, ZTPayInfo payInfo, IZTLibBase lib, ZTPayIntf payIntf) {
        ZTMessage msg = new ZTMessage();
        boolean ok = !TextUtils.isEmpty(orderId);
        if (ok) {
            // Written back into payInfo before message 19 and payEnd, so anything reading payInfo
            // after them sees the new order id.
            payInfo.setOrderId(orderId);
            msg.errcode = 0;
            msg.put("order_id", orderId);
            lib.sendMessage(19, msg);
        } else {
            // 与接入方下单失败相同：what 3，errcode 5（消息 3 到达时清除支付中标记）
            msg.errcode = 5;
            msg.put("error", "创建订单失败");
            lib.sendMessage(3, msg);
        }
        // 0 on success, -1 on any failure.
        payIntf.payEnd(ok ? 0 : -1);
    }
}
