// Stand-in for BlackReflection (JitPack-only, not served): the class a mirror interface names.
package top.niunaijun.blackreflection.utils;

import top.niunaijun.blackreflection.annotation.BClassName;

public final class ClassUtil {
    private ClassUtil() {
    }

    /** The reflected class of a mirror, or null when the mirror names none or it is absent. */
    public static Class<?> classReady(Class<?> mirror) {
        BClassName name = mirror.getAnnotation(BClassName.class);
        if (name == null) {
            return null;
        }
        try {
            return Class.forName(name.value());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
