/*
 * Creates one shared XLog on the first call and returns it on every call: its tag is
 * "GiantSDKLog", borders are off and logging is switched off.
 */
package com.quadania.mobileappsdk.log;

import android.support.annotation.Keep;

@Keep
public class GiantSDKLog {
    private static XLog instance = null;

    public static XLog getInstance() {
        if(instance == null){
            instance = new XLog.Builder()
                    .setGlobalTag("GiantSDKLog")
                    .setBorderSwitch(false)
                    .setLogSwitch(false)
                    .build();
        }
        return instance;
    }
}
