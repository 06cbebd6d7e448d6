// Stand-ins for the virtual-app engine's system services, which are not rebuilt: each is one binder
// that ServiceBinders hands out by name.
package unnamed

import android.content.pm.ApplicationInfo
import android.os.Binder
import android.os.IInterface
import com.zenvolix.lib.FCore

abstract class EngineService : Binder(), IInterface {
    override fun asBinder() = this
}

class FActivityManagerService : EngineService() {
    companion object { private val instance by lazy { FActivityManagerService() }; fun get() = instance }
}

class FUserManagerService : EngineService() {
    companion object { private val instance by lazy { FUserManagerService() }; fun get() = instance }
}

class FLocationManagerService : EngineService() {
    companion object { private val instance by lazy { FLocationManagerService() }; fun get() = instance }
}

class FDeviceManagerService : EngineService() {
    companion object { private val instance by lazy { FDeviceManagerService() }; fun get() = instance }
}

class FDataManagerService : EngineService() {
    companion object { private val instance by lazy { FDataManagerService() }; fun get() = instance }
}

class FProcessManagerService : EngineService() {
    companion object { private val instance by lazy { FProcessManagerService() }; fun get() = instance }
}

class FPermissionManagerService : EngineService() {
    companion object { private val instance by lazy { FPermissionManagerService() }; fun get() = instance }
}

class FSystemMonitorService : EngineService() {
    companion object { private val instance by lazy { FSystemMonitorService() }; fun get() = instance }
}

/** The engine's package manager, over the packages FCore keeps installed per user. */
class FPackageManagerService : EngineService() {
    fun isPackageInstalled(packageName: String, userId: Int): Boolean =
        FCore.get().getInstalledApplications(userId).any { it.packageName == packageName }

    fun getInstalledApplications(flags: Int, userId: Int): List<ApplicationInfo> =
        FCore.get().getInstalledApplications(userId).mapNotNull {
            runCatching { FCore.get().packageManager.getApplicationInfo(it.packageName, flags) }.getOrNull()
                ?: it.packageInfo?.applicationInfo
        }

    companion object { private val instance by lazy { FPackageManagerService() }; fun get() = instance }
}
