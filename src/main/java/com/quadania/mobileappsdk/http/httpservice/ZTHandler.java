/*
 * A single shared executor that hands work to the main thread, used for example by ZTToast.
 */
package com.quadania.mobileappsdk.http.httpservice;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 主线程执行器：已在主线程时直接执行，否则 post 到主线程
 */
public class ZTHandler implements Executor {

    private static final ZTHandler MAIN = new ZTHandler();

    public static ZTHandler getMain() {
        return MAIN;
    }

    @Override
    public void execute(Runnable runnable) {
        // On the main thread the runnable runs inline and finishes before execute returns. From
        // other threads it runs later, after any messages already queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // Each post creates a Handler bound to the main looper, so no handler state is shared
            // between callers.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
