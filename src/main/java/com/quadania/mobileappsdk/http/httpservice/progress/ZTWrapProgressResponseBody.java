/*
 * Wraps an OkHttp response body so that reading it reports download progress to a ZTAsynCallback,
 * through ZTWrapProgressRequestBody.report with isUploading false. Content type and length pass
 * straight through. source() lazily builds one buffered, counting source over the wrapped body's
 * source.
 */
package com.quadania.mobileappsdk.http.httpservice.progress;

import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 包装响应体，读取时把下载进度回调给 callback
 */
public class ZTWrapProgressResponseBody extends ResponseBody {

    private final ResponseBody mResponseBody;
    private final ZTAsynCallback mCallback;
    private BufferedSource mSource;

    public ZTWrapProgressResponseBody(ResponseBody responseBody, ZTAsynCallback callback) {
        mResponseBody = responseBody;
        mCallback = callback;
    }

    @Override
    public MediaType contentType() {
        return mResponseBody.contentType();
    }

    @Override
    public long contentLength() {
        return mResponseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // One source for the body's lifetime, so bytes buffered by one reader stay for the next.
        if (mSource == null) {
            mSource = Okio.buffer(new ForwardingSource(mResponseBody.source()) {
                long current = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    // Counts the bytes pulled from the wrapped source; the buffer reads ahead in
                    // segments, so the count can run ahead of what the caller has consumed.
                    long read = super.read(sink, byteCount);
                    // -1 marks the end of the body and is neither counted nor reported.
                    if (read != -1) {
                        current += read;
                        // The total is the wrapped body's length, which is -1 when the length is
                        // unknown.
                        ZTWrapProgressRequestBody.report(mCallback, contentLength(), current, false);
                    }
                    return read;
                }
            });
        }
        return mSource;
    }
}
