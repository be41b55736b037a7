/*
 * Keeps the process's Application and a list of live Activities ordered by their last creation or
 * resume, fed by lifecycle callbacks that init registers. getApp prefers the Application reported
 * by ActivityThread and calls init again when it differs from the saved one. Re-initialising
 * unregisters the callbacks from the old Application and empties the list. Every change to the
 * list holds ACTIVITY_LIST's monitor.
 */
package com.quadania.mobileappsdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * 保存 Application，并通过生命周期回调维护 Activity 栈（栈顶在表尾）。
 */
public final class Utils {

    private static Application sApplication;

    /**
     * Package-private. The last element is the most recently created or resumed Activity, and
     * destroyed Activities are removed.
     */
    static final LinkedList<Activity> ACTIVITY_LIST = new LinkedList<>();

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Both creation and resume move the activity to the end, so returning to an older
            // screen makes it the top again.
            setTop(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setTop(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (ACTIVITY_LIST) {
                ACTIVITY_LIST.remove(activity);
            }
        }
    };

    private Utils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // Passing the same Application again skips re-registration, so CALLBACKS is never
        // registered twice on one Application.
        Application app = (Application) context.getApplicationContext();
        if (sApplication != app) {
            if (sApplication != null) {
                sApplication.unregisterActivityLifecycleCallbacks(CALLBACKS);
            }
            synchronized (ACTIVITY_LIST) {
                ACTIVITY_LIST.clear();
            }
            sApplication = app;
            app.registerActivityLifecycleCallbacks(CALLBACKS);
        }
        // init 时传入的 Activity 已经创建，回调收不到它，直接入栈
        if (context instanceof Activity) {
            setTop((Activity) context);
        }
    }

    /**
     * 以 ActivityThread 的当前 Application 为准（IZTLibBase 在 init 之前就读 assets），取不到时用 init 保存的。
     */
    public static Application getApp() {
        try {
            // currentApplication on ActivityThread is reached reflectively. Any reflective failure
            // is only printed, and the Application saved by init is returned.
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null && app != sApplication) {
                init(app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sApplication;
    }

    private static void setTop(Activity activity) {
        synchronized (ACTIVITY_LIST) {
            // Removing before appending keeps each Activity in the list at most once.
            ACTIVITY_LIST.remove(activity);
            ACTIVITY_LIST.addLast(activity);
        }
    }
}
