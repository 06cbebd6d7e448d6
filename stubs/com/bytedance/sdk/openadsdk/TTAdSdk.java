// Stand-in for the Pangle (CSJ) ad SDK's entry point TTAdSdk: no ad network, ads are blank views.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * Keeps the application context and reports on the main thread, as the SDK does once it has
     * started: success, or a failure when the config names no app id.
     */
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        TTAppContextHolder.setContext(context);
        final boolean ok = config != null && !TextUtils.isEmpty(config.appId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (ok) {
                callback.success();
            } else {
                callback.fail(CSJAdError.CODE_NO_APP_ID, "app id is empty");
            }
        });
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
