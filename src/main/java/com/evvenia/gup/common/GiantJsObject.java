/*
 * Exposes methods that page JavaScript can call through the WebView bridge. Each one forwards a
 * page event, and for changeInfo, bindGupType and loginAccountType its string argument, to the
 * JsInterface given at construction. A null JsInterface makes every call a no-op, since each
 * method checks it before forwarding.
 */
package com.evvenia.gup.common;

import android.webkit.JavascriptInterface;

import com.evvenia.gup.aidl.interfaces.JsInterface;

/**
 * js交互接口
 */
public class GiantJsObject {

    private JsInterface jsInterface;

    public GiantJsObject(JsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @JavascriptInterface
    public void closePage() {
        if (jsInterface != null) {
            jsInterface.closePage();
        }
    }

    @JavascriptInterface
    public void onClosePage(String pwd) {
        if (jsInterface != null) {
            jsInterface.onClosePage();
        }
    }

    @JavascriptInterface
    public void authCallback() {
        if (jsInterface != null) {
            jsInterface.authCallback();
        }
    }

    @JavascriptInterface
    public void switchAccount() {
        if (jsInterface != null) {
            jsInterface.switchAccount();
        }
    }

    @JavascriptInterface
    public void changeInfo(String info) {
        if (jsInterface != null) {
            jsInterface.changeInfo(info);
        }

    }

    @JavascriptInterface
    public void bindGupType(String extraJson) {
        if (jsInterface != null) {
            jsInterface.bindGupType(extraJson);
        }

    }

    /**
     * 返回登录方式
     *
     * @param type
     */
    @JavascriptInterface
    public void loginAccountType(String type) {
        if (jsInterface != null) {
            jsInterface.loginAccountType(type);
        }
    }
}
