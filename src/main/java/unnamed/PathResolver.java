package unnamed;

import java.io.File;

public final class PathResolver {
    /**
     * Reader failures are swallowed; an empty result falls back to a path under .SystemConfig
     * of that name.
     */
    public static String resolvePath(String name) {
        String value = "";
        try {
            value = SystemConfigReader.read(name);
        } catch (Throwable th) {
        }
        if (StringUtils.isEmpty(value)) {
            return PathUtils.getPath(".SystemConfig" + File.separator + name);
        }
        return value;
    }
}
