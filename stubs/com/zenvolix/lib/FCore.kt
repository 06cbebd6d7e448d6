// Stand-in for the virtual-app engine's core (com.zenvolix.lib.FCore), which is not rebuilt: it keeps
// the packages installed in the virtual space per user and launches them on the host.
package com.zenvolix.lib

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Process
import com.zenvolix.lib.rule.common.PackageRule
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class FCore private constructor() {
    /** A package of the virtual space; [packageInfo] is null once its APK is gone. */
    class InstalledPackage(val packageName: String, val packageInfo: PackageInfo?)

    class InstallResult(val success: Boolean, val msg: String?)

    lateinit var context: Context
        private set
    val rules: MutableMap<String, PackageRule> = ConcurrentHashMap()

    val packageManager: PackageManager get() = context.packageManager
    val hostPackageName: String get() = context.packageName

    fun init(context: Context, debug: Boolean) {
        this.context = context.applicationContext ?: context
    }

    fun setAllowSystemInteraction(allow: Boolean) {
    }

    fun setAutoPreloadApplication(preload: Boolean) {
    }

    // The installed set of a user: package name -> APK path, kept in the host's preferences.
    private fun store() = context.getSharedPreferences("fcore_installed", Context.MODE_PRIVATE)

    private fun installed(userId: Int): Map<String, String> =
        store().getStringSet("u$userId", emptySet())!!.associate { it.substringBefore('|') to it.substringAfter('|') }

    private fun save(userId: Int, packages: Map<String, String>) {
        store().edit().putStringSet("u$userId", packages.map { "${it.key}|${it.value}" }.toSet()).apply()
    }

    @Synchronized
    fun installPackageAsUser(apk: File, userId: Int): InstallResult {
        val info = archiveInfo(apk.path)
            ?: packageManager.getInstalledPackages(0).firstOrNull { it.applicationInfo?.sourceDir == apk.path }
            ?: return InstallResult(false, "not a package: $apk")
        save(userId, installed(userId) + (info.packageName to apk.path))
        return InstallResult(true, null)
    }

    @Synchronized
    fun uninstallPackageAsUser(packageName: String, userId: Int) {
        save(userId, installed(userId) - packageName)
    }

    fun getInstalledApplications(userId: Int): List<InstalledPackage> =
        installed(userId).map { (pkg, path) -> InstalledPackage(pkg, archiveInfo(path) ?: hostInfo(pkg)) }

    /** Starts the package's launch intent on the host; false when it is not installed for the user. */
    fun launchApk(packageName: String, userId: Int): Boolean {
        if (packageName !in installed(userId)) return false
        val intent = packageManager.getLaunchIntentForPackage(packageName) ?: return false
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return true
    }

    fun addRule(rule: PackageRule) {
        rules[rule.packageName] = rule
    }

    fun stopAllPackages() {
        val am = context.getSystemService(ActivityManager::class.java)!!
        for (key in store().all.keys) {
            installed(key.removePrefix("u").toInt()).keys.forEach {
                runCatching { am.killBackgroundProcesses(it) }
            }
        }
    }

    private fun archiveInfo(path: String): PackageInfo? =
        packageManager.getPackageArchiveInfo(path, 0)?.apply {
            applicationInfo?.sourceDir = path
            applicationInfo?.publicSourceDir = path
        }

    private fun hostInfo(pkg: String): PackageInfo? =
        try {
            packageManager.getPackageInfo(pkg, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }

    companion object {
        private val instance = FCore()

        @JvmStatic
        fun get(): FCore = instance

        @JvmStatic
        fun getHostPkg(): String = instance.hostPackageName

        @JvmStatic
        fun getHostUid1(): Int = Process.myUid()
    }
}
