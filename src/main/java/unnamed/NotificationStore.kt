/*
 * Mirrors guest apps' notification channels onto the real notification manager. createChannel
 * first strips any host suffix from the guest's channel and copies it. It then gives the copy
 * per-user ids, registers it with the host, and remembers the guest's own object under its plain
 * id. Per-package data sits in one shared map guarded by that map's lock, and each channel map is
 * locked separately while it is written.
 */
package unnamed

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.os.Binder
import android.os.Parcel
import com.zenvolix.lib.FCore
import com.zenvolix.mirror.android.app.NotificationChannelContext
import top.niunaijun.blackreflection.BlackReflection

/**
 * The guests' notification channels, groups and posted ids, per package and user. On the host each
 * channel and group id gets a per-user suffix, so two users of one app keep apart.
 */
object NotificationStore {
    private const val CHANNEL = "@f-channel-"
    private const val GROUP = "@f-group-"

    class PackageData {
        val channels: MutableMap<String?, NotificationChannel> = HashMap()
        val groups: MutableMap<String, NotificationChannelGroup> = HashMap()
        val notificationIds: MutableSet<Int> = HashSet()
    }

    private val packages = HashMap<String, PackageData>()

    val notificationManager: NotificationManager
        get() = FCore.get().context.getSystemService(NotificationManager::class.java)!!

    fun getPackageData(pkg: String, userId: Int): PackageData = synchronized(packages) {
        // For example, package "com.a" for user 0 uses the key "com.a#0", so another user of the
        // same package gets separate data.
        packages.getOrPut("$pkg#$userId") { PackageData() }
    }

    fun toHostChannelId(id: String?, userId: Int): String? = id?.let { "$it$CHANNEL$userId" }

    fun toHostGroupId(id: String?, userId: Int): String? = id?.let { "$it$GROUP$userId" }

    /** Creates the calling guest's channel on the host under the host ids, and keeps it under its own. */
    fun createChannel(channel: NotificationChannel, userId: Int) {
        // If the process manager doesn't know the calling pid, the call ends silently and nothing
        // is created.
        val process = VirtualCore.processManager.findByPid(Binder.getCallingPid()) ?: return
        // This runs first so that an id already carrying a host suffix is stripped and doesn't get
        // suffixed twice.
        prepareChannel(channel)
        val parcel = Parcel.obtain()
        // Writing to a parcel and reading back gives a separate channel, so the host ids set on it
        // leave the guest's stored object unchanged. The parcel is recycled even if this throws.
        val hostChannel = try {
            channel.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            NotificationChannel.CREATOR.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
        // NotificationChannel has no public setter for its id, so the id is written on the copy
        // through reflection.
        BlackReflection.create(NotificationChannelContext::class.java, hostChannel, false)
            ._set_mId(toHostChannelId(channel.id, userId))
        hostChannel.group = toHostGroupId(channel.group, userId)
        notificationManager.createNotificationChannel(hostChannel)
        val packageData = getPackageData(process.packageName, userId)
        synchronized(packageData.channels) {
            packageData.channels[channel.id] = channel
        }
    }

    /** Gives a channel back the ids the guest knows it by. */
    fun prepareChannel(channel: NotificationChannel) {
        // substringBefore returns the whole text when the marker is absent, so plain ids pass
        // unchanged, while "news@f-channel-2" becomes "news".
        BlackReflection.create(NotificationChannelContext::class.java, channel, false)
            ._set_mId(channel.id.substringBefore(CHANNEL))
        channel.group = channel.group?.substringBefore(GROUP)
    }
}
