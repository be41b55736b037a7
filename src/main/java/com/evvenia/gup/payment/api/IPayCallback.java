/*
 * Receives one payment outcome: a status code plus the response details.
 */
package com.evvenia.gup.payment.api;

import com.evvenia.gup.payment.base.BasePayResq;

/**
 * 支付结果回调
 */
public interface IPayCallback {
    void onPayResp(int retCode, BasePayResq resp);
}
