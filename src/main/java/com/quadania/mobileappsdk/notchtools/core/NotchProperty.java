/*
 * Carries the notch height that ZTNotchTools passes to OnNotchCallBack.
 */
package com.quadania.mobileappsdk.notchtools.core;

/**
 * 刘海属性：高度为安全区顶部内边距（像素），没有刘海时为 0
 */
public class NotchProperty {
    private int notchHeight;

    public int geNotchHeight() {
        return notchHeight;
    }

    public void setNotchHeight(int notchHeight) {
        this.notchHeight = notchHeight;
    }
}
