/*
 * Debug logging through android.util.Log, plus factories that wrap a JobInfo or a
 * ParceledListSlice in BlackReflection mirror interfaces.
 */
package unnamed

import android.app.job.JobInfo
import android.util.Log
import com.zenvolix.mirror.android.app.job.JobInfoContext
import com.zenvolix.mirror.android.content.pm.ParceledListSliceContext
import top.niunaijun.blackreflection.BlackReflection

/** The engine's log, and the mirrors its hooks read platform objects through. */
object FLog {
    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun jobInfoContext(jobInfo: JobInfo): JobInfoContext =
        BlackReflection.create(JobInfoContext::class.java, jobInfo, false)

    @JvmStatic
    fun asSlice(slice: Any?): ParceledListSliceContext =
        BlackReflection.create(ParceledListSliceContext::class.java, slice, false)

    /**
     * Same call as asSlice under a second name; the slice is passed on to BlackReflection as it
     * is.
     */
    @JvmStatic
    fun sliceOf(slice: Any?): ParceledListSliceContext = asSlice(slice)
}
