/*
 * Builds an OkHttp POST from a string body and media type plus the shared url, tag and headers. It
 * then sends the request either asynchronously through enqueue or blocking through execute.
 * enqueue swaps the host via rebuildUrl, tells the callback its threading mode and calls onStart.
 * It then hands the call to the client that ZTHttpService picks for the request's host. execute
 * copies the code, message, body text and headers into a ZTSynResponse.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTNet;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTRequestUrlEmptyException;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a raw body (for example JSON text) via POST; params are not used. Without body(), an
 * empty body is posted.
 */
@Keep
public class ZTPostBodyBuilder extends ZTHttpRequestBuilder<ZTPostBodyBuilder> {
    private String content = "";
    /**
     * Stays null until body() is called, and also when the given type cannot be parsed; the body
     * is then sent without a Content-Type.
     */
    private MediaType mediaType;

    /**
     * @param content   请求体内容
     * @param mediaType 内容类型，如 "application/json; charset=utf-8"
     */
    public ZTPostBodyBuilder body(String content, String mediaType) {
        this.content = content;
        this.mediaType = MediaType.parse(mediaType);
        return this;
    }

    private Request buildRequest() {
        final Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (tag != null) {
            builder.tag(tag);
        }
        if (headers != null) {
            appendHeaders(builder, headers);
        }
        return builder.post(RequestBody.create(mediaType, content)).build();
    }

    @Override
    public void enqueue(final ZTAsynCallback asynCallback) {
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            GiantSDKLog.getInstance().e("网络异常，请求不再发出");
        }

        if (TextUtils.isEmpty(url)) {
            GiantSDKLog.getInstance().e("URL 为空");
            return;
        }

        // The field itself is replaced, so a later call on the same builder starts from the
        // rewritten address.
        url = rebuildUrl(url);
        // Built after the rewrite, so both the request and the client choice below use the IP host
        // when one was found.
        final Request request = buildRequest();
        if (asynCallback != null) {
            // Set before onStart, so the callback already knows whether to post its results to the
            // main thread.
            asynCallback.setMainDo(isMainDo);
            asynCallback.onStart(request);
        }
        ZTHttpService.getHttpClient(request.url().host()).newCall(request).enqueue(asynCallback);
    }

    /**
     * Blocks the calling thread. Returns null when offline and throws ZTRequestUrlEmptyException
     * on an empty URL. The URL is used as set, without rebuildUrl.
     */
    @Override
    public ZTSynResponse execute() throws IOException {
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            GiantSDKLog.getInstance().i("网络异常，请求不再发出");
            return null;
        } else if (TextUtils.isEmpty(url)) {
            throw new ZTRequestUrlEmptyException("url can not be null !");
        }
        final Request request = buildRequest();
        // Throws only on I/O failure; an HTTP error status still comes back as a response with its
        // code.
        Response response = ZTHttpService.getHttpClient(request.url().host()).newCall(request).execute();
        ZTSynResponse synResponse = new ZTSynResponse();
        synResponse.code = response.code();
        synResponse.message = response.message();
        // string() reads the whole body into memory and closes it.
        synResponse.rawBody = response.body().string();
        synResponse.resHeader = response.headers().toString();
        return synResponse;
    }
}
