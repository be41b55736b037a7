/*
 * Shared-preference key names. The language key holds values such as EVVENIA_LANGUAGE_ZH, and
 * ResourceUtil treats only "en-US" as English.
 */
package com.quadania.mobileappsdk.common;

public class ZTConsts {

    public static class SharePreferenceParams {
        // SDK 语言的存储 key，其它文件按字面值 "evvenia_base_Language" 读取
        public static final String EVVENIA_BASE_LANGUAGE = "evvenia_base_Language";
        public static final String EVVENIA_LANGUAGE_ZH = "zh-CN";
    }
}
