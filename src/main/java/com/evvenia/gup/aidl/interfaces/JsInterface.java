/*
 * Calls a web page's script makes into native code; string arguments carry an account type or JSON
 * text.
 */
package com.evvenia.gup.aidl.interfaces;

/**
 * 网页js调用的方法
 */
public interface JsInterface {
    void closePage();

    void onClosePage();

    void authCallback();

    void switchAccount();

    void changeInfo(String accountType);

    void bindGupType(String json);

    void loginAccountType(String json);
}
