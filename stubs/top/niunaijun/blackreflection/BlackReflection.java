// Stand-in for BlackReflection (JitPack-only, not served): a mirror interface becomes a proxy that
// reaches the mirrored class by reflection. x() reads field x or calls method x, _set_x(v) writes
// field x, _check_x() gives field x or null when absent, _new(..) calls a constructor, and any
// other name calls that method (a static one when the target is null).
package top.niunaijun.blackreflection;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

import top.niunaijun.blackreflection.utils.ClassUtil;

public final class BlackReflection {
    private BlackReflection() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> mirror, Object target, boolean withException) {
        Class<?> type = ClassUtil.classReady(mirror);
        return (T) Proxy.newProxyInstance(mirror.getClassLoader(), new Class<?>[]{mirror},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(target, args);
                    }
                    try {
                        return call(type, target, method.getName(), args == null ? new Object[0] : args);
                    } catch (Throwable t) {
                        if (withException) {
                            throw t instanceof InvocationTargetException ? t.getCause() : t;
                        }
                        return defaultValue(method.getReturnType());
                    }
                });
    }

    private static Object call(Class<?> type, Object target, String name, Object[] args) throws Exception {
        if (name.equals("_new")) {
            for (Constructor<?> c : type.getDeclaredConstructors()) {
                if (matches(c.getParameterTypes(), args)) {
                    c.setAccessible(true);
                    return c.newInstance(args);
                }
            }
            throw new NoSuchMethodException(type.getName() + ".<init>");
        }
        if (name.startsWith("_set_")) {
            findField(type, name.substring(5)).set(target, args[0]);
            return null;
        }
        if (name.startsWith("_check_")) {
            try {
                return findField(type, name.substring(7));
            } catch (NoSuchFieldException e) {
                return null;
            }
        }
        if (args.length == 0) {
            try {
                return findField(type, name).get(target);
            } catch (NoSuchFieldException ignored) {
                // not a field: a method of that name
            }
        }
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && matches(m.getParameterTypes(), args)
                        && (target != null || Modifier.isStatic(m.getModifiers()))) {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }

    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static boolean matches(Class<?>[] params, Object[] args) {
        if (params.length != args.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            if (args[i] != null && !box(params[i]).isInstance(args[i])) {
                return false;
            }
            if (args[i] == null && params[i].isPrimitive()) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) {
            return c;
        }
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == boolean.class) return Boolean.class;
        if (c == float.class) return Float.class;
        if (c == double.class) return Double.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        return Character.class;
    }

    private static Object defaultValue(Class<?> c) {
        if (!c.isPrimitive() || c == void.class) {
            return null;
        }
        if (c == boolean.class) return false;
        if (c == char.class) return (char) 0;
        if (c == long.class) return 0L;
        if (c == float.class) return 0f;
        if (c == double.class) return 0d;
        if (c == byte.class) return (byte) 0;
        if (c == short.class) return (short) 0;
        return 0;
    }
}
