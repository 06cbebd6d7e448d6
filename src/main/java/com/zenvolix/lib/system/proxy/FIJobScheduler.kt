/*
 * Intercepts a sandboxed app's calls to the system job scheduler so that every job runs under one
 * shared component with a virtual job id, and translates results back to the app's own ids.
 * Schedule and Enqueue find or create a JobRecord keyed by real job id, package and user in
 * manager.records, rewrite the JobInfo in place, then forward it to the real scheduler. Cancel,
 * CancelAll and GetPendingJob turn the caller's id into a key the same way, while
 * GetAllPendingJobs filters the real pending list and maps each job back. Every read or write of
 * records happens while holding the lock on that map, and manager.counter is only incremented
 * inside that lock.
 */
package com.zenvolix.lib.system.proxy

import android.app.job.JobInfo
import android.app.job.JobWorkItem
import android.os.Build

import androidx.annotation.RequiresApi

import com.zenvolix.lib.common.job.JobKey
import com.zenvolix.lib.common.job.JobRecord
import com.zenvolix.lib.system.binder.FInvocationHandler
import com.zenvolix.lib.system.proxy.hook.ProxyMethod
import com.zenvolix.lib.utils.compat.BuildCompat
import com.zenvolix.mirror.android.app.job.JobInfoContext
import com.zenvolix.mirror.android.content.pm.ParceledListSliceStatic

import java.lang.reflect.Method

import top.niunaijun.blackreflection.BlackReflection

import unnamed.FLog
import unnamed.HookCallback
import unnamed.JobSchedulerManager
import unnamed.MethodHook
import unnamed.ProxiedService
import unnamed.ServiceProxy

