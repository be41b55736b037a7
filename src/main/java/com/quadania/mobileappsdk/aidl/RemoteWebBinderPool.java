/*
 * Gives the web process a binder to the main-process GiantRemoteService. It binds lazily and
 * blocks the caller until onServiceConnected delivers the binder. Each bind attempt gets a new
 * CountDownLatch, which the connection callback releases. queryBinder is synchronized, so only one
 * caller binds at a time while the others wait on the lock and then reuse the result.
 */
package com.quadania.mobileappsdk.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.quadania.mobileappsdk.aidl.mainpro.GiantRemoteService;

import java.util.concurrent.CountDownLatch;

/**
 * 网页进程连接主进程的 GiantRemoteService，按编号取 binder。须在子线程调用（会等待连接）
 */
public class RemoteWebBinderPool {
    public static final int BINDER_WEB_AIDL = 1;
    private static volatile RemoteWebBinderPool sInstance;
    private final Context mContext;
    private IBinder mWebBinder;
    private CountDownLatch mConnectLatch;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mWebBinder = service;
            // Counting down here releases the thread blocked in queryBinder. Connection callbacks
            // arrive on the main thread, so calling queryBinder from the main thread would wait
            // forever.
            mConnectLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the binder makes the next queryBinder call bind again.
            mWebBinder = null;
        }
    };

    private RemoteWebBinderPool(Context context) {
        // The application context is kept so the singleton never holds on to an activity.
        mContext = context.getApplicationContext();
    }

    public static RemoteWebBinderPool getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RemoteWebBinderPool.class) {
                if (sInstance == null) {
                    sInstance = new RemoteWebBinderPool(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * @param binderCode 1 为 IWebAidlInterface，其它编号没有 binder
     */
    public synchronized IBinder queryBinder(int binderCode) {
        if (binderCode != BINDER_WEB_AIDL) {
            return null;
        }
        // A null binder or one whose process has died triggers a new bind; a live cached binder is
        // returned without binding.
        if (mWebBinder == null || !mWebBinder.isBinderAlive()) {
            mConnectLatch = new CountDownLatch(1);
            // If bindService returns false, there is no wait, and the current mWebBinder, which
            // may be null or dead, is returned.
            if (mContext.bindService(new Intent(mContext, GiantRemoteService.class), mConnection, Context.BIND_AUTO_CREATE)) {
                try {
                    mConnectLatch.await();
                } catch (InterruptedException e) {
                    Log.e("giant", "queryBinder interrupted");
                }
            }
        }
        return mWebBinder;
    }
}
