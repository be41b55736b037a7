/*
 * Uploads one file as the raw body of a POST. The MIME type is guessed from the file name, and the
 * body is wrapped in a ZTWrapProgressRequestBody bound to the callback, then queued on the client
 * for the request's host. file(File) must be called before enqueue.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.text.TextUtils;

import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.progress.ZTWrapProgressRequestBody;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTMime;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTNet;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.File;
import java.io.IOException;

public class ZTPostFileBuilder extends ZTHttpRequestBuilder<ZTPostFileBuilder> {
    /**
     * This is set only by file(); if it is still null when enqueue reaches the body step,
     * file.getName() throws NullPointerException.
     */
    private File file;

    @Override
    public void enqueue(final ZTAsynCallback asynCallback) {
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            GiantSDKLog.getInstance().e("网络异常，请求不再发出");
        } else if (TextUtils.isEmpty(url)) {
            GiantSDKLog.getInstance().e("URL 为空");
        } else {
            // The rebuilt URL is stored back, so repeated enqueue calls rebuild an already rebuilt
            // URL.
            url = rebuildUrl(url);
            final Request.Builder builder = new Request.Builder();
            builder.url(url);
            if (tag != null) {
                builder.tag(tag);
            }
            if (headers != null) {
                appendHeaders(builder, headers);
            }

            // The media type comes from the file name alone, not from its contents; a file-backed
            // RequestBody reads the file when the body is written, not here.
            RequestBody fileBody = RequestBody.create(ZTMime.guessMimeType(file.getName()), file);
            // The wrapper receives the same callback that the call is queued with.
            ZTWrapProgressRequestBody fileRequestBody = new ZTWrapProgressRequestBody(fileBody, asynCallback);
            final Request request = builder.post(fileRequestBody).build();
            if (asynCallback != null) {
                asynCallback.onStart(request);
            }

            OkHttpClient client = ZTHttpService.getHttpClient(request.url().host());
            Call call = client.newCall(request);
            call.enqueue(asynCallback);
        }
    }

    @Override
    public ZTSynResponse execute() throws IOException {
        return null;
    }

    /**
     * Each call replaces the previous file; it returns this so calls can be chained.
     */
    public ZTPostFileBuilder file(File file) {
        this.file = file;
        return this;
    }
}
