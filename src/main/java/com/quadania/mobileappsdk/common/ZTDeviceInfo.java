/*
 * Process-wide holder for the device model, id, IP and MAC strings. ZTDeviceUtil.doDevice writes
 * the package-private fields directly, and other code reads them through the getters.
 */
package com.quadania.mobileappsdk.common;

/**
 * 设备信息，由 ZTDeviceUtil.doDevice 填充
 */
public class ZTDeviceInfo {
    private static final ZTDeviceInfo sInstance = new ZTDeviceInfo();

    /**
     * The fields start as empty strings, so the getters return "" before doDevice runs. After that
     * they hold whatever the system calls returned.
     */
    String deviceModel = "";
    String deviceId = "";
    String appIp = "";
    String appMac = "";

    public static ZTDeviceInfo getInstance() {
        return sInstance;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppIp() {
        return appIp;
    }

    public String getAppMac() {
        return appMac;
    }
}
