package com.evvenia.gup.payment.bean;

import com.evvenia.gup.payment.base.BasePayResq;

/**
 * 官方支付结果
 */
public class GiantPayResp extends BasePayResq {
}
