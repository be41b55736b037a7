/*
 * OkHttp interceptor that sends each request once. If that fails or returns a non-2xx response, it
 * retries once with the Host header's value replaced in the URL by an IP from ZTDomainSwitch. The
 * rebuilt request keeps the original headers, including Host. The caller gets either a response or
 * the last IOException.
 */
package com.quadania.mobileappsdk.http.httpservice.interceptor;

import android.text.TextUtils;

import com.quadania.mobileappsdk.http.httpservice.ZTDomainSwitch;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class ChangeIpDomainIntercepter implements Interceptor {

    private static final String HOST_HEAD_KEY = "Host";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();


        String requestHost = request.header(HOST_HEAD_KEY);
        // A one-element array lets doRequest hand its exception back while returning null.
        IOException[] failure = new IOException[1];
        Response response = doRequest(chain, request, failure);
        // isSuccessful covers codes 200–299; redirects, client errors and server errors all take
        // the retry path.
        if (response != null && response.isSuccessful()) {
        } else {
            String nowIp = ZTDomainSwitch.getInstance().getRequestIP(requestHost);

            // With no IP available there is no retry, and the first response or failure is
            // returned as is.
            if (!TextUtils.isEmpty(nowIp)) {
                String url = request.url().toString();
                String switchServer = switchServer(url, requestHost, nowIp);
                Request newRequest = request.newBuilder().url(switchServer).build();
                // the failed answer frees its connection before the retry
                if (response != null) {
                    response.close();
                }
                response = doRequest(chain, newRequest, failure);

            }
        }
        if (response == null) {
            // Throws the failure from whichever attempt ran last.
            throw failure[0];
        }
        return response;
    }

    private Response doRequest(Chain chain, Request request, IOException[] failure) {
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // the last failure is what the caller gets
            failure[0] = e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return response;
    }

    private String switchServer(String url, String old, String nowIp) {
        String newUrlString = url;
        if (url.contains(old)) {
            // String.replace changes every occurrence, so the host text is also replaced if it
            // appears in the path or query.
            newUrlString = url.replace(old, nowIp);
        }
        return newUrlString;
    }

}
