/*
 * Holds the shared state of a fluent HTTP request builder: the url, merged params and headers, a
 * tag and the main-thread flag. The self type T lets every setter return the concrete subclass for
 * chaining. Subclasses implement enqueue and execute. They use the protected helpers to swap the
 * host for an IP, to put params into a query string or form body, and to copy headers onto an
 * OkHttp Request.Builder.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.quadania.mobileappsdk.http.httpservice.ZTDomainSwitch;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * 请求构建基类：url、参数、请求头、tag，以及回调是否在主线程执行
 */
@Keep
public abstract class ZTHttpRequestBuilder<T extends ZTHttpRequestBuilder> {
    protected String url;
    /**
     * Created lazily as a LinkedHashMap by the first add call, so entries go out in the order they
     * were added; params and headers stay null until then.
     */
    protected Map<String, Object> params;
    protected Map<String, Object> headers;
    protected Object tag;
    /** 只有 ZTPostBuilder 和 ZTPostBodyBuilder 会把它设置到回调上 */
    protected boolean isMainDo = true;

    public T url(String url) {
        this.url = url;
        // Unchecked cast; it holds as long as each subclass passes itself as T, as
        // ZTPostBodyBuilder does.
        return (T) this;
    }

    /**
     * 请求的 tag，ZTHttpService.cancelByTag 按它取消
     */
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    /**
     * 合并参数，同名覆盖
     */
    public T addParams(Map<String, Object> params) {
        if (this.params == null) {
            this.params = new LinkedHashMap<>();
        }
        this.params.putAll(params);
        return (T) this;
    }

    /**
     * 合并请求头，同名覆盖
     */
    public T addHeader(Map<String, Object> headers) {
        if (this.headers == null) {
            this.headers = new LinkedHashMap<>();
        }
        this.headers.putAll(headers);
        return (T) this;
    }

    public T setMainDo(boolean mainDo) {
        isMainDo = mainDo;
        return (T) this;
    }

    public abstract void enqueue(ZTAsynCallback asynCallback);

    public abstract ZTSynResponse execute() throws IOException;

    /**
     * 域名开关打开且有可用 ip 时，把 url 的域名换成该 ip；否则原样返回
     */
    protected String rebuildUrl(String url) {
        // A URL that OkHttp cannot parse is returned unchanged.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return url;
        }
        String ip = ZTDomainSwitch.getInstance().getRequestIP(httpUrl.host());
        if (TextUtils.isEmpty(ip)) {
            return url;
        }
        return httpUrl.newBuilder().host(ip).build().toString();
    }

    /**
     * 参数以 URL 编码追加到 url 的查询串
     */
    protected String appendParams(String url, Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (String key : params.keySet()) {
            // Values go through String.valueOf, so a null value is sent as the text null; any
            // existing query parameters are kept and the new ones are appended after them.
            builder.addQueryParameter(key, String.valueOf(params.get(key)));
        }
        return builder.build().toString();
    }

    /**
     * Unlike the url variant, this one has no null check, so params must be non-null.
     */
    protected void appendParams(FormBody.Builder builder, Map<String, Object> params) {
        for (String key : params.keySet()) {
            builder.add(key, String.valueOf(params.get(key)));
        }
    }

    protected void appendHeaders(Request.Builder builder, Map<String, Object> headers) {
        for (String key : headers.keySet()) {
            // header() replaces any value already set under the same name, so the last value wins.
            builder.header(key, String.valueOf(headers.get(key)));
        }
    }
}
