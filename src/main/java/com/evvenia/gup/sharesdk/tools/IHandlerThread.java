/*
 * Wraps a HandlerThread whose handler runs on the worker thread and routes MSG_START to onStart,
 * MSG_STOP to onStop and every other message to onMessage. Stopping is a two-step chain: onStop
 * queues MSG_QUIT, and onMessage quits the looper when it arrives. A subclass that overrides
 * either method without passing that step on leaves the thread running.
 */
package com.evvenia.gup.sharesdk.tools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * 带 Handler 的工作线程：启动后先收到 onStart，stopThread 后 onStop，再由 MSG_QUIT 退出 looper，
 * 其余消息交给 onMessage
 */
public class IHandlerThread {
    protected static final int MSG_START = 0;
    protected static final int MSG_STOP = 1;
    protected static final int MSG_QUIT = 2;

    protected Handler handler;

    public void startThread() {
        HandlerThread thread = new HandlerThread(getClass().getSimpleName());
        thread.start();
        // getLooper blocks until the started thread has prepared its looper, so the handler is
        // always bound to the worker thread.
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_START) {
                    onStart(msg);
                } else if (msg.what == MSG_STOP) {
                    onStop(msg);
                } else {
                    onMessage(msg);
                }
            }
        };
        // MSG_START is the first message queued, so onStart runs before anything a caller sends
        // through handler afterwards.
        handler.sendEmptyMessage(MSG_START);
    }

    /**
     * 线程未启动时无需停止
     */
    public void stopThread() {
        if (handler != null) {
            handler.sendEmptyMessage(MSG_STOP);
        }
    }

    public void onStart(Message msg) {
    }

    protected void onStop(Message msg) {
        handler.sendEmptyMessage(MSG_QUIT);
    }

    protected void onMessage(Message msg) {
        if (msg.what == MSG_QUIT) {
            handler.getLooper().quit();
        }
    }
}
