/*
 * Base for request callbacks. Subclasses override only the hooks they need. Start, finish, network
 * failures and server failures are logged through GiantSDKLog under "giant". Both success hooks
 * and the progress hook do nothing, so results are discarded unless a subclass overrides them.
 */
package com.quadania.mobileappsdk.http.httpservice.callback;

import android.support.annotation.Keep;

import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import okhttp3.Request;
import okhttp3.Response;

/**
 * ZTAsynCallback 的默认实现：开始、结束和失败只打日志，其余回调为空，子类按需重写
 */
@Keep
public class ZTDefaultAsynCallback<T extends ZTHttpBaseBean> extends ZTAsynCallback<T> {

    public ZTDefaultAsynCallback() {
        super();
    }

    @Override
    public void onStart(Request request) {
        GiantSDKLog.getInstance().d("giant", "request start: " + request.url());
    }

    @Override
    public void onFinish(Request request, boolean isSuccessful) {
        GiantSDKLog.getInstance().d("giant", "request finish: " + request.url() + ", isSuccessful = " + isSuccessful);
    }

    @Override
    public void onNetFailure(Throwable e) {
        // Logs only the throwable's toString, so no stack trace is recorded.
        GiantSDKLog.getInstance().e("giant", "net failure: " + e);
    }

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onServerFailure(int errorCode, String errorMsg) {
        // Logs the server's error code and message together on one line.
        GiantSDKLog.getInstance().e("giant", "server failure: " + errorCode + " " + errorMsg);
    }

    @Override
    public void onSuccess(Response response, T t) {
    }

    @Override
    public void onProgress(long total, long current, boolean isUploading) {
    }
}
