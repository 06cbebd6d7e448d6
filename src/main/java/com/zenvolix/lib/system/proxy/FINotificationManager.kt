/*
 * Intercepts calls to the notification manager service interface and answers most of them from
 * per-package, per-user records in NotificationStore. Each nested MethodHook is bound by its
 * ProxyMethod name to one service method. Most hooks find the caller's package by looking up
 * Binder.getCallingPid() in the process manager, then fetch that package's data for
 * userSpace.userId. They read or change its channels, groups or notificationIds map while holding
 * a lock on that same map. Posts and cancels go to NotificationStore.notificationManager under an
 * id hashed from package, user and app id, and channel and group ids pass through toHostChannelId
 * or toHostGroupId first.
 */
package com.zenvolix.lib.system.proxy

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.os.Binder
import android.os.Build
import androidx.annotation.RequiresApi
import com.zenvolix.lib.system.binder.FInvocationHandler
import com.zenvolix.lib.system.binder.FInvocationHandler.UserSpace
import com.zenvolix.lib.system.proxy.hook.ProxyMethod
import com.zenvolix.lib.utils.compat.BuildCompat
import com.zenvolix.mirror.android.app.NotificationChannelGroupContext
import com.zenvolix.mirror.android.app.NotificationOContext
import com.zenvolix.mirror.android.content.pm.ParceledListSliceStatic
import top.niunaijun.blackreflection.BlackReflection
import unnamed.FLog.sliceOf
import unnamed.HookCallback
import unnamed.MethodHook
import unnamed.NotificationStore
import unnamed.ProxiedService
import unnamed.ServiceProxy
import unnamed.VirtualCore
import java.lang.reflect.Method

@ProxiedService("android.app.INotificationManager")
class FINotificationManager : ServiceProxy() {

    @ProxyMethod("getNotificationChannel")
    class GetNotificationChannel : MethodHook() {
        override fun hook(
            userSpace: UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any? {
            args!!
            // The channel id is read from the last argument, whatever the argument count, so a
            // varying number of leading parameters does not shift it.
            val channelId = args[args.size - 1] as String?
            val userId = userSpace.userId
            val callingPid = Binder.getCallingPid()
            // A calling pid with no known process yields null, the same answer as for a channel id
            // that was never stored.
            val process = VirtualCore.processManager.findByPid(callingPid) ?: return null
            val packageData = NotificationStore.getPackageData(process.packageName, userId)
            // Locking the channels map itself matches what DeleteNotificationChannel does, so a
            // lookup never overlaps a removal.
            synchronized(packageData.channels) {
                return packageData.channels[channelId]
            }
        }
    }

    @ProxyMethod("getNotificationChannels")
    class GetNotificationChannels : MethodHook() {
        override fun hook(
            userSpace: UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any {
            // Channels are kept under the calling process's package, as createChannel keeps them.
            val hostPkg = VirtualCore.processManager.findByPid(Binder.getCallingPid())?.packageName ?: userSpace.packageName
            val userId = userSpace.userId
            val packageData = NotificationStore.getPackageData(hostPkg, userId)
            // The values are copied under the lock, so the slice is built from a snapshot and not
            // from a map that may change while it is appended.
            val list: MutableList<Any> = synchronized(packageData.channels) {
                ArrayList(packageData.channels.values)
            }

            // First tries the list-taking constructor. If that gives null, it creates an empty
            // slice, appends each channel in turn, and marks it as the last slice so the receiver
            // expects no more pages.
            var slice: Any? = BlackReflection.create(ParceledListSliceStatic::class.java, null, false)._new(list)
            if (slice == null) {
                slice = BlackReflection.create(ParceledListSliceStatic::class.java, null, false)._new()
                list.forEach { sliceOf(slice).append(it) }
                sliceOf(slice).setLastSlice(true)
            }
            return slice!!
        }
    }

    @ProxyMethod("cancelNotificationWithTag")
    class CancelNotificationWithTag : MethodHook() {

        private fun getTagIndex(): Int {
            // The tag sits at index 2 on R and later and at index 1 before that. For example, on R
            // args[2] is the tag and args[3] the id.
            return if (BuildCompat.isR()) {
                2
            } else 1
        }

        private fun getIdIndex(): Int {
            return getTagIndex() + 1
        }

        override fun hook(
            userSpace: UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any {
            args!!
            val tag = args[getTagIndex()] as String?
            val id = args[getIdIndex()] as Int
            val userId = userSpace.userId
            val pid = Binder.getCallingPid()

            val process = VirtualCore.processManager.findByPid(pid)
            process?.run {
                // The key must match the one EnqueueNotificationWithTag builds. For example,
                // package "a.b", user 0 and id 5 give "a.b05".hashCode(), so a cancel reaches the
                // notification posted under the same triple.
                val notificationId = "${packageName}$userId$id".hashCode()
                NotificationStore.notificationManager.cancel(notificationId)
                val packageData = NotificationStore.getPackageData(packageName, userId)
                synchronized(packageData.notificationIds) {
                    // Drops the id from the package's tracked set so it no longer counts as
                    // posted. This happens after the cancel call returns.
                    packageData.notificationIds.remove(notificationId)
                }
            }
            // Unit is returned even when the calling pid is unknown and nothing was cancelled.
            return Unit
        }
    }

