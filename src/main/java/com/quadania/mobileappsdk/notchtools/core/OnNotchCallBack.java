/*
 * Receives the NotchProperty produced by ZTNotchTools.fullScreenUseStatus.
 */
package com.quadania.mobileappsdk.notchtools.core;

public interface OnNotchCallBack {
    void onNotchPropertyCallback(NotchProperty notchProperty);
}
