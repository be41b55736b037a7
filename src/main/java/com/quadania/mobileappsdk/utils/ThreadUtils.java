/*
 * Runs SimpleTask work on a shared fixed thread pool created on first use, then delivers the
 * result on the main thread through ZTHandler.getMain. Cancellation is checked before the work
 * starts and again just before onSuccess, so a task cancelled at any point before delivery never
 * reaches onSuccess.
 */
package com.quadania.mobileappsdk.utils;

import android.util.Log;

import com.quadania.mobileappsdk.http.httpservice.ZTHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {

    private static ExecutorService sCpuPool;

    private ThreadUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 在 CPU 线程池（核数 + 1 个线程）中执行 doInBackground，结果在主线程回调 onSuccess。
     */
    public static <T> void executeByCpu(final SimpleTask<T> task) {
        // The lock ensures racing first calls create a single pool. The pool is never shut down in
        // this class.
        synchronized (ThreadUtils.class) {
            if (sCpuPool == null) {
                sCpuPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
            }
        }
        sCpuPool.execute(new Runnable() {
            @Override
            public void run() {
                // A task cancelled while it waits in the queue never runs doInBackground.
                if (task.isCanceled) {
                    return;
                }
                try {
                    final T result = task.doInBackground();
                    ZTHandler.getMain().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!task.isCanceled) {
                                task.onSuccess(result);
                            }
                        }
                    });
                } catch (Throwable e) {
                    // A failure in doInBackground is only logged. onSuccess is not called, and
                    // SimpleTask has no failure callback.
                    Log.e("giant", "ThreadUtils task failed", e);
                }
            }
        });
    }

    public abstract static class SimpleTask<T> {

        /**
         * volatile makes a cancel made on the main thread visible to the pool thread that checks
         * it.
         */
        private volatile boolean isCanceled;

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        /**
         * 取消后不再回调 onSuccess。
         */
        public void cancel() {
            isCanceled = true;
        }
    }
}
