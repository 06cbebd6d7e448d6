// Stand-in for the engine's BlackReflection mirror of android.app.NotificationChannelGroup (the engine is not rebuilt).
package com.zenvolix.mirror.android.app;

import android.app.NotificationChannel;

import java.util.List;

import top.niunaijun.blackreflection.annotation.BClassName;

@BClassName("android.app.NotificationChannelGroup")
public interface NotificationChannelGroupContext {
    String mId();

    void _set_mId(Object value);

    List<NotificationChannel> mChannels();
}
