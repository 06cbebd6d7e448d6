/*
 * Tracks guest apps' scheduled jobs and keeps them in a private preferences file. On first use,
 * init reloads the counter and every record from lines of the form
 * realId|virtualId|package|service|user. saveRecords writes the same form back, and findRecord
 * maps a virtual id to its record.
 */
package unnamed

import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import com.zenvolix.lib.FCore
import com.zenvolix.lib.client.proxy.FManifest
import com.zenvolix.lib.common.job.JobKey
import com.zenvolix.lib.common.job.JobRecord

/** The guests' jobs, each scheduled on the host under a virtual id; kept across restarts. */
object JobSchedulerManager {
    val records: MutableMap<JobKey, JobRecord?> = HashMap()
    var counter = 0

    val component: ComponentName get() = ComponentName(FCore.getHostPkg(), FManifest.getProxyJobService())
    val jobScheduler: JobScheduler get() = FCore.get().context.getSystemService(JobScheduler::class.java)!!

    private fun store() = FCore.get().context.getSharedPreferences("fjob_records", Context.MODE_PRIVATE)

    init {
        val prefs = store()
        counter = prefs.getInt("counter", 0)
        prefs.getStringSet("records", emptySet())!!.forEach {
            // A line with fewer than five fields or a non-numeric id throws, and the object's
            // initialisation fails with it.
            val (real, virtual, pkg, service, user) = it.split('|')
            records[JobKey(real.toInt(), pkg, user.toInt())] =
                JobRecord(real.toInt(), virtual.toInt(), pkg, ComponentName.unflattenFromString(service)!!, user.toInt())
        }
    }

    fun findRecord(virtualId: Int): JobRecord? = synchronized(records) {
        records.values.firstOrNull { it?.virtualJobId == virtualId }
    }

    fun saveRecords() {
        // The lines are copied under the map's lock and written afterwards; apply saves them
        // asynchronously.
        val lines = synchronized(records) {
            records.values.filterNotNull().map {
                "${it.realJobId}|${it.virtualJobId}|${it.packageName}|${it.service.flattenToString()}|${it.userId}"
            }.toSet()
        }
        store().edit().putInt("counter", counter).putStringSet("records", lines).apply()
    }
}
