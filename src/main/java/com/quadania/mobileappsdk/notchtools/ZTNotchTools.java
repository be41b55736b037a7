/*
 * Reads the display cutout's top safe inset for an Activity and passes it to a callback inside a
 * NotchProperty. One shared instance comes from getFullScreenTools. The callback runs
 * synchronously on the calling thread before fullScreenUseStatus returns.
 */
package com.quadania.mobileappsdk.notchtools;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.quadania.mobileappsdk.notchtools.core.NotchProperty;
import com.quadania.mobileappsdk.notchtools.core.OnNotchCallBack;

/**
 * 刘海屏工具
 */
public class ZTNotchTools {
    private static final ZTNotchTools sFullScreenTools = new ZTNotchTools();

    public static ZTNotchTools getFullScreenTools() {
        return sFullScreenTools;
    }

    /**
     * 读取 Activity 窗口的刘海高度（API 28 起的 DisplayCutout；更低版本或窗口未附着时为 0），总会回调
     */
    public void fullScreenUseStatus(Activity activity, OnNotchCallBack callBack) {
        NotchProperty property = new NotchProperty();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Null until the decor view is attached to a window, so calling after the window is
            // shown gives a real value.
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                // Only the top inset is read; side or bottom cutouts are not reported.
                property.setNotchHeight(cutout.getSafeInsetTop());
            }
        }
        callBack.onNotchPropertyCallback(property);
    }
}
