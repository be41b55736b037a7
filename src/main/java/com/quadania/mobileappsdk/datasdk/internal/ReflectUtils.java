/*
 * Thin wrapper that keeps data-SDK code on its own ReflectUtils type. Each step delegates to the
 * utils-package implementation and returns a new wrapper around the delegate's result.
 */
package com.quadania.mobileappsdk.datasdk.internal;

/**
 * 数据 SDK 内部的反射入口，委托给 utils 包的 ReflectUtils。
 */
public final class ReflectUtils {

    private final com.quadania.mobileappsdk.utils.ReflectUtils reflect;

    private ReflectUtils(com.quadania.mobileappsdk.utils.ReflectUtils reflect) {
        this.reflect = reflect;
    }

    public static ReflectUtils reflect(String className) {
        return new ReflectUtils(com.quadania.mobileappsdk.utils.ReflectUtils.reflect(className));
    }

    public ReflectUtils newInstance(Object... args) {
        // Wrapping the delegate's result keeps chained calls such as
        // reflect(name).newInstance(...).get() on this type.
        return new ReflectUtils(reflect.newInstance(args));
    }

    public <T> T get() {
        // The generic cast is unchecked, so a wrong T fails only where the value is used.
        return reflect.get();
    }
}
