/*
 * Payment back end behind a single interface: place an order, query two kinds of records, make up
 * orders, and clean up in onDestroy.
 */
package com.evvenia.gup.payment.base;

import com.evvenia.gup.payment.bean.GiantPayReq;

import java.util.Map;

/**
 * 支付策略，结果通过 PayPlatformSdk.callback 返回
 */
public abstract class BasePayStrategy {

    public abstract void doPay(GiantPayReq req);

    /**
     * 查询游戏支付代币纪录
     */
    public abstract void getPaidList(Map<String, String> map);

    /**
     * 查询游戏内充值记录
     */
    public abstract void getAlreadyPayList(Map<String, String> map);

    public abstract void onDestroy();

    /**
     * 补单
     */
    public abstract void makeUp(Map<String, String> map);
}
