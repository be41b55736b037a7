/*
 * Plain holder for a payment result: order3rd and an exception message, both null until set.
 * GiantPayResp extends it without adding fields.
 */
package com.evvenia.gup.payment.base;

/**
 * 支付结果
 */
public class BasePayResq {
    private String order3rd;
    private String exceptionMsg;

    public String getOrder3rd() {
        return order3rd;
    }

    public void setOrder3rd(String order3rd) {
        this.order3rd = order3rd;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public void setExceptionMsg(String exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }
}
