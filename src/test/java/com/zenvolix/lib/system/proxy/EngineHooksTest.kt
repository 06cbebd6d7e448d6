/*
 * Tests the hooks that let a guest app run inside the host by standing between it and system
 * services. They cover choosing a proxy activity by launch mode and slot, scheduling jobs under a
 * changed id, notification channels, and wrapping window sessions. Each hook is called through
 * invoke(userSpace, method, args, callback), and client() supplies the result the underlying
 * service would return. setUp initialises FCore against the Robolectric application before each
 * test, so the host package and the proxy names are available.
 */
package com.zenvolix.lib.system.proxy

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ParceledListSlice
import android.os.Binder
import android.os.IInterface
import android.os.Process
import android.view.IWindowManager
import android.view.IWindowSession
import com.zenvolix.lib.FCore
import com.zenvolix.lib.client.proxy.FManifest
import com.zenvolix.lib.system.binder.FInvocationHandler.UserSpace
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.ActivityRecord
import unnamed.ActivityStack
import unnamed.HookCallback
import unnamed.ReflectUtils
import unnamed.VirtualCore
import java.lang.reflect.Method
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class EngineHooksTest {
    /**
     * The caller identity for most calls: user 0 running the guest package.
     */
    private val guest = UserSpace(0, "com.guest.app")

    /** The engine's side of a call: the real service answers with [result]. */
    private fun client(result: Any? = null) = object : HookCallback {
        override fun getClientResult(userSpace: UserSpace, method: Method, args: Array<Any?>?) = result
        override fun getResultAndReplace(userSpace: UserSpace, method: Method, args: Array<Any?>?) = result
    }

    @Before
    fun setUp() {
        FCore.get().init(RuntimeEnvironment.getApplication(), false)
    }

    private fun info(name: String, launchMode: Int) = ActivityInfo().apply {
        this.name = name
        this.launchMode = launchMode
    }

    /**
     * Builds an intent and an ActivityRecord for an activity in the guest package and asks
     * FManifest for the proxy class; the 3 passed here appears in every expected name as "P3_".
     */
    private fun launch(stack: ActivityStack, name: String, launchMode: Int): String {
        val intent = Intent().setComponent(ComponentName("com.guest.app", name))
        val info = info(name, launchMode)
        return FManifest.getProxyActivity(intent, info, 3, ActivityRecord(stack, intent, info, null))
    }

    @Test
    fun proxyActivityIsNamedByLaunchModeAndSlot() {
        val stack = ActivityStack()
        val main = Intent().setComponent(ComponentName("com.guest.app", "Main"))
        // The stack starts with one record, Main, already hosted by the StandardP3_0 proxy.
        stack.records += ActivityRecord(stack, main, info("Main", ActivityInfo.LAUNCH_MULTIPLE),
            ComponentName(FCore.getHostPkg(), "com.zenvolix.lib.client.proxy.ProxyActivity\$StandardP3_0"))
        val proxy = "com.zenvolix.lib.client.proxy.ProxyActivity$"

        // The expected results: the standard launches A and B get slots 0 and 1, while the
        // single-top and single-task launches each get slot 0 of their own kind.
        assertEquals(proxy + "StandardP3_0", launch(stack, "A", ActivityInfo.LAUNCH_MULTIPLE))
        assertEquals(proxy + "StandardP3_1", launch(stack, "B", ActivityInfo.LAUNCH_MULTIPLE))
        assertEquals(proxy + "SingleTopP3_0", launch(stack, "C", ActivityInfo.LAUNCH_SINGLE_TOP))
        assertEquals(proxy + "SingleTaskP3_0", launch(stack, "D", ActivityInfo.LAUNCH_SINGLE_TASK))

        // A single-task activity that already runs keeps its proxy.
        val task = Intent().setComponent(ComponentName("com.guest.app", "E"))
        stack.records += ActivityRecord(stack, task, info("E", ActivityInfo.LAUNCH_SINGLE_TASK),
            ComponentName(FCore.getHostPkg(), proxy + "SingleTaskP3_2"))
        // Without the record above, E would be given a new single-task slot; with it, the hook
        // returns the slot already in use.
        assertEquals(proxy + "SingleTaskP3_2", launch(stack, "E", ActivityInfo.LAUNCH_SINGLE_TASK))
    }

    @Test
    fun guestJobRunsUnderVirtualIdAndComesBackWithItsOwnId() {
        val service = ComponentName("com.guest.app", "com.guest.app.SyncService")
        // The minimum latency keeps the job pending, so it can still be read back after
        // scheduling.
        val job = JobInfo.Builder(7, service).setMinimumLatency(60_000).build()
        val scheduler = FIJobScheduler()

        val schedule = JobScheduler::class.java.getMethod("schedule", JobInfo::class.java)
        // The hook schedules on the host's scheduler and passes on its RESULT_SUCCESS.
        assertEquals(JobScheduler.RESULT_SUCCESS, scheduler.invoke(guest, schedule, arrayOf(job), client()))

        val host = RuntimeEnvironment.getApplication().getSystemService(JobScheduler::class.java)!!
        // The host holds exactly one job, under an id other than 7 and aimed at the engine's proxy
        // job service instead of the guest's service.
        val hosted = host.allPendingJobs.single()
        assertTrue(hosted.id != 7)
        assertEquals(FManifest.getProxyJobService(), hosted.service.className)

        val pending = JobScheduler::class.java.getMethod("getAllPendingJobs")
        // Another guest app is not shown this one's job.
        val other = scheduler.invoke(UserSpace(0, "com.other.app"), pending, arrayOf(), client()) as ParceledListSlice<*>
        assertTrue(other.list.isEmpty())
        // The owning guest sees its job with its own id 7 and its own service restored.
        val back = (scheduler.invoke(guest, pending, arrayOf(), client()) as ParceledListSlice<*>).list.single() as JobInfo
        assertEquals(7, back.id)
        assertEquals(service, back.service)

        // A job asked for by its own id comes back the same way.
        scheduler.invoke(guest, schedule, arrayOf(JobInfo.Builder(8, service).setMinimumLatency(60_000).build()), client())
        // javaPrimitiveType picks getPendingJob(int) rather than a boxed Integer overload.
        val one = JobScheduler::class.java.getMethod("getPendingJob", Int::class.javaPrimitiveType)
        val mine = scheduler.invoke(guest, one, arrayOf(8), client()) as JobInfo
        assertEquals(8, mine.id)
        assertEquals(service, mine.service)
    }

    @Test
    fun guestChannelIsFoundAgainAndItsNotificationIsShown() {
        VirtualCore.processManager.attach(Process.myPid(), "com.guest.app", 0)
        // The guest's calls reach the notification service as the host's.
        val guest = UserSpace(0, FCore.getHostPkg())
        val notifications = FINotificationManager()
        // The hooks take a reflected Method, so the INotificationManager methods are looked up by
        // name.
        fun method(name: String) = ReflectUtils.findMethod(android.app.INotificationManager::class.java, name)

        val channel = NotificationChannel("news", "News", NotificationManager.IMPORTANCE_DEFAULT)
        // The arguments follow the shape of the service call, with the guest package given as the
        // caller.
        notifications.invoke(guest, method("createNotificationChannels"),
            arrayOf("com.guest.app", ParceledListSlice(listOf(channel))), client())
        val found = notifications.invoke(guest, method("getNotificationChannel"),
            arrayOf("com.guest.app", 0, "com.guest.app", "news"), client()) as NotificationChannel
        assertEquals("news", found.id)
        val listed = notifications.invoke(guest, method("getNotificationChannels"),
            arrayOf("com.guest.app", "com.guest.app", 0), client()) as ParceledListSlice<*>
        assertEquals(listOf("news"), listed.list.map { (it as NotificationChannel).id })

        val notification = Notification.Builder(RuntimeEnvironment.getApplication(), "news").setContentTitle("hi").build()
        notifications.invoke(guest, method("enqueueNotificationWithTag"),
            arrayOf("com.guest.app", "com.guest.app", null, 5, notification, 0), client())
        val nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)!!
        // The host posts the notification under the hashCode of a key made from the guest package
        // followed by 0 and the id 5.
        val shown = shadowOf(nm).getNotification("com.guest.app05".hashCode())
        assertEquals("hi", shown.extras.getString(Notification.EXTRA_TITLE))
        assertTrue(nm.getNotificationChannel(shown.channelId) != null)
        // The shown notification uses a channel that exists on the host but is not named "news",
        // so the guest's channel was recreated under a different id.
        assertTrue(shown.channelId != "news")
    }

    @Test
    fun openSessionGivesAWrappedSessionThatReachesTheRealOne() {
        val calls = mutableListOf<String>()
        val binder = Binder()
        // A dynamic proxy plays the real session: it records each method name, returns the binder
        // for asBinder and true for outOfMemory.
        val real = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IWindowSession::class.java)) { _, m, _ ->
            calls += m.name
            when (m.name) {
                "asBinder" -> binder
                "outOfMemory" -> true
                else -> null
            }
        } as IWindowSession
        // attachInterface makes the binder give back this session as its local interface.
        binder.attachInterface(real, "android.view.IWindowSession")

        val openSession = ReflectUtils.findMethod(IWindowManager::class.java, "openSession")
        // The real openSession result comes from client(real); the hook must hand back a different
        // object that wraps it.
        val session = FIWindowManager().invoke(guest, openSession, arrayOf(null), client(real)) as IWindowSession
        assertNotSame(real, session)
        // A call on the wrapper reaches the real session: it returns that session's true, and the
        // name is recorded.
        assertTrue(session.outOfMemory(null))
        assertTrue("outOfMemory" in calls)
    }
}
