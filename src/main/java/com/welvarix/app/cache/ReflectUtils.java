package com.welvarix.app.cache;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * Calls the static method of the class named "package.Class" that the platform does not expose
 * and whose parameters take the given arguments (boxed primitives match primitive parameters).
 * Returns its result, or null when the method cannot be found or fails.
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    public static Object invoke(String target, Object... args) {
        try {
            Class<?> type = Class.forName(target);
            for (Method method : type.getDeclaredMethods()) {
                if (Arrays.equals(MethodType.methodType(void.class, method.getParameterTypes()).wrap().parameterArray(),
                        Arrays.stream(args).map(Object::getClass).toArray())
                        && Modifier.isStatic(method.getModifiers())) {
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
