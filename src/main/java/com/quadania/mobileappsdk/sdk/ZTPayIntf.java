/*
 * Receives the start and end of SDK order creation from QuadaNiaListener, which passes -1 to
 * payEnd on failure.
 */
package com.quadania.mobileappsdk.sdk;

/**
 * SDK 下单的过程回调，payEnd(0) 表示下单成功，继续支付
 */
public interface ZTPayIntf {
    void payStart();

    void payEnd(int type);
}
