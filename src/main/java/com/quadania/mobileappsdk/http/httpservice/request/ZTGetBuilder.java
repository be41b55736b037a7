/*
 * Builds GET requests whose params go through appendParams onto the URL, and sends them either
 * queued with a ZTAsynCallback or blocking with execute. Each path picks its OkHttpClient by the
 * request's host. The blocking path copies the status code, message, whole body text and header
 * text into a ZTSynResponse. The two paths differ in their guards: enqueue logs and returns on an
 * empty URL, while execute throws for an empty URL and returns null when offline.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTNet;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTRequestUrlEmptyException;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.IOException;

@Keep
public class ZTGetBuilder extends ZTHttpRequestBuilder<ZTGetBuilder> {
    @Override
    public void enqueue(final ZTAsynCallback asynCallback) {
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            GiantSDKLog.getInstance().e("网络异常，请求不再发出");
        }

        // TextUtils.isEmpty is true for both null and "", so either value logs and returns without
        // touching the callback.
        if (TextUtils.isEmpty(url)) {
            GiantSDKLog.getInstance().e("URL 为空");
            return;
        }

        // The rebuilt URL replaces the field, so a later call on this builder starts from the
        // rebuilt value.
        url = rebuildUrl(url);

        final Request.Builder builder = new Request.Builder();
        builder.url(appendParams(url, params));

        if (tag != null) {
            builder.tag(tag);
        }
        if (headers != null) {
            appendHeaders(builder, headers);
        }
        // The tag and headers are set before build, because the built Request cannot be changed
        // afterwards.
        final Request request = builder.get().build();
        if (asynCallback != null) {
            asynCallback.onStart(request);
        }

        OkHttpClient client = ZTHttpService.getHttpClient(request.url().host());
        Call call = client.newCall(request);
        call.enqueue(asynCallback);

    }

    @Override
    public ZTSynResponse execute() throws IOException {
        // When offline, this returns null instead of throwing, so callers must null-check the
        // result; an empty URL throws ZTRequestUrlEmptyException instead.
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            GiantSDKLog.getInstance().i("网络异常，请求不再发出");
            return null;
        } else if (TextUtils.isEmpty(url)) {
            throw new ZTRequestUrlEmptyException("url can not be null !");
        } else {

            // This path does not call rebuildUrl, so it sends the field as it stands, which is the
            // raw URL unless an enqueue call already rewrote it.
            final Request.Builder builder = new Request.Builder();
            builder.url(appendParams(url, params));

            if (tag != null) {
                builder.tag(tag);
            }
            if (headers != null) {
                appendHeaders(builder, headers);
            }
            final Request request = builder.get().build();

            OkHttpClient client = ZTHttpService.getHttpClient(request.url().host());
            Call call = client.newCall(request);
            // This blocks the calling thread until the response arrives, and network failures
            // surface as the IOException declared by this method.
            Response response = call.execute();
            ZTSynResponse synResponse = new ZTSynResponse();
            synResponse.code = response.code();
            synResponse.message = response.message();
            // string() reads the whole body into memory and closes it, so the Response needs no
            // further cleanup here.
            synResponse.rawBody = response.body().string();
            synResponse.resHeader = response.headers().toString();

            return synResponse;
        }
    }
}
