/*
 * User-facing error texts for network and server failures. The message fields are public, static
 * and not final, so any code can replace them at run time.
 */
package com.quadania.mobileappsdk.common;

import android.text.TextUtils;

/**
 * 网络及服务端异常的提示文字
 */
public class ZTException {
    public static String ConnectException = "网络连接失败，请检查网络设置";
    public static String SocketTimeoutException = "网络连接超时，请稍后重试";
    public static String SocketException = "网络连接异常，请稍后重试";
    public static String UnknownHostException = "无法连接服务器，请检查网络设置";
    public static String IOException = "网络数据读取失败，请稍后重试";
    public static String RuntimeException = "请求异常，请稍后重试";
    public static String JSONException = "数据解析失败";
    public static String SuccessJSONException = "返回数据格式错误";

    /**
     * 服务端给出 detail 时直接提示 detail，否则提示 "服务器异常(状态码)"
     */
    public static String ServerFail(String detail, int code) {
        // Example: ServerFail(null, 502) and ServerFail("", 502) both give the generic server text
        // with "(502)". A non-empty detail is shown as is and the code is dropped.
        return TextUtils.isEmpty(detail) ? "服务器异常(" + code + ")" : detail;
    }
}
