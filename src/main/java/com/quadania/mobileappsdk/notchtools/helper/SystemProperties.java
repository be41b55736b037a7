/*
 * Reads Android system properties by calling the static get(String) of android.os.SystemProperties
 * through reflection. The single instance is created lazily with double-checked locking. Its
 * constructor resolves the Method once into a static field, and get() reuses it. get() returns the
 * trimmed value, or "" when the key is null, the method could not be found, the result is null or
 * the call throws.
 */
package com.quadania.mobileappsdk.notchtools.helper;

import android.util.Log;

import java.lang.reflect.Method;

public class SystemProperties {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile SystemProperties sSystemProperties;
    private static final String TAG = SystemProperties.class.getSimpleName();
    private static Method getStringProperty;
    private SystemProperties(){
        getStringProperty = getMethod(getClass("android.os.SystemProperties"));
    }
    /**
     * Tries Class.forName first and then the system class loader. It logs each failure and returns
     * null if both fail.
     */
    private Class getClass(String className){
        Class c = null;
        try {
            c = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, e.getMessage());

            try {
                c = ClassLoader.getSystemClassLoader().loadClass(className);
            } catch (ClassNotFoundException e2) {
                Log.e(TAG, e2.getMessage());
            }
        }
        return c;
    }
    /**
     * Returns null when the class is null or has no public get(String); getStringProperty then
     * stays null.
     */
    private Method getMethod(Class c){
        Method m = null;
        try {
            if (c != null) {
                m = c.getMethod("get", String.class);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return m;
    }

    public final String get(String key) {
        String ret = "";
        if (key == null){
            return ret;
        }
        try {
            // The receiver is null because get is static. A missing method yields null, which the
            // next line turns into "".
            ret = getStringProperty != null ? (String) getStringProperty.invoke(null, key) : null;
            ret = ret != null ? ret.trim() : "";
        } catch (Exception e) {

        }
        return ret;
    }


    public static SystemProperties getInstance(){
        if (sSystemProperties == null) {
            synchronized (SystemProperties.class) {
                // Checked again under the lock, so two threads that both saw null do not both
                // construct an instance.
                if (sSystemProperties == null)
                    sSystemProperties = new SystemProperties();
            }
        }

        return sSystemProperties;
    }
}
