/*
 * Builds a GET request from the inherited url, params, tag and headers and sends it
 * asynchronously. Before queuing, it copies the client chosen for the request's host and adds an
 * interceptor that swaps each response body for a ZTWrapProgressResponseBody bound to the caller's
 * callback. The shared client is left unchanged; only the per-call copy carries the interceptor.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.progress.ZTWrapProgressResponseBody;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTNet;
import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.IOException;

@Keep
public class ZTDownloadBuilder extends ZTHttpRequestBuilder<ZTDownloadBuilder> {
    @Override
    public void enqueue(final ZTAsynCallback asynCallback) {
        // These branches are exclusive: when offline or when the URL is null or empty, the code
        // only logs, and the callback receives neither onStart nor any result.
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            GiantSDKLog.getInstance().e("网络异常，请求不再发出");
        } else if (TextUtils.isEmpty(url)) {
            GiantSDKLog.getInstance().e("URL 为空");
        } else {
            // The rebuilt URL is written back to the field, so a second enqueue on the same
            // builder runs rebuildUrl on an already rebuilt URL.
            url = rebuildUrl(url);

            final Request.Builder builder = new Request.Builder();
            builder.url(appendParams(url, params));

            if (tag != null) {
                builder.tag(tag);
            }
            if (headers != null) {
                appendHeaders(builder, headers);
            }
            final Request request = builder.get().build();
            // onStart runs on the calling thread before the call is queued, so it always comes
            // before any response handling.
            if (asynCallback != null) {
                asynCallback.onStart(request);
            }

            OkHttpClient client = ZTHttpService.getHttpClient(request.url().host());
            // newBuilder gives a client that shares the original's connection pool and dispatcher,
            // so adding the interceptor here leaves other requests to this host unaffected.
            OkHttpClient.Builder newBuilder = client.newBuilder();

            //拦截器
            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // The status and headers come from the real response; only the body is
                    // swapped, and the wrapper is given both the original body and the callback.
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            .body(new ZTWrapProgressResponseBody(originalResponse.body(), asynCallback)).build();
                }
            };

            // As an application interceptor it runs once per call and sees the final response
            // after any redirects.
            newBuilder.addInterceptor(interceptor);
            OkHttpClient progressClient = newBuilder.build();
            Call call = progressClient.newCall(request);
            call.enqueue(asynCallback);

        }
    }

    @Override
    public ZTSynResponse execute() throws IOException {
        return null;
    }
}
