/*
 * Holds a mutable on/off flag and a live map from package name to module state; callers change the
 * returned map in place, not a copy.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Whether Xposed runs in the virtual space, and which modules are on. */
public class XposedConfig {
    private boolean enable;
    private final Map<String, Boolean> moduleState = new HashMap<>();

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public Map<String, Boolean> getModuleState() {
        return moduleState;
    }
}
