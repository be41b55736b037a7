package com.quadania.mobileappsdk.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;

/**
 * SDK 下单：接入方没给订单号时，订单号取 jsonExtra 里的 order3rd
 */
public class QuadaNiaListener {
    private final int version;

    QuadaNiaListener(int version) {
        this.version = version;
    }

    public void payQuadaNia(Activity activity, ZTPayInfo payInfo, IZTLibBase lib, ZTPayIntf payIntf) {
        payIntf.payStart();
        String orderId = payInfo.getJsonExtra() == null ? null : payInfo.getJsonExtra().optString("order3rd");
        Log.d("giant", "payQuadaNia version=" + version + ", order3rd=" + orderId);
        ZTMessage msg = new ZTMessage();
        boolean ok = !TextUtils.isEmpty(orderId);
        if (ok) {
            payInfo.setOrderId(orderId);
            msg.errcode = 0;
            msg.put("order_id", orderId);
            lib.sendMessage(19, msg);
        } else {
            // 与接入方下单失败相同：what 3，errcode 5
            msg.errcode = 5;
            msg.put("error", "创建订单失败");
            lib.sendMessage(3, msg);
        }
        // 下单结束，允许下一次下单
        lib.clearPaying();
        payIntf.payEnd(ok ? 0 : -1);
    }
}
