/*
 * Keeps the engine's Xposed switch and each module's on/off state in a private preferences file,
 * loading them once in the constructor and writing them back whole in saveConfig. The config
 * object is shared, and the public reads take mLock. Modules are stored as a string set of
 * "package=boolean" entries, which the constructor splits back into the map.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvolix.lib.FCore;
import com.zenvolix.lib.common.pm.InstalledModule;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The engine's Xposed manager service; its settings are kept in the host's preferences. */
public class XposedManagerServiceImpl extends XposedManagerServiceStub {
    final Object mLock = new Object();
    final XposedConfig mXposedConfig = new XposedConfig();
    final FPackageManagerService mPms = FPackageManagerService.Companion.get();
    final Map<String, InstalledModule> mInstalledModules = new HashMap<>();

    public XposedManagerServiceImpl() {
        SharedPreferences prefs = prefs();
        mXposedConfig.setEnable(prefs.getBoolean("enable", false));
        // The empty default set means a first run loads no module states.
        for (String entry : prefs.getStringSet("modules", new HashSet<>())) {
            // Splits at the last '=': "com.a.b=true" gives key "com.a.b" and value true.
            // parseBoolean turns anything but "true", in any case, into false.
            int at = entry.lastIndexOf('=');
            mXposedConfig.getModuleState().put(entry.substring(0, at), Boolean.parseBoolean(entry.substring(at + 1)));
        }
    }

    private static SharedPreferences prefs() {
        // Android returns the same cached instance for a file name, so opening it on each call is
        // cheap.
        return FCore.get().getContext().getSharedPreferences("xposed_config", Context.MODE_PRIVATE);
    }

    public boolean isXposedEnabled() {
        synchronized (mLock) {
            return mXposedConfig.isEnable();
        }
    }

    public boolean isModuleEnabled(String packageName) {
        synchronized (mLock) {
            // A package never stored gives null and so false; Boolean.TRUE.equals avoids unboxing
            // that null.
            return Boolean.TRUE.equals(mXposedConfig.getModuleState().get(packageName));
        }
    }

    void saveConfig() {
        Set<String> modules = new HashSet<>();
        for (Map.Entry<String, Boolean> e : mXposedConfig.getModuleState().entrySet()) {
            modules.add(e.getKey() + "=" + e.getValue());
        }
        // apply writes in the background, and the new module set replaces the stored one entirely.
        prefs().edit().putBoolean("enable", mXposedConfig.isEnable()).putStringSet("modules", modules).apply();
    }
}
