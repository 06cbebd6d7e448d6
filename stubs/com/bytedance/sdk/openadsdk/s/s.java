// Stand-in for the Pangle (CSJ) ad SDK's host lifecycle tracker that qp hands out (an SDK-internal class).
package com.bytedance.sdk.openadsdk.s;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts started activities: the first start tells each callback s() (app to the foreground),
 * the last stop tells it a() (app to the background).
 */
public class s implements Application.ActivityLifecycleCallbacks {

    public interface s_2 {
        void s();

        void a();
    }

    private final List<s_2> callbacks = new CopyOnWriteArrayList<>();
    private int started;

    public void s(s_2 callback) {
        callbacks.add(callback);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            for (s_2 callback : callbacks) {
                callback.s();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            for (s_2 callback : callbacks) {
                callback.a();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
