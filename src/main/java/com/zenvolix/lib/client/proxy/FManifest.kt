/*
 * Maps a guest activity, job service, provider, receiver or process to the name of a placeholder
 * component under the host package, so a real launch goes through a stub declared in advance.
 * Activity lookup reads the launch mode, landscape orientation and the record's ActivityStack,
 * picks a numeric slot, then formats a class name from mode, orientation, the caller's
 * standardIndex and that slot. For landscape names it asks the package manager whether the stub
 * exists before returning it. The transparent variant repeats the same selection for another stub
 * family, and checkFlags logs which activity flags a value carries.
 */
package com.zenvolix.lib.client.proxy

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import com.zenvolix.lib.FCore
import unnamed.ActivityRecord
import unnamed.ActivityStack
import unnamed.FLog
import java.util.Locale

object FManifest {
    const val FREE_COUNT = 50

    /**
     * This is a substring test, not a prefix test, so pending and transparent stub names also
     * match.
     */
    fun isProxyActivity(activityName: String): Boolean = activityName.contains("com.zenvolix.lib.client.proxy.") && activityName.contains("Activity")

    fun isProxyPendingActivity(activityName: String): Boolean =
        activityName.contains("com.zenvolix.lib.client.proxy.") &&
                activityName.contains("ProxyPendingActivity")

