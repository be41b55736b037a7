package com.quadania.mobileappsdk.aidl;

interface IWebAidlCallback {
    void onResult(int type, String action, String json);
}
