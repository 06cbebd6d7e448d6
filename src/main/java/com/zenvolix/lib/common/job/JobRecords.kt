package com.zenvolix.lib.common.job

import android.content.ComponentName

/** A guest's job as the guest knows it. */
data class JobKey(val jobId: Int, val packageName: String, val userId: Int)

/** A guest's job and the virtual id it runs under on the host's proxy job service. */
class JobRecord(
    val realJobId: Int,
    val virtualJobId: Int,
    val packageName: String,
    val service: ComponentName,
    val userId: Int
)
