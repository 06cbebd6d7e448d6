// Stand-in for the engine's BlackReflection mirror of android.app.job.JobInfo (the engine is not rebuilt).
package com.zenvolix.mirror.android.app.job;

import android.content.ComponentName;

import top.niunaijun.blackreflection.annotation.BClassName;

@BClassName("android.app.job.JobInfo")
public interface JobInfoContext {
    int jobId();

    ComponentName service();

    void _set_service(Object value);

    void _set_jobId(Object value);
}
