/*
 * Builds the SDK config from the app's id and name strings and starts the SDK. The success
 * callback sets the flag, which is volatile so that a thread polling it sees a write made on the
 * callback's thread.
 */
package unnamed;

import android.app.Application;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cy.privatespace.R;

/**
 * Starts the Pangle (CSJ) ad SDK with the app's id. initialized turns true once the SDK reports
 * it has started; PrivacyActivity waits on it before the first ad.
 */
public class AdSdk {
    public static volatile boolean initialized;

    public static void init(Application application) {
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(application.getString(R.string.csj_appid))
                .appName(application.getString(R.string.app_name))
                .build();
        TTAdSdk.init(application, config, new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                initialized = true;
            }

            @Override
            public void fail(int code, String msg) {
                // A failed start is only logged, so initialized stays false for the rest of the
                // process.
                Logger.info("AdSdk", "init failed: " + code + ", " + msg);
            }
        });
    }
}
