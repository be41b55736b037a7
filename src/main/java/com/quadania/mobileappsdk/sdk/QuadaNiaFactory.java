/*
 * Creates a new QuadaNiaListener on every call, passing the version straight through.
 */
package com.quadania.mobileappsdk.sdk;

/**
 * 按接入版本取 SDK 下单的监听器（3 或 4）
 */
public class QuadaNiaFactory {

    public static QuadaNiaListener getInstance(int version) {
        return new QuadaNiaListener(version);
    }
}
