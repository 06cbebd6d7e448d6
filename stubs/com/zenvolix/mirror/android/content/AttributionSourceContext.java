// Stand-in for the engine's BlackReflection mirror of android.content.AttributionSource (the engine is not rebuilt).
package com.zenvolix.mirror.android.content;

import top.niunaijun.blackreflection.annotation.BClassName;

@BClassName("android.content.AttributionSource")
public interface AttributionSourceContext {
}
