/*
 * Wraps an OkHttp request body so that every chunk written to the network is reported to a
 * ZTAsynCallback as upload progress. writeTo places a counting ForwardingSink between the wrapped
 * body and OkHttp's sink, and each write adds its byte count and calls report. The response-body
 * wrapper uses the same report method for downloads. report either calls onProgress on the current
 * thread or hands the call to ZTHandler.getMain(), depending on callback.isMainDo().
 */
package com.quadania.mobileappsdk.http.httpservice.progress;

import com.quadania.mobileappsdk.http.httpservice.ZTHandler;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 包装请求体，写出时把上传进度回调给 callback
 */
public class ZTWrapProgressRequestBody extends RequestBody {

    private final RequestBody mRequestBody;
    private final ZTAsynCallback mCallback;

    public ZTWrapProgressRequestBody(RequestBody requestBody, ZTAsynCallback callback) {
        mRequestBody = requestBody;
        mCallback = callback;
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once per write, before any bytes go out; when the wrapped body's length is unknown
        // this is -1, and -1 is then reported as the total.
        final long total = contentLength();
        // A new counter is made on each writeTo call, so a retried write starts counting again
        // from zero.
        BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
            long current = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                current += byteCount;
                report(mCallback, total, current, true);
            }
        });
        mRequestBody.writeTo(countingSink);
        // Pushes bytes still held in the buffered wrapper through the counting sink; without it
        // the tail would not reach OkHttp and the last progress report would not fire.
        countingSink.flush();
    }

    /**
     * 进度回调，callback 要求主线程时 post 到主线程
     */
    static void report(final ZTAsynCallback callback, final long total, final long current, final boolean isUploading) {
        if (callback.isMainDo()) {
            ZTHandler.getMain().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(total, current, isUploading);
                }
            });
        } else {
            callback.onProgress(total, current, isUploading);
        }
    }
}
