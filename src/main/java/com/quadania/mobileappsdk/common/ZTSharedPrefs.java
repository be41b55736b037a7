/*
 * Stores string, int and boolean values in one private SharedPreferences file named after the
 * package, with an in-memory map in front of it. Writes commit to disk synchronously and then
 * update the map. Reads return the map's entry when there is one, and otherwise read the file and
 * usually cache the result. Every method synchronizes on the class, so the file handle and the map
 * are changed by one thread at a time.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public final class ZTSharedPrefs {
    private static SharedPreferences settings;
    /**
     * Holds the boxed type of whatever was last written or read for a key, so a key must be read
     * with the getter for its stored type; putPair(ctx, "k", 5) followed by getString(ctx, "k")
     * fails with a ClassCastException.
     */
    private static Map<String, Object> preferenceMap = new HashMap<String, Object>();

    /**
     * The file is opened with the first Context passed; once it exists, later contexts are
     * ignored.
     */
    private static synchronized SharedPreferences getSharedPrefs(Context ctx) {
        if (settings == null) {
            settings = ctx.getSharedPreferences(ctx.getPackageName(),
                    Context.MODE_PRIVATE);
        }
        return settings;
    }

    /**
     * 删除保存的键值
     */
    public static synchronized void deleteValue(Context ctx, String key) {
        getSharedPrefs(ctx).edit().remove(key).commit();
        preferenceMap.remove(key);
    }

    /**
     * 存入键值
     */
    public static synchronized void putPair(Context ctx, String key, String value) {
        getSharedPrefs(ctx).edit().putString(key, value).commit();
        preferenceMap.put(key, value);
    }

    /**
     * 存入键值
     */
    public static synchronized void putPair(Context ctx, String key, int value) {
        getSharedPrefs(ctx).edit().putInt(key, value).commit();
        preferenceMap.put(key, value);
    }

    /**
     * 存入键值
     */
    public static synchronized void putPair(Context ctx, String key, Boolean value) {
        // A null Boolean fails when unboxed for putBoolean, before anything is written or cached.
        getSharedPrefs(ctx).edit().putBoolean(key, value).commit();
        preferenceMap.put(key, value);
    }

    /**
     * 获取键值
     */
    public static synchronized String getString(Context ctx, String key) {
        String value;

        if (preferenceMap.containsKey(key)) {
            value = (String) preferenceMap.get(key);
        } else {
            // A missing key yields the empty-string default, which is not cached, so later calls
            // read the file again.
            value = getSharedPrefs(ctx).getString(key, "");
            if (value != "")
                preferenceMap.put(key, value);
        }

        return value;
    }

    /**
     * 获取键值
     */
    public static synchronized boolean getBoolean(Context ctx, String key) {
        boolean value;

        if (preferenceMap.containsKey(key)) {
            value = (Boolean) preferenceMap.get(key);
        } else {
            // A missing key reads as false, and that default is cached like a stored value.
            value = getSharedPrefs(ctx).getBoolean(key, false);
            preferenceMap.put(key, value);
        }

        return value;
    }

    /**
     * 获取键值
     */
    public static synchronized int getInt(Context ctx, String key) {
        int value;

        if (preferenceMap.containsKey(key)) {
            value = (Integer) preferenceMap.get(key);
        } else {
            // A missing key reads as -1, and that -1 is cached.
            value = getSharedPrefs(ctx).getInt(key, -1);
            preferenceMap.put(key, value);
        }

        return value;
    }


}
