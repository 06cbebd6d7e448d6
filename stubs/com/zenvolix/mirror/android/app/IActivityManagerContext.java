// Stand-in for the engine's BlackReflection mirror of android.app.IActivityManager (the engine is not rebuilt).
package com.zenvolix.mirror.android.app;

import top.niunaijun.blackreflection.annotation.BClassName;

@BClassName("android.app.IActivityManager")
public interface IActivityManagerContext {
}