    @ProxyMethod("enqueueNotificationWithTag")
    class EnqueueNotificationWithTag : MethodHook() {
        private fun getTagIndex(): Int {
            // Unlike the cancel hook, the tag index here is fixed at 2 with no version check, so
            // the id is always read from args[3].
            return 2
        }

        private fun getIdIndex(): Int {
            return getTagIndex() + 1
        }

        override fun hook(
            userSpace: UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any {
            args!!
            val tag = args[getTagIndex()] as String?
            val id = args[getIdIndex()] as Int
            // The notification is the first argument of type Notification, wherever it sits in the
            // list.
            val notification = FInvocationHandler.getFirstParam(args, Notification::class.java) as Notification

            val userId = userSpace.userId
            val pid = Binder.getCallingPid()

            val process = VirtualCore.processManager.findByPid(pid)
            process?.run {
                val notificationId = "${packageName}$userId$id".hashCode()

                // On Oreo and later, the notification's channel id and group key are rewritten in
                // place to host ids before posting. Each field is changed only when its reflective
                // check returns non-null.
                if (BuildCompat.isOreo()) {
                    val notificationWrapper = BlackReflection.create(NotificationOContext::class.java, notification, false)
                    if (notificationWrapper._check_mChannelId() != null) {
                        notificationWrapper._set_mChannelId(NotificationStore.toHostChannelId(notificationWrapper.mChannelId(), userId))
                    }
                    if (notificationWrapper._check_mGroupKey() != null) {
                        notificationWrapper._set_mGroupKey(NotificationStore.toHostGroupId(notificationWrapper.mGroupKey(), userId))
                    }
                }

                // The id is recorded before notify, so the tracked set already holds it when the
                // host manager receives the post.
                val packageData = NotificationStore.getPackageData(packageName, userId)
                synchronized(packageData.notificationIds) {
                    packageData.notificationIds.add(notificationId)
                }
                // Posted with the hashed id from above, not the app's own id, so entries from
                // different packages and users under the same app id are kept apart.
                NotificationStore.notificationManager.notify(notificationId, notification)
            }
            return Unit
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @ProxyMethod("createNotificationChannels")
    class CreateNotificationChannels : MethodHook() {
        override fun hook(
            userSpace: UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any {
            args!!
            // args[1] holds the parceled list slice. A null list returns 0 without creating
            // anything.
            val param = args[1]
            val channels = sliceOf(param).list ?: return 0
            channels.forEach {
                // Each channel goes to createChannel with only the user id. The calling package is
                // not looked up in this hook.
                NotificationStore.createChannel(it as NotificationChannel, userSpace.userId)
            }
            return 0
        }
    }

    @ProxyMethod("deleteNotificationChannel")
    class DeleteNotificationChannel : MethodHook() {
        override fun hook(
            userSpace: UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any {
            args!!
            // A null channel id returns 0 with no effect.
            val channelId = args[1] ?: return 0
            val channelString = channelId as String
            val userId = userSpace.userId
            val callingPid = Binder.getCallingPid()
            val process = VirtualCore.processManager.findByPid(callingPid)

            process?.run {
                val packageData = NotificationStore.getPackageData(packageName, userId)
                synchronized(packageData.channels) {
                    // The host channel is deleted only when a stored channel was actually removed.
                    // It uses the removed channel's own id, converted by toHostChannelId, and the
                    // call runs while the map lock is held.
                    val remove = packageData.channels.remove(channelString)
                    remove?.run {
                        val hostChannelId = NotificationStore.toHostChannelId(this.id, userId)
                        NotificationStore.notificationManager.deleteNotificationChannel(hostChannelId)
                    }
                }
            }
            return 0
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @ProxyMethod("createNotificationChannelGroups")
    class CreateNotificationChannelGroups : MethodHook() {
        override fun hook(
            userSpace: UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any {
            args!!
            // A null group list returns 0. Otherwise each group is handled on its own, and a group
            // whose calling pid is unknown is skipped by continue.
            val param = args[1] ?: return 0
            for (group in sliceOf(param).list) {
                val notificationChannelGroup = group as NotificationChannelGroup
                val userId = userSpace.userId
                val callingPid = Binder.getCallingPid()
                val process = VirtualCore.processManager.findByPid(callingPid) ?: continue

                // 转换为宿主群组 ID, 并创建群组中的渠道
                BlackReflection.create(
                    NotificationChannelGroupContext::class.java, notificationChannelGroup, false
                ).run {
                    // The group id is converted before its channels are created and before the
                    // group is registered with the host, so the host sees the converted id
                    // throughout.
                    _set_mId(NotificationStore.toHostGroupId(mId(), userId))
                    mChannels()?.forEach {
                        NotificationStore.createChannel(it, userId)
                    }
                }
                NotificationStore.notificationManager.createNotificationChannelGroup(
                    notificationChannelGroup
                )

                // 处理完毕后, 数据还原
                BlackReflection.create(
                    NotificationChannelGroupContext::class.java, notificationChannelGroup, false
                ).run {
                    // Restores the app-facing id by keeping the text before the first "@f-group-".
                    // For example, "news@f-group-3" becomes "news", and an id without the marker
                    // stays unchanged.
                    val groupId = mId()
                    var finalGroupID = groupId
                    if (groupId != null) {
                        if (groupId.contains("@f-group-")) {
                            val split = groupId.split("@f-group-")
                            finalGroupID = split[0]
                        }
                    }
                    _set_mId(finalGroupID)
                    // Each channel in the group is passed to prepareChannel only after the group
                    // id has been restored.
                    mChannels()?.forEach {
                        NotificationStore.prepareChannel(it)
                    }
                }

                // The group is stored under its restored id. This is the id that
                // getNotificationChannelGroups returns and that deleteNotificationChannelGroup
                // looks up.
                val packageData = NotificationStore.getPackageData(process.packageName, userId)
                synchronized(packageData.groups) {
                    packageData.groups[notificationChannelGroup.id] = notificationChannelGroup
                }
            }
            return 0
        }
    }

    @ProxyMethod("deleteNotificationChannelGroup")
    class DeleteNotificationChannelGroup : MethodHook() {
        override fun hook(
            userSpace: UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any {
            args!!
            // A null group id returns 0 with no effect.
            val param = args[1] ?: return 0
            val groupId = param as String
            val userId = userSpace.userId
            val callingPid = Binder.getCallingPid()
            val process = VirtualCore.processManager.findByPid(callingPid)
            process?.run {
                val packageData = NotificationStore.getPackageData(packageName, userId)
                synchronized(packageData.groups) {
                    // The host group is deleted only if a stored group was removed. Its id is
                    // converted by toHostGroupId before the host call.
                    val remove = packageData.groups.remove(groupId)
                    remove?.run {
                        val hostGroupId = NotificationStore.toHostGroupId(this.id, userId)
                        NotificationStore.notificationManager
                            .deleteNotificationChannelGroup(hostGroupId)
                    }
                }
            }
            return 0
        }
    }

    @ProxyMethod("getNotificationChannelGroups")
    class GetNotificationChannelGroups : MethodHook() {
        override fun hook(
            userSpace: UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any? {
            // Resolves the package as GetNotificationChannels does, with the same fallback to
            // userSpace.packageName.
            val hostPkg = VirtualCore.processManager.findByPid(Binder.getCallingPid())?.packageName ?: userSpace.packageName
            val userId = userSpace.userId
            val packageData = NotificationStore.getPackageData(hostPkg, userId)
            val list: MutableList<Any> = synchronized(packageData.groups) {
                ArrayList(packageData.groups.values)
            }
            // Builds the slice the same way as for channels: the list constructor first, then
            // appending one group at a time with the last-slice flag set.
            var slice: Any? = BlackReflection.create(ParceledListSliceStatic::class.java, null, false)._new(list)
            if (slice == null) {
                slice = BlackReflection.create(ParceledListSliceStatic::class.java, null, false)._new()
                list.forEach { sliceOf(slice).append(it) }
                sliceOf(slice).setLastSlice(true)
            }
            return slice
        }
    }

    @ProxyMethod("areNotificationsEnabled")
    class AreNotificationsEnabled : MethodHook() {
        override fun hook(
            userSpace: UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any? {
            // The answer comes from callBack.getResultAndReplace, with the arguments passed
            // unchanged.
            return callBack.getResultAndReplace(userSpace, method, args)
        }
    }

    @ProxyMethod("hasPackageBeenManaged")
    class HasPackageBeenManaged : MethodHook() {
        override fun hook(
            userSpace: UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any? {
            // Always answers true, without reading args.
            return true
        }
    }

    @ProxyMethod("areNotificationsEnabledForPackage")
    class AreNotificationsEnabledForPackage : MethodHook() {
        override fun hook(
            userSpace: UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any? {
            // The answer comes from callBack.getResultAndReplace, with the arguments passed
            // unchanged.
            return callBack.getResultAndReplace(userSpace, method, args)
        }
    }

    @ProxyMethod("enqueueToast")
    class EnqueueToast : MethodHook() {
        override fun hook(
            userSpace: UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any? {
            // Toast requests are passed on unchanged through callBack.getResultAndReplace.
            return callBack.getResultAndReplace(userSpace, method, args)
        }
    }

    @ProxyMethod("isSystemConditionProviderEnabled")
    class IsSystemConditionProviderEnabled : MethodHook() {
        override fun hook(
            userSpace: UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any {
            // Always answers false, without reading args.
            return false
        }
    }

    @ProxyMethod("enqueueTextToast")
    class EnqueueTextToast : MethodHook() {
        override fun hook(
            userSpace: UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any? {
            // Text toasts are handled like enqueueToast, through callBack.getResultAndReplace.
            return callBack.getResultAndReplace(userSpace, method, args)
        }
    }
}