@ProxiedService("android.app.job.IJobScheduler")
class FIJobScheduler : ServiceProxy() {
    @ProxyMethod("schedule")
    class Schedule : MethodHook() {
        override fun hook(
            userSpace: FInvocationHandler.UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any {
            // The caller's arguments are assumed non-null with a JobInfo first, so a missing or
            // mistyped argument throws here rather than returning an error code.
            val jobInfo: JobInfo = args!![0] as JobInfo
            val manager: JobSchedulerManager = JobSchedulerManager
            val userId: Int = userSpace.userId

            val jobInfoContext: JobInfoContext = FLog.jobInfoContext(jobInfo)
            val realJobId = jobInfoContext.jobId()
            val realService = jobInfoContext.service()
            // A job naming another package's service is rejected, so one app cannot create or
            // reuse records under another package's key.
            if (realService.getPackageName() != userSpace.packageName) {
                throw IllegalArgumentException("Job service must belong to the calling package")
            }
            val record: JobRecord
            // Map the app's own job id to a virtual id scheduled under the host's service
            synchronized(manager.records) {
                // For example, job 7 from package p as user 0 gets key (7, p, 0); on first use
                // with counter at 41 it becomes virtual id 42, and rescheduling job 7 reuses 42,
                // so the real scheduler replaces that pending job instead of adding a second one.
                val key = JobKey(realJobId, realService.getPackageName(), userId)
                var r: JobRecord? = manager.records.get(key)
                if (r == null) {
                    // Incrementing counter under the lock keeps two concurrent callers from
                    // receiving the same virtual id, and records are saved only when a new one is
                    // added.
                    r = JobRecord(realJobId, ++manager.counter, realService.getPackageName(), realService, userId)
                    manager.records.put(key, r)
                    manager.saveRecords()
                }
                record = r
            }
            // These setters overwrite the caller's JobInfo object itself, so realJobId and
            // realService must be read before this point.
            jobInfoContext._set_service(manager.component)
            jobInfoContext._set_jobId(record.virtualJobId)
            return manager.jobScheduler.schedule(jobInfo)
        }
    }
    @ProxyMethod("enqueue")
    @RequiresApi(Build.VERSION_CODES.O)
    class Enqueue : MethodHook() {
        override fun hook(
            userSpace: FInvocationHandler.UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any {
            val jobInfo: JobInfo = args!![0] as JobInfo
            // When the work item is null the method returns -1 without creating a record or
            // calling the scheduler.
            val jobWork: JobWorkItem? = args[1] as JobWorkItem?
            if (jobWork == null) {
                return -1
            }
            val manager: JobSchedulerManager = JobSchedulerManager
            val userId: Int = userSpace.userId

            val jobInfoContext: JobInfoContext = FLog.jobInfoContext(jobInfo)
            val realJobId = jobInfoContext.jobId()
            val realService = jobInfoContext.service()
            if (realService.getPackageName() != userSpace.packageName) {
                throw IllegalArgumentException("Job service must belong to the calling package")
            }
            val record: JobRecord
            // This lookup matches the one in Schedule, so any change to how keys or virtual ids
            // are built must be made in both places.
            synchronized(manager.records) {
                val key = JobKey(realJobId, realService.getPackageName(), userId)
                var r: JobRecord? = manager.records.get(key)
                if (r == null) {
                    r = JobRecord(realJobId, ++manager.counter, realService.getPackageName(), realService, userId)
                    manager.records.put(key, r)
                    manager.saveRecords()
                }
                record = r
            }
            jobInfoContext._set_service(manager.component)
            jobInfoContext._set_jobId(record.virtualJobId)
            return manager.jobScheduler.enqueue(jobInfo, jobWork)
        }
    }
    @ProxyMethod("cancel")
    class Cancel : MethodHook() {
        override fun hook(
            userSpace: FInvocationHandler.UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any {
            // The caller passes its own job id, and the key is built from the caller's package and
            // user, so only its own jobs can match.
            val jobId: Int = args!![0] as Int
            val manager = JobSchedulerManager
            val packageName: String = userSpace.packageName
            val userId: Int = userSpace.userId

            synchronized(manager.records){
                val key = JobKey(jobId, packageName, userId)
                val record = manager.records[key]
                // An unknown id does nothing; a known one loses its record and has its virtual job
                // cancelled on the real scheduler.
                record?.run {
                    manager.records.remove(key)
                    manager.jobScheduler.cancel(virtualJobId)
                    manager.saveRecords()
                }
            }
            // Unit is returned as the result of the intercepted call.
            return Unit
        }
    }
    @ProxyMethod("cancelAll")
    class CancelAll : MethodHook() {
        override fun hook(
            userSpace: FInvocationHandler.UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any {
            val manager = JobSchedulerManager
            val packageName: String = userSpace.packageName
            val userId: Int = userSpace.userId
            synchronized(manager.records){
                // Removal goes through the iterator, which is the only way to delete entries from
                // this map while walking it.
                val entries = manager.records.entries
                val i = entries.iterator()
                while (i.hasNext()) {
                    val entry = i.next()
                    val jobKey = entry.key
                    val jobRecord = entry.value
                    if (jobKey.packageName == packageName && jobKey.userId == userId) {
                        i.remove()
                        // An entry with a null record is still removed but has no virtual id to
                        // cancel.
                        jobRecord ?: continue
                        manager.jobScheduler.cancel(jobRecord.virtualJobId)
                    }
                }
                // Records are saved once after the loop, even if no entry matched.
                manager.saveRecords()
            }
            // Zero is returned as the result of the intercepted call.
            return 0
        }
    }
    @ProxyMethod("getAllPendingJobs")
    class GetAllPendingJobs : MethodHook() {
        override fun hook(
            userSpace: FInvocationHandler.UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any {
            val manager = JobSchedulerManager
            val packageName: String = userSpace.packageName
            val userId: Int = userSpace.userId
            // The list returned by the real scheduler is trimmed in place through its iterator and
            // then handed back to the caller.
            val allPendingJobs: MutableList<JobInfo> = manager.jobScheduler.allPendingJobs
            var result: Any = allPendingJobs
            synchronized(manager.records) {
                val i = allPendingJobs.iterator()
                while (i.hasNext()) {
                    val jobInfo = i.next()
                    val jobInfoContext: JobInfoContext = FLog.jobInfoContext(jobInfo)
                    // Drop jobs not scheduled through the proxy service
                    if (jobInfoContext.service().getClassName() != manager.component.getClassName()) {
                        i.remove()
                        continue
                    }
                    val jobId: Int = jobInfoContext.jobId()
                    // The lookup uses the virtual id; a proxy job that has no record stays in the
                    // list with its virtual id and service unchanged.
                    val record: JobRecord? = manager.findRecord(jobId)
                    record?.run {
                        // Jobs owned by another package or user are removed, so each caller only
                        // sees its own jobs.
                        if (record.packageName != packageName || record.userId != userId) {
                            i.remove()
                        } else {
                            // Give the caller back its own job id and service
                            jobInfoContext._set_jobId(record.realJobId)
                            jobInfoContext._set_service(record.service)
                        }
                    }
                }
            }
            // From Q onward the list is wrapped in a ParceledListSlice through reflection, trying
            // the list constructor first; if that yields null, an empty slice is filled item by
            // item and marked as the last slice. Earlier versions get the plain list.
            if (BuildCompat.isQ()) {
                var list = BlackReflection.create(ParceledListSliceStatic::class.java, null, false)._new(allPendingJobs)
                if (list == null) {
                    list = BlackReflection.create(ParceledListSliceStatic::class.java, null, false)._new()
                    for (info in allPendingJobs) {
                        FLog.asSlice(list).append(info)
                    }
                    FLog.asSlice(list).setLastSlice(true)
                }
                result = list
            }
            return result
        }
    }
    @ProxyMethod("getPendingJob")
    @RequiresApi(Build.VERSION_CODES.N)
    class GetPendingJob : MethodHook() {
        override fun hook(
            userSpace: FInvocationHandler.UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any? {
            // As in Cancel, the id is the caller's own, and it is looked up under the caller's
            // package and user.
            val jobId: Int = args!![0] as Int
            val manager = JobSchedulerManager
            val packageName: String = userSpace.packageName
            val userId: Int = userSpace.userId
            var result: JobInfo? = null
            synchronized(manager.records) {
                val key = JobKey(jobId, packageName, userId)
                val record = manager.records[key]
                record?.run {
                    /**
                     * The real scheduler is queried by virtual id; if that job is no longer
                     * pending, result stays null and the record is kept.
                     */
                    result = manager.jobScheduler.getPendingJob(virtualJobId)?.also {
                        // Give the caller back its own job id and service
                        val jobInfoContext: JobInfoContext = FLog.jobInfoContext(it)
                        jobInfoContext._set_jobId(realJobId)
                        jobInfoContext._set_service(service)
                    }
                }
            }
            // Null is returned both when the caller has no record for this id and when its job is
            // not pending.
            return result
        }
    }
}
