/*
 * Plain result of a blocking request: status code, message, full body text and header text.
 */
package com.quadania.mobileappsdk.http.httpservice.response;

/**
 * 同步请求结果
 */
public class ZTSynResponse {
    public int code;
    public String message;
    public String rawBody;
    /** 响应头文本，每行 "name: value" */
    public String resHeader;
}
