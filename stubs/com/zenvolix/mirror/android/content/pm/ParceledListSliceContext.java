// Stand-in for the engine's BlackReflection mirror of android.content.pm.ParceledListSlice (the engine is not rebuilt).
package com.zenvolix.mirror.android.content.pm;

import java.util.List;

import top.niunaijun.blackreflection.annotation.BClassName;

@BClassName("android.content.pm.ParceledListSlice")
public interface ParceledListSliceContext {
    List getList();

    void append(Object item);

    void setLastSlice(boolean lastSlice);
}
