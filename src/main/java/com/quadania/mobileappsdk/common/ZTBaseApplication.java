package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏可继承的 Application：记录已创建的 Activity，登录完成后关闭 SDK 的界面
 */
public class ZTBaseApplication extends Application {
    private static ZTBaseApplication sInstance;
    private final List<Activity> mActivities = new ArrayList<>();

    /**
     * 游戏的 Application 不是 ZTBaseApplication 时为 null
     */
    public static ZTBaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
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
                mActivities.remove(activity);
            }
        });
    }

    /**
     * 关闭 SDK 自己的界面（com.evvenia.gup / com.quadania.mobileappsdk 包下的 Activity），游戏界面保留
     */
    public void clearActivity() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            String name = activity.getClass().getName();
            if (name.startsWith("com.evvenia.gup.") || name.startsWith("com.quadania.mobileappsdk.")) {
                activity.finish();
            }
        }
    }
}
