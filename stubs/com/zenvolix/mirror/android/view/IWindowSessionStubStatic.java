// Stand-in for the engine's BlackReflection mirror of android.view.IWindowSession$Stub (the engine is not rebuilt).
package com.zenvolix.mirror.android.view;

import android.os.IBinder;

import top.niunaijun.blackreflection.annotation.BClassName;

@BClassName("android.view.IWindowSession$Stub")
public interface IWindowSessionStubStatic {
    Object asInterface(IBinder binder);
}
