// Stand-in for the engine's BlackReflection mirror of android.app.NotificationChannel (the engine is not rebuilt).
package com.zenvolix.mirror.android.app;

import top.niunaijun.blackreflection.annotation.BClassName;

@BClassName("android.app.NotificationChannel")
public interface NotificationChannelContext {
    void _set_mId(Object value);
}
