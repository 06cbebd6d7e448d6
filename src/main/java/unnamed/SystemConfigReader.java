/*
 * Wrapper over the platform SystemProperties lookup, with no caching or default handling of its
 * own.
 */
package unnamed;

import android.os.SystemProperties;

/** Reads a system configuration value by name; empty when unset. */
public final class SystemConfigReader {
    private SystemConfigReader() {
    }

    public static String read(String name) {
        return SystemProperties.get(name);
    }
}
