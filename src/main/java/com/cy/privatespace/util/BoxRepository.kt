/*
 * Links FCore's per-user app operations (listing, launching, installing and uninstalling) to a
 * cached list of launchable apps on the device. initLocalAppListNew rebuilds localAppList on a
 * background thread, then sets localListReady and posts a sticky EventBus event. The lookup
 * methods lock the same list, so they wait while a rebuild runs and find nothing before the first
 * one. uninstallApp also deletes the package's database rows for that user.
 */
package com.cy.privatespace.util

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.text.TextUtils
import com.cy.privatespace.db.BoxDatabase
import com.cy.privatespace.entity.BoxAppBean
import com.cy.privatespace.entity.BoxInstallBean
import com.cy.privatespace.entity.LocalAppBean
import com.zenvolix.lib.FCore
import java.io.File
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import unnamed.AdUtils
import unnamed.AppPrefs
import com.cy.privatespace.PrivateSpaceApplication

object BoxRepository {
    /**
     * Every read and the rebuild lock this list's own monitor.
     */
    private val localAppList :MutableList<LocalAppBean> = mutableListOf<LocalAppBean>()
    /**
     * This flag becomes true after the first rebuild and is never reset, so it stays true during
     * later rebuilds.
     */
    var localListReady = false

    fun getAppsForUser(mContext:Context,userID: Int):List<BoxAppBean> {
        val list = mutableListOf<BoxAppBean>()
        val mCore = FCore.get()
        mCore.getInstalledApplications(userID).forEach { installedPackage->
            if(installedPackage.packageInfo == null){return@forEach}
            val packageInfo = installedPackage.packageInfo!!
            val applicationInfo = packageInfo.applicationInfo!!
            val label = applicationInfo.loadLabel(mCore.packageManager).toString()
            var appName = label
            // editName only acts as a gate: when it is empty, the names map is not read, and the
            // label is used unchanged.
            val editName = AppPrefs.getEditBoxAppName(PrivateSpaceApplication.appContext)
            if (!TextUtils.isEmpty(editName)){
                // A custom name replaces the label only when the names map holds that label, and
                // the original label is still passed separately.
                AppPrefs.getEditBoxAppNames(PrivateSpaceApplication.appContext)[appName]?.let { appName = it }
            }
            // The last BoxAppBean argument is true when AdUtils reports the package as hidden.
            val showInDesktop = !AdUtils.isPackageHidden(mContext,applicationInfo.packageName)
            val icon = applicationInfo.loadIcon(mCore.packageManager)
            list.add(
                BoxAppBean(
                    userID,
                    applicationInfo.packageName,
                    appName,
                    icon,
                    label,
                    !showInDesktop
                )
            )
        }
        return list
    }

    @JvmStatic
    fun launchApp(pkg: String,userId: Int) {
        FCore.get().launchApk(pkg, userId)
    }

    @JvmStatic
    fun uninstallApp(pkg: String,userId: Int) {
        FCore.get().uninstallPackageAsUser(pkg, userId)
        // This runs only after the uninstall call returns, so an exception from that call leaves
        // the rows in place.
        BoxDatabase.getDatabase().boxDao().deleteByPackage(pkg,userId)
    }

    fun findByPackage(pkgName: String):List<LocalAppBean>{
        synchronized(localAppList){
            // Matches the stored package name exactly, so "com.a.b" does not find "com.a".
            return localAppList.filter {pkgName == it.pkg}
        }
    }

    fun findByName(appName: String):List<LocalAppBean>{
        synchronized(localAppList){
            // The match is a case-sensitive substring test, and an empty appName matches every
            // entry.
            return localAppList.filter {it.name.contains(appName)}
        }
    }

    /**
     * Returns a copy taken under the lock, so a reload does not change it while the caller reads it.
     */
    fun getLocalAppList(): List<LocalAppBean> = synchronized(localAppList) { localAppList.toList() }

    fun installApp(path: File,pkg:String,userID: Int):BoxInstallBean{
        return try {
            with(FCore.get()){
                val result = installPackageAsUser(path, userID)
                // A null message becomes "", so the bean always holds a non-null message.
                BoxInstallBean(pkg,result.success, result.msg?:"")
            }
        }catch (e:Exception){
            // Any exception becomes a failed result whose message is the exception text, so
            // callers only need to check the success flag.
            BoxInstallBean(pkg,false, e.toString())
        }
    }

    @JvmStatic
    fun initLocalAppListNew(){
        GlobalScope.launch(Dispatchers.IO) {
            // The coroutine only starts a plain thread and returns, so the scan runs on that new
            // thread, not on the IO dispatcher.
            thread {
                synchronized(localAppList){
                    val pm = PrivateSpaceApplication.appContext.packageManager
                    val mainIntent = Intent(Intent.ACTION_MAIN, null)
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                    val apps: List<ResolveInfo> = pm.queryIntentActivities(mainIntent, 0)
                    val selfPackage = PrivateSpaceApplication.appContext.packageName
                    // Clearing and refilling under the lock means readers wait out the whole
                    // rebuild and never see a half-filled list.
                    localAppList.clear()
                    // The query returns one result per launcher activity, so an app with two such
                    // activities gets two entries.
                    apps.forEach {
                        // This app itself is left out of the list.
                        if(it.activityInfo.packageName == selfPackage){return@forEach}
                        val sourceDir =pm.getApplicationInfo(it.activityInfo.packageName,0).sourceDir
                        val apk = File(sourceDir)
                        val name = it.loadLabel(pm).toString()
                        val icon = it.loadIcon(pm)
                        val pkg = it.activityInfo.packageName
                        localAppList.add(LocalAppBean(name,pkg,apk,icon,true))
                    }
                    // Entries are sorted by label in plain string order, so the order is
                    // case-sensitive (for example, "Zoom" sorts before "alarm").
                    if (localAppList.size>1) localAppList.sortWith { o1, o2 -> compareValues(o1.name,o2.name) }
                    localListReady = true
                    // The event is sticky, so a subscriber that registers after the rebuild still
                    // receives "1".
                    EventBus.getDefault().postSticky("1")
                }
            }
        }
    }
}
