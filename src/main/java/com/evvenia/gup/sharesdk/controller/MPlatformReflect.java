/*
 * Keeps a single MPlatformHandlImpl, created once by startPlatformHandlThread, and answers lookups
 * through it. Lookups return null until it starts. getAfterSortList turns each configured platform
 * name into a class in this package by reflection, configures it, and orders the list by sort id.
 * One platform that fails to load is skipped without affecting the rest.
 */
package com.evvenia.gup.sharesdk.controller;

import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 平台注册表：mars_share_sdk.xml 中每个标签名是一个平台，对应本包下同名的 MPlatform 子类
 */
public class MPlatformReflect {
    /**
     * volatile lets the unsynchronised lookups see the instance once the synchronised start has
     * published it.
     */
    private static volatile MPlatformHandlImpl mHandlImpl;

    /**
     * 读取配置并启动平台线程，只在第一次调用时（配置是 asset，运行中不变）。再次调用不重启：
     * 重启期间平台列表为空或其回调线程已退出，登录会无声失败
     */
    public static synchronized void startPlatformHandlThread() {
        if (mHandlImpl != null) {
            return;
        }
        mHandlImpl = new MPlatformHandlImpl();
        mHandlImpl.startThread();
    }

    public static MPlatform getMPlatform(String platName) {
        return mHandlImpl == null ? null : mHandlImpl.getMPlatform(platName);
    }

    public static String getPlatformData(String platName, String field) {
        return mHandlImpl == null ? null : mHandlImpl.loadLocalHashData(platName, field);
    }

    /**
     * 实例化配置中的平台（在平台线程中调用，平台的回调 Handler 绑定该线程），按权重排序
     */
    public static ArrayList<MPlatform> getAfterSortList() {
        ArrayList<MPlatform> list = new ArrayList<>();
        for (String platName : MPlatformHandlImpl.mapHashMap.keySet()) {
            try {
                // The class name is built by replacing MPlatformReflect in this class's full name,
                // so platform name Foo loads the class Foo in this same package.
                MPlatform platform = (MPlatform) Class.forName(MPlatformReflect.class.getName().replace("MPlatformReflect", platName)).newInstance();
                platform.configPlatformValue();
                list.add(platform);
            } catch (Throwable t) {
                GiantSDKLog.getInstance().e("platform " + platName + " not found: " + t);
            }
        }
        sortList(list);
        return list;
    }

    /**
     * 按 MSortId 升序
     */
    public static void sortList(ArrayList<MPlatform> list) {
        Collections.sort(list, new Comparator<MPlatform>() {
            @Override
            public int compare(MPlatform a, MPlatform b) {
                // Integer.compare cannot overflow, unlike subtracting ids. The sort is stable, so
                // ids 3, 1, 1 become 1, 1, 3 with the two 1s keeping their earlier order.
                return Integer.compare(a.getSortId(), b.getSortId());
            }
        });
    }
}
