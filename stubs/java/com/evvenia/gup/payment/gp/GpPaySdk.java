/*
 * STAND-IN for the Google Play billing strategy (config.payment.method=1), which PayPlatformSdk
 * creates by reflection. There is no billing service here: every purchase answers unpaid
 * (WebPayActivity.PAY_FAIL, message 3 errcode 1) and there are no purchases to list or make up.
 */
package com.evvenia.gup.payment.gp;

import android.app.Activity;
import android.util.Log;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BasePayStrategy;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.ui.WebPayActivity;

import java.util.HashMap;
import java.util.Map;

public class GpPaySdk extends BasePayStrategy {

    public GpPaySdk(HashMap<String, Object> map, Activity activity) {
    }

    @Override
    public void doPay(GiantPayReq req) {
        Log.i("giant", "GpPaySdk stand-in: no billing, order " + req.getOrder3rd() + " unpaid");
        PayPlatformSdk.getInstance().callback("未支付", WebPayActivity.PAY_FAIL);
    }

    @Override
    public void getPaidList(Map<String, String> map) {
    }

    @Override
    public void getAlreadyPayList(Map<String, String> map) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void makeUp(Map<String, String> map) {
    }
}
