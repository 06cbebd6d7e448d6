// Stand-in for the engine's BlackReflection mirror of android.content.IIntentReceiver (the engine is not rebuilt).
package com.zenvolix.mirror.android.content;

import android.content.Intent;
import android.os.Bundle;

import top.niunaijun.blackreflection.annotation.BClassName;

@BClassName("android.content.IIntentReceiver")
public interface IIntentReceiverContext {
    void performReceive(Intent intent, int resultCode, String data, Bundle extras, boolean ordered,
            boolean sticky, int sendingUser);
}
