// Stand-in for the Pangle (CSJ) ad SDK's TTAppContextHolder: the application context it was started with.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAppContextHolder {
    private static volatile Context context;

    private TTAppContextHolder() {
    }

    /** The application context given to TTAdSdk.init, or null before it. */
    public static Context getContext() {
        return context;
    }

    static void setContext(Context c) {
        context = c == null ? null : c.getApplicationContext();
    }
}
