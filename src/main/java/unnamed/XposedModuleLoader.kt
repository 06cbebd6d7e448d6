/*
 * Turns application info into an InstalledModule only when its meta-data sets the flag to true;
 * missing meta-data, a missing flag or false gives null.
 */
package unnamed

import android.content.pm.ApplicationInfo
import com.zenvolix.lib.common.pm.InstalledModule

/** Recognises an Xposed module by the "xposedmodule" flag in its application meta-data. */
object XposedModuleLoader {
    fun load(info: ApplicationInfo): InstalledModule? =
        if (info.metaData?.getBoolean("xposedmodule") == true) InstalledModule(info.packageName) else null
}
