/*
 * Application base class a game may extend. It publishes itself as a static instance, initialises
 * Utils, and can later finish the SDK's own activities from the list that ActivityUtils keeps
 * while leaving the game's screens open.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.Application;

import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.Utils;

/**
 * 游戏可继承的 Application：经 Utils 记录已创建的 Activity，登录完成后关闭 SDK 的界面
 */
public class ZTBaseApplication extends Application {
    private static ZTBaseApplication sInstance;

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
        Utils.init(this);
    }

    /**
     * 关闭 SDK 自己的界面（com.evvenia.gup / com.quadania.mobileappsdk 包下的 Activity），游戏界面保留
     */
    public void clearActivity() {
        for (Activity activity : ActivityUtils.getActivityList()) {
            String name = activity.getClass().getName();
            // Activities are matched by the prefix of the fully qualified class name, so
            // subpackages are included. The trailing dot keeps a package that only starts with the
            // same letters from matching.
            if (name.startsWith("com.evvenia.gup.") || name.startsWith("com.quadania.mobileappsdk.")) {
                activity.finish();
            }
        }
    }
}