    /**
     * Returns a stub class name whose first number is standardIndex and whose second is a slot
     * taken from the stack, or left out when index ends as -1. It can advance the stack's counters
     * through nextStandardIndex, topCounter or nextSingleTaskIndex, so repeated calls can return
     * different names.
     */
    fun getProxyActivity(intent: Intent, activityInfo: ActivityInfo, standardIndex: Int, activityRecord: ActivityRecord): String {
        val activityStack: ActivityStack = activityRecord.stack
        val topActivity = activityStack.topActivity
        var index = 0
        // Only these two orientations count as landscape; every other orientation uses the
        // non-prefixed family.
        val isLandscape = activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        // With no top activity no slot search runs, and index stays at its default of 0.
        if (topActivity != null) {
            val targetActivity = activityRecord.intent.component
            val topComponent = topActivity.component

            val isSameClass = if (targetActivity != null && topComponent != null) {
                val pkg1 = targetActivity.packageName + ""
                val pkg2 = topComponent.packageName + ""
                val cls1 = targetActivity.className + ""
                val cls2 = topComponent.className + ""
                pkg1 == pkg2 && cls1 == cls2
            } else {
                false
            }
            // Relaunching the class already on top skips the search, so the slot stays 0.
            if (!isSameClass) {
                when (activityInfo.launchMode) {
                    ActivityInfo.LAUNCH_MULTIPLE -> {
                        // With FLAG_ACTIVITY_SINGLE_TOP, the first slot from 0 to 3 already in use
                        // for this ActivityInfo is reused, so the relaunch lands on the same stub.
                        // If none is in use and the top shares this launch mode, a fresh index is
                        // taken; otherwise slot 0 is used.
                        index = if (intent.flags.and(Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                            var findIndex = -1
                            for (i in 0 until 4) {
                                if (activityStack.isStandardIndexInUse(activityInfo, i)) {
                                    findIndex = i
                                    break
                                }
                            }
                            if (findIndex != -1) {
                                findIndex
                            } else if (topActivity.info.launchMode == activityInfo.launchMode) {
                                activityStack.nextStandardIndex()
                            } else {
                                0
                            }
                        } else {
                            // Plain standard launches always draw the next index from the stack.
                            activityStack.nextStandardIndex()
                        }
                    }
                    // singleTop first reuses an in-use slot from 0 to 3. If none is in use and the
                    // top is also singleTop, topCounter rotates 0→1→2→3; at 3 it resets to 0 and
                    // index stays 0. For example, a counter of 2 gives slot 3 and stores 3, and
                    // the next call stores 0 and uses slot 0. If the top has another mode, the
                    // counter is left unchanged.
                    ActivityInfo.LAUNCH_SINGLE_TOP -> {
                        var findIndex = -1
                        for (i in 0 until 4) {
                            if (activityStack.isSingleTopIndexInUse(activityInfo, i)) {
                                findIndex = i
                                break
                            }
                        }
                        if (findIndex != -1) {
                            index = findIndex
                        } else if (topActivity.info.launchMode == activityInfo.launchMode) {
                            val counter = activityStack.topCounter
                            if (counter == 3) {
                                activityStack.topCounter = 0
                            } else {
                                index = counter + 1
                                activityStack.topCounter = index
                            }
                        }
                    }
                    ActivityInfo.LAUNCH_SINGLE_TASK -> {
                        // A matching existing task returns its component's class name as is,
                        // skipping formatting and the landscape check. The !! throws if that
                        // component is null.
                        val task = activityStack.findSingleTask(activityRecord.intent)
                        if (task != null) {
                            return task.component!!.className
                        } else {
                            index = activityStack.nextSingleTaskIndex()
                        }
                    }
                }
            }
        }
        // singleInstance and any unlisted mode force index to -1, so the name has no slot suffix.
        // Unlisted modes also reuse the Standard family.
        val typeName =
            when (activityInfo.launchMode) {
                ActivityInfo.LAUNCH_MULTIPLE -> { "Standard" }
                ActivityInfo.LAUNCH_SINGLE_INSTANCE -> { index = -1; "SingleInstance" }
                ActivityInfo.LAUNCH_SINGLE_TASK -> { "SingleTask" }
                ActivityInfo.LAUNCH_SINGLE_TOP -> { "SingleTop" }
                else -> { index = -1; "Standard" }
            }
        val prefix = if (isLandscape) {
            "LS_"
        } else {
            ""
        }
        // Example: a landscape standard launch with standardIndex 2 and slot 1 gives
        // ProxyActivity$LS_StandardP2_1. A singleInstance launch with standardIndex 2 gives
        // ProxyActivity$SingleInstanceP2.
        val proxyName = if (index == -1) {
            // A fixed locale keeps %d output independent of the device locale, so digits match the
            // declared class names.
            String.format(
                Locale.CHINA,
                "com.zenvolix.lib.client.proxy.ProxyActivity$${prefix}${typeName}P%d",
                standardIndex
            )
        } else {
            String.format(
                Locale.CHINA,
                "com.zenvolix.lib.client.proxy.ProxyActivity$${prefix}${typeName}P%d_%d",
                standardIndex,
                index
            )
        }

        // fall back to the non-landscape proxy when the landscape one is not declared
        if (isLandscape) {
            val checkIntent = Intent().apply {
                component = ComponentName(FCore.getHostPkg(), proxyName)
            }
            // With flags 0, resolveActivity returns null when no activity with this component is
            // declared. replace then strips every occurrence of LS_ from the name.
            val resolveActivity = FCore.get().packageManager.resolveActivity(
                checkIntent, 0)
            if (resolveActivity == null) {
                return proxyName.replace("LS_", "")
            }
        }

        return proxyName
    }

    fun getProxyJobService(): String = "com.zenvolix.lib.client.proxy.ProxyJobService"

    /**
     * The system provider must match exactly, so a URI with a path appended fails that test. Any
     * string containing the provider marker anywhere passes.
     */
    fun isProxy(uri: String): Boolean {
        return uri == getSystemProvider() || uri.contains("proxy_content_provider_")
    }

    fun getSystemProvider(): String =
        "content://" + FCore.get().hostPackageName + ".SystemManagerProvider"

    fun getSystemProviderAuth(): String =
        FCore.get().hostPackageName + ".SystemManagerProvider"

    fun getProxyReceiver(): String = FCore.getHostPkg() + ".stub_receiver"

    /**
     * For example, index 3 gives <host>.proxy_content_provider_3, which isProxy recognises by
     * substring.
     */
    fun getProxyAuthorities(index: Int): String = String.format(
        Locale.CHINA, "%s.proxy_content_provider_%d", FCore.getHostPkg(), index
    )

    /**
     * The leading colon makes this, by Android convention, a private process of the host app,
     * numbered by processIndex.
     */
    fun getProcessName(processIndex: Int): String = FCore.getHostPkg() + ":sc" + processIndex

    fun getProxyFileProvider(): String = FCore.getHostPkg() + ".fv.FileProvider"

    /**
     * With no format arguments this returns the literal unchanged.
     */
    fun getProxyPendingService(): String = String.format(
        Locale.CHINA, "com.zenvolix.lib.client.proxy.ProxyPendingService"
    )

    /**
     * The result contains ProxyPendingActivity, so both isProxyPendingActivity and isProxyActivity
     * accept it.
     */
    fun getProxyPendingActivity(pendingIndex: Int): String {
        return String.format(
            Locale.CHINA, "com.zenvolix.lib.client.proxy.ProxyPendingActivity\$P%d", pendingIndex
        )
    }

    /**
     * Reflects over Intent's declared fields and logs every int FLAG_ACTIVITY constant whose bits
     * overlap currentFlags. A value of 0 logs nothing, and constants that share bits are all
     * logged.
     */
    @Throws(IllegalAccessException::class)
    fun checkFlags(currentFlags: Int) {
        val fields = Intent::class.java.declaredFields
        for (field in fields) {
            if (field.name.startsWith("FLAG_ACTIVITY") && field.type == Int::class.javaPrimitiveType) {
                field.isAccessible = true
                // get(null) reads the static value; the type filter above keeps only primitive int
                // fields, so the cast holds.
                val flag = field.get(null) as Int
                if (flag and currentFlags != 0) {
                    FLog.log("ActivityStack", "has " + field.name)
                }
            }
        }
    }

    /**
     * Uses the same slot selection as getProxyActivity but builds names in the
     * ProxyTransparentActivity family. It reads and advances the same stack counters, so calls to
     * either method affect each other's slots. A change to the selection rules must be made in
     * both methods.
     */
    fun getProxyTransparentActivity(
        intent: Intent,
        activityInfo: ActivityInfo,
        standardIndex: Int,
        activityRecord: ActivityRecord
    ): String {
        val activityStack: ActivityStack = activityRecord.stack
        val topActivity = activityStack.topActivity
        var index = 0
        val isLandscape = activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        if (topActivity != null) {
            val targetActivity = activityRecord.intent.component
            val topComponent = topActivity.component
            val isSameClass = if (targetActivity != null && topComponent != null) {
                val pkg1 = targetActivity.packageName + ""
                val pkg2 = topComponent.packageName + ""
                val cls1 = targetActivity.className + ""
                val cls2 = topComponent.className + ""
                pkg1 == pkg2 && cls1 == cls2
            } else {
                false
            }
            if (!isSameClass) {
                when (activityInfo.launchMode) {
                    ActivityInfo.LAUNCH_MULTIPLE -> {
                        // The single-top rules match the standard case: reuse an in-use slot from
                        // 0 to 3, else take a fresh index when the top shares the mode, else use
                        // slot 0.
                        index = if (intent.flags.and(Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                            var findIndex = -1
                            for (i in 0 until 4) {
                                if (activityStack.isStandardIndexInUse(activityInfo, i)) {
                                    findIndex = i
                                    break
                                }
                            }
                            if (findIndex != -1) {
                                findIndex
                            } else if (topActivity.info.launchMode == activityInfo.launchMode) {
                                activityStack.nextStandardIndex()
                            } else {
                                0
                            }
                        } else {
                            activityStack.nextStandardIndex()
                        }
                    }
                    ActivityInfo.LAUNCH_SINGLE_TOP -> {
                        var findIndex = -1
                        for (i in 0 until 4) {
                            if (activityStack.isSingleTopIndexInUse(activityInfo, i)) {
                                findIndex = i
                                break
                            }
                        }
                        if (findIndex != -1) {
                            index = findIndex
                        } else if (topActivity.info.launchMode == activityInfo.launchMode) {
                            // topCounter is shared with getProxyActivity, so its rotation
                            // continues across both methods.
                            val counter = activityStack.topCounter
                            if (counter == 3) {
                                activityStack.topCounter = 0
                            } else {
                                index = counter + 1
                                activityStack.topCounter = index
                            }
                        }
                    }
                    ActivityInfo.LAUNCH_SINGLE_TASK -> {
                        // A matching task returns its component's class, which may belong to the
                        // non-transparent family.
                        val task = activityStack.findSingleTask(activityRecord.intent)
                        if (task != null) {
                            return task.component!!.className
                        } else {
                            index = activityStack.nextSingleTaskIndex()
                        }
                    }
                }
            }
        }
        val typeName =
            when (activityInfo.launchMode) {
                ActivityInfo.LAUNCH_MULTIPLE -> { "Standard" }
                ActivityInfo.LAUNCH_SINGLE_INSTANCE -> { index = -1; "SingleInstance" }
                ActivityInfo.LAUNCH_SINGLE_TASK -> { "SingleTask" }
                ActivityInfo.LAUNCH_SINGLE_TOP -> { "SingleTop" }
                else -> { index = -1; "Standard" }
            }
        val prefix = if (isLandscape) {
            "LS_"
        } else {
            ""
        }
        // For example, a portrait singleTask launch with standardIndex 1 and slot 2 gives
        // ProxyTransparentActivity$SingleTaskP1_2.
        val proxyName = if (index == -1) {
            String.format(
                Locale.CHINA,
                "com.zenvolix.lib.client.proxy.ProxyTransparentActivity$${prefix}${typeName}P%d",
                standardIndex
            )
        } else {
            String.format(
                Locale.CHINA,
                "com.zenvolix.lib.client.proxy.ProxyTransparentActivity$${prefix}${typeName}P%d_%d",
                standardIndex,
                index
            )
        }

        // fall back to the non-landscape proxy when the landscape one is not declared
        if (isLandscape) {
            val checkIntent = Intent().apply {
                component = ComponentName(FCore.getHostPkg(), proxyName)
            }
            // If the landscape transparent stub does not resolve, the portrait transparent name is
            // returned instead.
            val resolveActivity = FCore.get().packageManager.resolveActivity(
                checkIntent, 0)
            if (resolveActivity == null) {
                return proxyName.replace("LS_", "")
            }
        }

        return proxyName
    }
}
