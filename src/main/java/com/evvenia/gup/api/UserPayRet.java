/*
 * Holds a payment's exception message and order3rd, both fixed at construction; toString prints
 * both, showing null as null.
 */
package com.evvenia.gup.api;

/**
 * 支付结果信息
 */
public class UserPayRet {
    private String exceptionMsg;
    private String order3rd;

    public UserPayRet(String exceptionMsg, String order3rd) {
        this.exceptionMsg = exceptionMsg;
        this.order3rd = order3rd;
    }

    @Override
    public String toString() {
        return "UserPayRet{exceptionMsg='" + exceptionMsg + "', order3rd='" + order3rd + "'}";
    }
}
