/*
 * Returns the whole response body as a String, or null when it cannot be read.
 */
package com.quadania.mobileappsdk.http.httpservice.response;

import okhttp3.Response;

/**
 * 返回响应体字符串
 */
public class ZTHttpStringParser extends ZTHttpBaseParser {

    @Override
    public Object parse(Response response) {
        return bodyString(response);
    }
}
