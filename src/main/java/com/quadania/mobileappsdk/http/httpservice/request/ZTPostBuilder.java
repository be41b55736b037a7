/*
 * Builds form-encoded POST requests. Params become FormBody fields instead of query parameters,
 * and the URL is used without params appended. enqueue rewrites the URL through rebuildUrl, passes
 * the builder's isMainDo to the callback, fires onStart and queues the call on the client for that
 * host. execute sends the same kind of request on the calling thread and copies code, message,
 * body text and header text into a ZTSynResponse. It returns null when offline and throws
 * ZTRequestUrlEmptyException for a null or empty URL.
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
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.IOException;

@Keep
public class ZTPostBuilder extends ZTHttpRequestBuilder<ZTPostBuilder> {
    @Override
    public void enqueue(final ZTAsynCallback asynCallback) {
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            GiantSDKLog.getInstance().e("网络异常，请求不再发出");
        }

        // A null or empty URL ends here with only a log line; the callback is not told.
        if (TextUtils.isEmpty(url)) {
            GiantSDKLog.getInstance().e("URL 为空");
            return;
        }

        url = rebuildUrl(url);
        final Request.Builder builder = new Request.Builder();
        // Unlike the GET builder, params are not added to the URL; they travel in the form body
        // built below.
        builder.url(url);
        if (tag != null) {
            builder.tag(tag);
        }
        if (headers != null) {
            appendHeaders(builder, headers);
        }

        // The form builder is created even when params is null, so the POST always carries a body,
        // which is empty in that case.
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            appendParams(formBuilder, params);
        }

        final Request request = builder.post(formBuilder.build()).build();
        if (asynCallback != null) {
            // setMainDo runs before onStart and before the call is queued, so the callback already
            // has the builder's flag when its first method runs.
            asynCallback.setMainDo(isMainDo);
            asynCallback.onStart(request);
        }

        OkHttpClient client = ZTHttpService.getHttpClient(request.url().host());
        Call call = client.newCall(request);
        call.enqueue(asynCallback);
    }

    @Override
    public ZTSynResponse execute() throws IOException {
        // When offline, this returns null instead of throwing, so the caller must handle a null
        // result.
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            GiantSDKLog.getInstance().i("网络异常，请求不再发出");
            return null;
        } else if (TextUtils.isEmpty(url)) {
            throw new ZTRequestUrlEmptyException("url can not be null !");
        } else {
            // No rebuildUrl here: the blocking path sends the field as it stands.
            final Request.Builder builder = new Request.Builder();
            builder.url(url);
            if (tag != null) {
                builder.tag(tag);
            }
            if (headers != null) {
                appendHeaders(builder, headers);
            }

            FormBody.Builder formBuilder = new FormBody.Builder();
            if (params != null) {
                appendParams(formBuilder, params);
            }

            final Request request = builder.post(formBuilder.build()).build();
            OkHttpClient client = ZTHttpService.getHttpClient(request.url().host());
            Call call = client.newCall(request);
            // This blocks until the response arrives, so it must not run where blocking is not
            // allowed.
            Response response = call.execute();

            ZTSynResponse synResponse = new ZTSynResponse();
            synResponse.code = response.code();
            synResponse.message = response.message();
            // string() loads the full body into memory and closes the response body.
            synResponse.rawBody = response.body().string();
            synResponse.resHeader = response.headers().toString();

            return synResponse;
        }
    }
}
