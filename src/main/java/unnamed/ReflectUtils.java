/*
 * Finds a method by name alone, ignoring parameter types. It searches each class's own methods,
 * then its interfaces, then moves up to its superclass.
 */
package unnamed;

import java.lang.reflect.Method;

public final class ReflectUtils {
    private ReflectUtils() {
    }

    /** The first method of that name declared by the type, its superclasses or its interfaces. */
    public static Method findMethod(Class<?> type, String name) throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            // getDeclaredMethods includes non-public methods and returns them in no set order, so
            // among overloads the one returned is not fixed.
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name)) {
                    return m;
                }
            }
            for (Class<?> i : c.getInterfaces()) {
                try {
                    // An interface has no superclass, so the recursive call covers just it and its
                    // superinterfaces; a miss there moves on to the next interface.
                    return findMethod(i, name);
                } catch (NoSuchMethodException ignored) {
                    // try the next interface
                }
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }
}
