/*
 * Has two uses. The shared instance tracks the app's open activities under a lock so that
 * finishAll can close them. Each instance also holds a task's guest ActivityRecords, newest last.
 * Proxy slots are handed out round robin per launch mode. A slot counts as in use when a record of
 * the same activity and launch mode runs on a proxy class whose name ends in _index.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo

/**
 * The app's own open activities (getInstance), and, as an engine task, the guest activities in it
 * with the proxy slots they use: each launch mode has [SLOTS] proxies per process.
 */
class ActivityStack {
    private val activities = mutableListOf<Activity>()

    fun add(activity: Activity) {
        synchronized(activities) { activities.add(activity) }
    }

    fun remove(activity: Activity) {
        synchronized(activities) { activities.remove(activity) }
    }

    /** Finishes every registered activity but [except]. */
    fun finishAll(except: Activity?) {
        // Copies the list under the lock and finishes the activities outside it, so adds or
        // removes made meanwhile don't disturb the walk.
        val open = synchronized(activities) { activities.toList() }
        open.filter { it !== except }.forEach { it.finish() }
    }

    val records = mutableListOf<ActivityRecord>()
    val topActivity: ActivityRecord? get() = records.lastOrNull()
    var topCounter = 0
    private var standardCounter = 0
    private var singleTaskCounter = 0

    /**
     * Returns the current slot, then advances it modulo SLOTS: 0, 1, 2, 3, then 0 again.
     */
    fun nextStandardIndex(): Int = standardCounter.also { standardCounter = (it + 1) % SLOTS }

    fun nextSingleTaskIndex(): Int = singleTaskCounter.also { singleTaskCounter = (it + 1) % SLOTS }

    fun isStandardIndexInUse(info: ActivityInfo, index: Int) = isInUse(info, ActivityInfo.LAUNCH_MULTIPLE, index)

    fun isSingleTopIndexInUse(info: ActivityInfo, index: Int) = isInUse(info, ActivityInfo.LAUNCH_SINGLE_TOP, index)

    // Whether this activity already runs on proxy slot [index] of that launch mode.
    private fun isInUse(info: ActivityInfo, launchMode: Int, index: Int) = records.any {
        it.info.name == info.name && it.info.launchMode == launchMode &&
                it.component?.className?.endsWith("_$index") == true
    }

    /** The single-task activity the intent names, if it already runs in this task. */
    fun findSingleTask(intent: Intent): ActivityRecord? = records.lastOrNull {
        // lastOrNull picks the most recently added match when the task holds several.
        it.info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && it.intent.component == intent.component
    }

    companion object {
        private const val SLOTS = 4
        private val instance = ActivityStack()

        @JvmStatic
        fun getInstance(): ActivityStack = instance
    }
}
