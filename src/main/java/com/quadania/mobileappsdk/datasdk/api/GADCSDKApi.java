/*
 * Data-collection client with one instance per process, built from the application context. It
 * loads the data-SDK configuration, creates the basic, app and build collectors, and uploads
 * events. Each event call queues a task on a single daemon thread, so uploads run one at a time in
 * call order and never block the caller. The task builds a flat JSON record and POSTs it through
 * the SDK's shared HTTP client. Separately, hookApplicationCallbacks forwards activity lifecycle
 * events to the configured IGADCBase, once per instance.
 */
package com.quadania.mobileappsdk.datasdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.data.GADCApp;
import com.quadania.mobileappsdk.datasdk.data.GADCBasicInfo;
import com.quadania.mobileappsdk.datasdk.data.GADCBuild;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 数据采集 SDK 入口（IZTLibBase、PluginUtils、ZTSafeLooper 通过类名反射调用）。
 * 每个事件在单独的后台线程上组装成一条 JSON 记录并 POST 到采集服务器。
 */
public class GADCSDKApi {

    private static final String HOST = "data.vendordata.example";
    private static final String EVENT_URL = "https://" + HOST + "/v1/events";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Volatile, so the double-checked creation in instance publishes a fully built object to other
     * threads.
     */
    private static volatile GADCSDKApi sInstance;

    /**
     * 游戏 id，registerSDK 时设置，随基础数据上报。
     */
    public String appId;

    private final Context context;
    private final GADCBasicInfo basicInfo;
    private final GADCApp appInfo;
    private final GADCBuild buildInfo;
    /**
     * A single worker keeps events in call order. Its thread is a daemon, so it does not keep the
     * process alive, and tasks still queued at exit do not run.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "gadc-event");
            t.setDaemon(true);
            return t;
        }
    });
    private boolean isDebug;
    private boolean hooked;

    private GADCSDKApi(Context ctx) {
        // Only the application context is kept, so the long-lived singleton holds no activity.
        context = ctx.getApplicationContext();
        // 读取 gadcsdk_config.properties（config.gadc.is_gp 等）
        IGADCBase.newInstance(context);
        // The collectors are created once and reused by every event. Each event asks them to build
        // their data again.
        basicInfo = new GADCBasicInfo(context);
        appInfo = new GADCApp(context);
        buildInfo = new GADCBuild(context);
    }

    /**
     * Only the context of the first call is used. Later calls return the existing instance and
     * ignore ctx.
     */
    public static GADCSDKApi instance(Context ctx) {
        if (sInstance == null) {
            synchronized (GADCSDKApi.class) {
                if (sInstance == null) {
                    sInstance = new GADCSDKApi(ctx);
                }
            }
        }
        return sInstance;
    }

    public void isEnableDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * Only stores the id. Nothing is validated or sent here.
     */
    public void registerSDK(String gameId) {
        appId = gameId;
    }

    /**
     * 把 Application 的 Activity 生命周期转给 gadcsdk_config.properties 中 config.sdk.class 指定的 IGADCBase。
     * 没有配置时不注册。只注册一次。
     */
    public synchronized void hookApplicationCallbacks(Activity activity) {
        final IGADCBase base = IGADCBase.getInstance();
        // Returns early when no implementation is configured or the callbacks are already
        // registered. Because the method is synchronized, two concurrent callers cannot both
        // register.
        if (base == null || hooked) {
            return;
        }
        // Set before any callback runs, so an exception below still blocks a second registration
        // attempt.
        hooked = true;
        Application application = activity.getApplication();
        base.onApplicationCreate(application);
        // 传入的 Activity 已经创建，补一次 onCreate
        base.onCreate(activity);
        // Activities created after this point arrive through onActivityCreated. Stopped and
        // save-state events are never forwarded.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                base.onCreate(a);
            }

            @Override
            public void onActivityStarted(Activity a) {
                base.onStart(a);
            }

            @Override
            public void onActivityResumed(Activity a) {
                base.onResume(a);
            }

            @Override
            public void onActivityPaused(Activity a) {
                base.onPause(a);
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                base.onDestroy(a);
            }
        });
    }

    /**
     * 上报一个事件。记录为扁平 JSON：collectBase 为 true 时先放入基础信息、应用信息、设备信息，
     * 再放 eventtype、eventdata（调用方给的 JSON 字符串）和 policy。
     */
    public void event(final String type, final String data, final int policy, final boolean collectBase) {
        // Returns at once. The record is built and sent later on the worker, so exceptions never
        // reach the caller.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject record = new JSONObject();
                    // Base fields go in first, so an event field with the same key name overwrites
                    // them. Among the collectors, later ones overwrite keys written by earlier
                    // ones.
                    if (collectBase) {
                        putAll(record, basicInfo.build());
                        putAll(record, appInfo.build());
                        putAll(record, buildInfo.build());
                    }
                    record.put("eventtype", type);
                    // data is stored as a string and not parsed, so the server receives the JSON
                    // text as a string value.
                    record.put("eventdata", data);
                    record.put("policy", policy);
                    send(record);
                } catch (Throwable e) {
                    // Any failure, including network errors, is logged and the event is dropped.
                    // Events are never retried.
                    GADCLog.e(e, "event " + type + " failed");
                }
            }
        });
    }

    private void send(JSONObject record) throws Exception {
        // In debug mode the full record, including the device fields, is logged before sending.
        if (isDebug) {
            Log.d("giant", "GADC event: " + record);
        }
        Request request = new Request.Builder().url(EVENT_URL)
                .post(RequestBody.create(JSON, record.toString())).build();
        // 与 SDK 其它请求相同的 client：域名白名单校验和证书信任
        Response response = ZTHttpService.getHttpClient(HOST).newCall(request).execute();
        // The response is closed in finally, so the connection is released even though only the
        // status is checked. The body is never read.
        try {
            // A non-2xx status is only logged as a warning, and the event is not queued again.
            if (!response.isSuccessful()) {
                GADCLog.w(null, "event upload failed: " + response.code());
            }
        } finally {
            response.close();
        }
    }

    /**
     * Copies entries one at a time. org.json put replaces an existing key, which is what gives
     * later maps precedence, and a null value removes the key.
     */
    private static void putAll(JSONObject record, Map<String, Object> map) throws Exception {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            record.put(entry.getKey(), entry.getValue());
        }
    }
}
