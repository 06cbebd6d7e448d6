/*
 * Robolectric tests of small pieces of the guest-app engine: argument index lookup, binder death
 * bookkeeping, the config path fallback, cache cleaning during install, attribution-source
 * rewriting, broadcast unwrapping, a change-only preference delegate, the xposed manager binder
 * service and the activity stack. Before each test, setUp initializes the FCore singleton with the
 * Robolectric application, which the install and service tests rely on. Some tests touch
 * process-wide state, such as BinderRegistry.watchers, the default MMKV instance and
 * ServiceBinders.binders, and reach it directly rather than through any instance.
 */
package unnamed

import android.app.Activity
import android.content.AttributionSource
import android.content.IIntentReceiver
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Process
import com.tencent.mmkv.MMKV
import com.zenvolix.lib.FCore
import com.zenvolix.lib.client.proxy.record.ProxyBroadcastRecord
import com.zenvolix.lib.common.pm.InstallOption
import com.zenvolix.lib.system.binder.FInvocationHandler.UserSpace
import com.zenvolix.lib.system.server.pm.FPackage
import com.zenvolix.lib.system.server.pm.FPackageSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EnginePiecesTest {
    @Before
    fun setUp() {
        FCore.get().init(RuntimeEnvironment.getApplication(), false)
    }

    @Test
    fun argumentIndexesFollowThePlatform() {
        // R and later: the string argument is the fifth.
        assertEquals("e", CompatIndexes.INSTANCE.getStringArg(arrayOf("a", "b", "c", "d", "e")))
        // An array that is too short yields null rather than an exception.
        assertNull(CompatIndexes.INSTANCE.getStringArg(arrayOf("a", "b", "c", "d")))
    }

    @Test
    fun deadBinderLeavesTheRegistry() {
        val binder = Binder()
        BinderRegistry.watchers.add(binder)
        // Calling binderDied directly simulates the remote process dying, with no real death
        // notification.
        BinderDeathWatcher(binder).binderDied()
        assertFalse(binder in BinderRegistry.watchers)
    }

    @Test
    fun unsetConfigFallsBackToItsSystemConfigPath() {
        // An unset config name resolves to a file under the .SystemConfig folder.
        assertTrue(PathResolver.resolvePath("box.cfg").endsWith(".SystemConfig/box.cfg"))
    }

    @Test
    fun installStepClearsBothCacheFolders() {
        // Files are placed in both the credential and the device-encrypted data folders of
        // com.guest.app for user 0, and their parents are created first.
        val data = File(BoxPaths.getDataDir("com.guest.app", 0), "cache/a").apply { parentFile!!.mkdirs(); writeText("x") }
        val de = File(BoxPaths.getDeDataDir("com.guest.app", 0), "cache/b").apply { parentFile!!.mkdirs(); writeText("x") }
        // A file outside cache checks that the step removes only the cache folders.
        val kept = File(BoxPaths.getDataDir("com.guest.app", 0), "files/c").apply { parentFile!!.mkdirs(); writeText("x") }
        // Runs the cleaning step as if com.guest.app were being installed for user 0.
        PackageCacheCleaner().execute(FPackageSettings(FPackage("com.guest.app")), InstallOption(), 0)
        assertFalse(data.parentFile!!.exists())
        assertFalse(de.parentFile!!.exists())
        assertTrue(kept.exists())
    }

    @Test
    fun attributionSourcesGoOutWithTheHostUid() {
        val handler = AttributionSourceFixHandler(UserSpace(0, "com.guest.app"))
        val sent = mutableListOf<Any?>()
        // mCaller is the object that invoke forwards to; a list here lets the test capture the
        // rewritten argument through List.add.
        handler.mCaller = sent
        // The uid is offset by 7 so it differs from the host uid that the handler must substitute.
        val source = AttributionSource.Builder(Process.myUid() + 7).setPackageName("com.guest.app").build()
        handler.invoke(UserSpace(0, "com.guest.app"), MutableList::class.java.getMethod("add", Any::class.java), arrayOf(source))
        // The forwarded source carries the host process uid in place of the guest uid.
        assertEquals(Process.myUid(), (sent.single() as AttributionSource).uid)
    }

    @Test
    fun receiverProxyDeliversTheGuestsIntent() {
        val received = mutableListOf<Intent>()
        val receiver = object : IIntentReceiver.Stub() {
            override fun performReceive(intent: Intent, resultCode: Int, data: String?, extras: Bundle?,
                                        ordered: Boolean, sticky: Boolean, sendingUser: Int) {
                received += intent
            }
        }
        val guestIntent = Intent("com.guest.app.PING")
        // The guest's intent travels inside a stub intent under ProxyBroadcastRecord.EXTRA_INTENT,
        // as the broadcast record forwards it.
        val forwarded = Intent("stub").putExtra(ProxyBroadcastRecord.EXTRA_INTENT, guestIntent)
        IntentReceiverProxy(receiver).performReceive(forwarded, 0, null, null, false, false, 0)
        // The proxy unwraps the stub, so the receiver sees only the guest's action.
        assertEquals("com.guest.app.PING", received.single().action)
    }

    class Settings {
        /**
         * The property is stored in the default MMKV under "compat_mode", with false as its
         * default.
         */
        var compatMode: Boolean by StopOnChangePreference("compat_mode", false, MMKV.defaultMMKV())
    }

    @Test
    fun changedFlagIsKeptAndAnUnchangedOneLeftAlone() {
        val settings = Settings()
        settings.compatMode = true
        assertTrue(settings.compatMode)
        assertTrue(MMKV.defaultMMKV().decodeBool("compat_mode", false))
        // Removing the key means any write of false would be visible when it is read back with a
        // default of true.
        MMKV.defaultMMKV().removeValueForKey("compat_mode")
        settings.compatMode = false
        // Unchanged: nothing is written.
        assertTrue(MMKV.defaultMMKV().decodeBool("compat_mode", true))
    }

    /**
     * Sends one AIDL-style call: it writes the interface token, then the payload built by write,
     * and uses the code as an offset from FIRST_CALL_TRANSACTION.
     */
    private fun transact(binder: IBinder, code: Int, write: Parcel.() -> Unit): Parcel {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        data.writeInterfaceToken("com.zenvolix.lib.system.server.pm.IFXposedManagerService")
        data.write()
        binder.transact(IBinder.FIRST_CALL_TRANSACTION + code, data, reply, 0)
        // The reply is rewound before reading; readException throws if the service wrote an
        // exception, so a failing call fails the test.
        reply.setDataPosition(0)
        reply.readException()
        return reply
    }

    @Test
    fun xposedServiceKeepsItsSwitchesForInstalledModules() {
        val apk = "/data/app/com.guest.module.apk"
        // Registers the package with xposedmodule metadata so the install below treats it as a
        // module.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
            packageName = "com.guest.module"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.guest.module"
                sourceDir = apk
                metaData = Bundle().apply { putBoolean("xposedmodule", true) }
            }
        })
        assertTrue(FCore.get().installPackageAsUser(File(apk), -4).success)
        // The xposed manager service is looked up in the process-wide binder map under
        // "xposed_manager".
        val xposed = ServiceBinders.binders["xposed_manager"]!!

        // Code 1 sets the global switch to 1, and code 0 reads it back.
        transact(xposed, 1) { writeInt(1) }
        assertEquals(1, transact(xposed, 0) {}.readInt())
        // Code 3 sets a per-package switch; it is set for both the installed module and a package
        // that was never installed.
        transact(xposed, 3) { writeString("com.guest.module"); writeInt(1) }
        transact(xposed, 3) { writeString("com.other.app"); writeInt(1) }
        assertEquals(1, transact(xposed, 2) { writeString("com.guest.module") }.readInt())
        // Code 2 reads a per-package switch; it reads 1 for the installed module and 0 for
        // com.other.app.
        assertEquals(0, transact(xposed, 2) { writeString("com.other.app") }.readInt())
        // Code 4 lists the modules: only the installed one, with its enabled flag set.
        val modules = transact(xposed, 4) {}.createTypedArrayList(com.zenvolix.lib.common.pm.InstalledModule.CREATOR)!!
        assertEquals("com.guest.module", modules.single().packageName)
        assertTrue(modules.single().isEnable)
    }

    @Test
    fun exitFinishesEveryOtherOpenActivity() {
        val stay = Robolectric.buildActivity(Activity::class.java).setup().get()
        val other = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivityStack.getInstance().add(stay)
        ActivityStack.getInstance().add(other)
        // finishAll finishes every tracked activity except the one passed in.
        ActivityStack.getInstance().finishAll(stay)
        assertTrue(other.isFinishing)
        assertFalse(stay.isFinishing)
    }
}
