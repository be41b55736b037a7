/*
 * Queries and finishes the activities tracked in Utils.ACTIVITY_LIST, where the first entry is the
 * bottom of the stack and the last entry the top. Every read locks the list. finishActivity works
 * on a copy, so the lock is not held while activities finish.
 */
package com.quadania.mobileappsdk.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityUtils {

    private ActivityUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 栈顶 Activity，栈为空时返回 null。
     */
    public static Activity getTopActivity() {
        synchronized (Utils.ACTIVITY_LIST) {
            return Utils.ACTIVITY_LIST.isEmpty() ? null : Utils.ACTIVITY_LIST.getLast();
        }
    }

    public static boolean isActivityExistsInStack(Class<? extends Activity> clz) {
        synchronized (Utils.ACTIVITY_LIST) {
            for (Activity activity : Utils.ACTIVITY_LIST) {
                // Exact class match only; subclasses of clz are not counted.
                if (activity.getClass().equals(clz)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 结束栈中所有该类的 Activity。
     */
    public static void finishActivity(Class<? extends Activity> clz) {
        // Iterates a snapshot, so the loop is unaffected if finishing changes the live list.
        for (Activity activity : getActivityList()) {
            if (activity.getClass().equals(clz)) {
                activity.finish();
            }
        }
    }

    /**
     * 栈中 Activity 的副本，栈底在前。
     */
    public static List<Activity> getActivityList() {
        synchronized (Utils.ACTIVITY_LIST) {
            return new ArrayList<>(Utils.ACTIVITY_LIST);
        }
    }
}
