/*
 * Base for beans that Gson fills from a response body; ZTHttpBeanParser adds the raw body and
 * headers after parsing.
 */
package com.quadania.mobileappsdk.http.httpservice.response;

import android.support.annotation.Keep;

import java.util.Map;

/**
 * 服务器结果基础对象，子类由 Gson 按响应体 JSON 填充
 */
@Keep
public class ZTHttpBaseBean {
    public int errorCode;
    public String errorMsg;
    /** 原始响应体 */
    public String rawResponse;
    /** 响应头，同名头只保留最后一个值 */
    public Map<String, Object> rawHeaders;
}
