package unnamed;

import java.io.File;

public final class PathResolver {
    /**
     * Reader failures are swallowed; an empty result falls back to a path under .SystemConfig
     * named by s.
     */
    public static String resolvePath(String s) {
        String value = "";
        try {
            value = SystemConfigReader.read(s);
        } catch (Throwable th) {
        }
        if (StringUtils.isEmpty(value)) {
            return PathUtils.getPath(".SystemConfig" + File.separator + s);
        }
        return value;
    }
}
