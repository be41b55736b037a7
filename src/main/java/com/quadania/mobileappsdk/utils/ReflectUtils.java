/*
 * Finds and calls constructors and methods by name through reflection, in a chain where each call
 * returns a new wrapper around its result. reflect starts from a class, which allows only static
 * methods. newInstance and method wrap their results as instances, so later calls in the chain go
 * to that object, and get unwraps the current value. A candidate matches on argument count and on
 * the runtime types of the arguments, with primitive parameters boxed. Every failure is thrown as
 * ReflectException.
 */
package com.quadania.mobileappsdk.utils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 反射工具：reflect(类).method(...).method(...).get() 链式调用。
 * 失败统一抛出 ReflectException（运行时异常）。
 */
public class ReflectUtils {

    private final Class<?> type;
    /**
     * The wrapped value: the Class itself after reflect, otherwise the result of the last call,
     * which may be null.
     */
    private final Object object;
    private final boolean isClass; // 反射类时只能调静态方法

    private ReflectUtils(Class<?> type, Object object, boolean isClass) {
        this.type = type;
        this.object = object;
        this.isClass = isClass;
    }

    /**
     * A failed Class.forName, for example an unknown class name, is rethrown as ReflectException.
     */
    public static ReflectUtils reflect(String className) {
        try {
            return reflect(Class.forName(className));
        } catch (Throwable e) {
            throw new ReflectException(e);
        }
    }

    public static ReflectUtils reflect(Class<?> clazz) {
        return new ReflectUtils(clazz, clazz, true);
    }

    public ReflectUtils newInstance(Object... args) {
        // The first declared constructor whose parameters accept the arguments is used. When
        // several overloads accept them, for example (Object) and (String) for a String argument,
        // the one chosen depends on the order getDeclaredConstructors returns.
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            if (match(c.getParameterTypes(), args)) {
                try {
                    accessible(c);
                    return wrap(c.newInstance(args));
                } catch (InvocationTargetException e) {
                    // The exception thrown by the constructor itself is unwrapped, so callers see
                    // the target's own exception as the cause.
                    throw new ReflectException(e.getCause());
                } catch (Exception e) {
                    throw new ReflectException(e);
                }
            }
        }
        throw new ReflectException("no constructor for " + type.getName());
    }

    /**
     * 在类及其父类中按名字和参数类型找方法；反射类时只调静态方法，否则在包装的对象上调用。
     */
    public ReflectUtils method(String name, Object... args) {
        if (type == null) {
            throw new ReflectException("call " + name + " on null");
        }
        // The search walks from the wrapped runtime type up through its superclasses only, so the
        // first matching method found is the one closest to the type.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(name) || !match(m.getParameterTypes(), args)) {
                    continue;
                }
                // On a class wrapper, instance methods are skipped. On an instance wrapper, a
                // matching static method is still called, and Method.invoke ignores the target
                // object.
                if (isClass && !Modifier.isStatic(m.getModifiers())) {
                    continue;
                }
                try {
                    accessible(m);
                    // A void method returns null, so chaining another method after it throws "call
                    // ... on null".
                    return wrap(m.invoke(isClass ? null : object, args));
                } catch (InvocationTargetException e) {
                    throw new ReflectException(e.getCause());
                } catch (Exception e) {
                    throw new ReflectException(e);
                }
            }
        }
        throw new ReflectException("no method " + name + " in " + type.getName());
    }

    /**
     * This is an unchecked cast: a wrong T fails with ClassCastException where the caller assigns
     * the result, not here. After reflect, get returns the Class itself.
     */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    private static ReflectUtils wrap(Object result) {
        // 返回 null 时继续链式调用会抛异常
        return new ReflectUtils(result == null ? null : result.getClass(), result, false);
    }

    /**
     * A failure of setAccessible is swallowed, so an inaccessible member fails later at invoke or
     * newInstance and is reported as ReflectException from there.
     */
    private static void accessible(AccessibleObject ao) {
        try {
            ao.setAccessible(true);
        } catch (Throwable ignore) {
        }
    }

    private static boolean match(Class<?>[] types, Object[] args) {
        // A null varargs array, for example a lone (Object[]) null, is treated as no arguments.
        if (args == null) {
            args = new Object[0];
        }
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null argument matches any reference parameter but never a primitive one.
            if (args[i] == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
            } else if (!box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> t) {
        if (!t.isPrimitive()) return t;
        if (t == int.class) return Integer.class;
        if (t == boolean.class) return Boolean.class;
        if (t == long.class) return Long.class;
        if (t == double.class) return Double.class;
        if (t == float.class) return Float.class;
        if (t == short.class) return Short.class;
        if (t == byte.class) return Byte.class;
        if (t == char.class) return Character.class;
        // Only void.class can reach this line among the primitive types.
        return Void.class;
    }

    /**
     * Unchecked wrapper for every lookup, access or invocation failure, so callers of the chain
     * need no throws clause.
     */
    public static class ReflectException extends RuntimeException {
        public ReflectException(String message) {
            super(message);
        }

        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
