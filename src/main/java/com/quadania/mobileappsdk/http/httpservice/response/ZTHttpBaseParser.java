/*
 * Base for turning an OkHttp Response into a result object; subclasses implement parse and read
 * the body text through bodyString.
 */
package com.quadania.mobileappsdk.http.httpservice.response;

import okhttp3.Response;

/**
 * 响应解析器
 */
public abstract class ZTHttpBaseParser {

    /**
     * Returns a String or a bean depending on the subclass, and null when reading or parsing
     * fails.
     */
    public abstract Object parse(Response response);

    /**
     * Reads the whole body through peekBody, so the body stays readable afterwards (a download
     * callback still streams it in onSuccess(Response, T)). Returns null when it cannot be read.
     */
    protected String bodyString(Response response) {
        try {
            return response.peekBody(Long.MAX_VALUE).string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
