/*
 * Builds multipart/form-data POST requests. Files collected through addFile or addFiles come
 * first, each as a part with its own guessed MIME type, followed by one text part per param. The
 * whole multipart body is wrapped in a ZTWrapProgressRequestBody tied to the callback, and the
 * request is queued on the client for its host. When offline or when the URL is null or empty,
 * enqueue only logs and sends nothing.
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
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZTPostFormBuilder extends ZTHttpRequestBuilder<ZTPostFormBuilder> {
    /**
     * The list keeps insertion order, which becomes part order. Duplicate keys are allowed, and
     * each entry adds its own part.
     */
    private List<FileInput> files = new ArrayList<>();
    /**
     * Pairs a form field name with a file; toString exists only to describe the pair in text.
     */
    protected static class FileInput {
        public String fileKey;
        public File file;

        public FileInput(String fileKey, File file) {
            this.fileKey = fileKey;
            this.file = file;
        }

        @Override
        public String toString() {
            return "ZTPostFormBuilder#FileInput{" +
                    "fileKey='" + fileKey + '\'' +
                    ", file=" + file +
                    '}';
        }
    }

    @Override
    public void enqueue(final ZTAsynCallback asynCallback) {
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            GiantSDKLog.getInstance().e("网络异常，请求不再发出");
        } else if (TextUtils.isEmpty(url)) {
            GiantSDKLog.getInstance().e("URL 为空");
        } else {
            // The rebuilt URL is written back to the field, so a repeated enqueue starts from the
            // rebuilt value.
            url = rebuildUrl(url);
            final Request.Builder builder = new Request.Builder();
            builder.url(url);
            if (tag != null) {
                builder.tag(tag);
            }
            if (headers != null) {
                appendHeaders(builder, headers);
            }

            // Setting FORM makes the Content-Type multipart/form-data; without it, MultipartBody
            // would use multipart/mixed.
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            //设置为表单类型
            multipartBuilder.setType(MultipartBody.FORM);


            //添加文件参数
            for (FileInput fileInput : files) {
                // The part's filename is file.getName(), so only the last path segment is sent;
                // for example, /sdcard/a/photo.jpg is sent as photo.jpg.
                RequestBody fileBody = RequestBody.create(ZTMime.guessMimeType(fileInput.file.getName()), fileInput.file);
                multipartBuilder.addFormDataPart(fileInput.fileKey, fileInput.file.getName(), fileBody);
            }

            if (params != null) {
                // Each value is sent as its toString(), so a null value throws
                // NullPointerException here. Field order follows the map's own iteration order.
                for (String key : params.keySet()) {
                    Object object = params.get(key);
                    multipartBuilder.addFormDataPart(key, object.toString());
                }
            }

            RequestBody multipartBody = multipartBuilder.build();
            // The wrapper wraps the complete multipart body, boundaries and text fields included,
            // not only the file bytes.
            ZTWrapProgressRequestBody progressBody = new ZTWrapProgressRequestBody(multipartBody, asynCallback);
            final Request request = builder.post(progressBody).build();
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
     * The map keys are ignored: every file is added under the same key, and each part's filename
     * comes from File.getName(). For example, key "img" with {"x": f1, "y": f2} yields two parts
     * both named "img".
     */
    public ZTPostFormBuilder addFiles(String key, Map<String, File> files) {
        for (String filename : files.keySet()) {
            this.files.add(new FileInput(key, files.get(filename)));
        }

        return this;
    }

    /**
     * This appends to the list and nothing clears it, so a reused builder sends every file added
     * so far.
     */
    public ZTPostFormBuilder addFile(String name, File file) {
        files.add(new FileInput(name, file));
        return this;
    }
}
