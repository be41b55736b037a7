/*
 * Gathers device facts. doDevice fills the shared ZTDeviceInfo singleton with the model,
 * ANDROID_ID, the first non-loopback IPv4 address and the Wi-Fi MAC. The other helpers report
 * total memory and free internal and external storage when asked. Failures in the IP and MAC
 * lookups are caught, so doDevice completes either way.
 */
package com.quadania.mobileappsdk.common;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class ZTDeviceUtil {

    /**
     * 读取设备型号、ANDROID_ID、本机 IP 和 MAC，存入 ZTDeviceInfo
     */
    public static void doDevice(Context context) {
        ZTDeviceInfo info = ZTDeviceInfo.getInstance();
        info.deviceModel = Build.MODEL;
        info.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // getIp never throws: it returns "" when the enumeration fails or no address qualifies.
        info.appIp = getIp();
        try {
            // The WifiManager comes from the application context. Any exception here leaves appMac
            // at its previous value, which is "" on the first run.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            info.appMac = wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            // 没有 ACCESS_WIFI_STATE 权限时拿不到 MAC
            Log.e("giant", "doDevice mac: " + e);
        }
    }

    /**
     * 第一个非回环的 IPv4 地址，没有时为 ""
     */
    private static String getIp() {
        try {
            // Interfaces and addresses are walked in enumeration order and the first match wins,
            // so with several active networks the result depends on that order. IPv6 addresses are
            // always skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 总内存，如 "3.72 GB"
     */
    public static String getTotalMemoryFormat(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
        // formatFileSize renders the raw byte count in a readable unit using the context's locale.
        return Formatter.formatFileSize(context, mi.totalMem);
    }

    /**
     * 内部存储可用字节数
     */
    public static long getAvailableInternalStorgeSize() {
        // Measures the partition that holds the data directory. getAvailableBytes counts the free
        // bytes that applications can use.
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    /**
     * 外部存储可用字节数，未挂载时为 0
     */
    public static long getAvailableExternalStorgeSize() {
        // Only MEDIA_MOUNTED passes, so read-only media also reports 0.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }
}
