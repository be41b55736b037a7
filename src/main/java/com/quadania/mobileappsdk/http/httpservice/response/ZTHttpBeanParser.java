/*
 * Parses the response body text with Gson into the Type given at construction. For subclasses of
 * ZTHttpBaseBean it also stores the raw body and a map of the response headers. A parse failure is
 * printed and yields null.
 */
package com.quadania.mobileappsdk.http.httpservice.response;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * 用 Gson 把响应体 JSON 解析为指定类型；失败返回 null
 */
public class ZTHttpBeanParser extends ZTHttpBaseParser {

    /**
     * One Gson instance serves all parsers; Gson can be shared across threads.
     */
    private static final Gson GSON = new Gson();
    private final Type mType;

    public ZTHttpBeanParser(Type type) {
        mType = type;
    }

    @Override
    public Object parse(Response response) {
        String body = bodyString(response);
        Object bean;
        try {
            // A null or empty body makes Gson return null, which skips the header step and is
            // returned as is.
            bean = GSON.fromJson(body, mType);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // errorCode/errorMsg come from the JSON itself; only the raw data is added here.
        if (bean instanceof ZTHttpBaseBean) {
            ZTHttpBaseBean baseBean = (ZTHttpBaseBean) bean;
            baseBean.rawResponse = body;
            Map<String, Object> mapHeader = new HashMap<String, Object>();
            Headers headers = response.headers();
            for (int i = 0; i < headers.size(); i++) {
                mapHeader.put(headers.name(i), headers.value(i));
            }
            baseBean.rawHeaders = mapHeader;
        }
        return bean;
    }
}
