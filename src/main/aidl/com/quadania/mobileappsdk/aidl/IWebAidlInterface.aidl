package com.quadania.mobileappsdk.aidl;

import com.quadania.mobileappsdk.aidl.IWebAidlCallback;

interface IWebAidlInterface {
    void handleWebAction(int handleType, String action, String json, IWebAidlCallback callback);
}
