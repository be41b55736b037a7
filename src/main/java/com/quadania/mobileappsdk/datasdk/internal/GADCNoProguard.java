package com.quadania.mobileappsdk.datasdk.internal;

/**
 * 标记接口：实现类不被混淆。
 */
public interface GADCNoProguard {
}
