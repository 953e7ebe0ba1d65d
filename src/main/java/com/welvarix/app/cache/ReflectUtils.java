package com.welvarix.app.cache;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls a static method named "package.Class.method" that the platform does not expose, with the
 * given arguments (boxed primitives match primitive parameters). Returns its result, or null when
 * the method cannot be found or fails.
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    public static Object invoke(String target, Object... args) {
        int dot = target.lastIndexOf('.');
        try {
            Class<?> type = Class.forName(target.substring(0, dot));
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(target.substring(dot + 1))
                        && Modifier.isStatic(method.getModifiers())
                        && method.getParameterTypes().length == args.length) {
                    method.setAccessible(true);
                    return method.invoke(null, args);
                }
            }
        } catch (Exception e) {
            Logger.log("invoke failed: " + e);
        }
        return null;
    }
}
