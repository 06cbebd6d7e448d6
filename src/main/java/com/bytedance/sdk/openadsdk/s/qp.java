/*
 * Process-wide Bridge singleton that answers integer-coded requests. Code 2 returns the singleton,
 * 3 the application context, and 4 through 8 are forwarded to the Caller the installed source
 * gives for 4. Code 9 subscribes an EventListener to the lifecycle tracker, and 10 looks up a
 * Caller by the int in slot 0. Each request reads the source set by s(a) into a local once.
 * Unhandled codes, code 9, and paths lacking a source or caller all return null.
 */
package com.bytedance.sdk.openadsdk.s;

import android.app.Application;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.Caller;
import com.bykv.vk.openvk.api.proto.EventListener;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTAppContextHolder;

import unnamed.ValueSetBuilder;

public final class qp implements Bridge {

    /**
     * Created once in the constructor; a() hands the same object out as
     * ActivityLifecycleCallbacks.
     */
    private s lifecycleTracker;
    /**
     * volatile makes the double-checked locking in s() publish a fully constructed instance.
     */
    private static volatile qp instance;

    private a callerSource;

    private qp() {
        lifecycleTracker = new s();
    }

    public static qp s() {
        if (instance == null) {
            synchronized (qp.class) {
                // Rechecked under the lock so two threads that both passed the first check still
                // create only one instance.
                if(instance == null) {
                    instance = new qp();
                }
            }
        }
        return instance;
    }

    @Override
    public <T> T call(int i, ValueSet value, Class<T> returnType) {
        switch (i) {
            case 2 :
                return (T) s();
            case 3:
                return (T) TTAppContextHolder.getContext();
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                a adapter = callerSource;
                if (adapter != null) {
                    // Always asks the source for caller 4, whichever of 4 to 8 arrived; the
                    // original code i is what gets forwarded.
                    Caller caller = adapter.s(4);
                    if (caller != null) {
                        return caller.call(i, value, returnType);
                    }
                }
                return null;
            }
            case 9:
                Object object = value.objectValue(0, Object.class);
                // Anything other than an EventListener in slot 0 is ignored.
                if (object instanceof EventListener) {
                    s((EventListener) object);
                }
                break;
            case 10: {
                a adapter = callerSource;
                if (adapter != null) {
                    return (T) adapter.s(value.intValue(0));
                }
                return null;
            }
            default:
                break;
        }

        return null;
    }

    public void s(a adapter) {
        this.callerSource = adapter;
    }

    private void s(final EventListener listener) {
        // The tracker's s() callback becomes event 0 and its a() callback event 1, each with a
        // null payload.
        lifecycleTracker.s(new s.s_2() {
            @Override
            public void s() {
                listener.onEvent(0, null);
            }

            @Override
            public void a() {
                listener.onEvent(1, null);
            }
        });
    }

    public Application.ActivityLifecycleCallbacks a() {
        return lifecycleTracker;
    }

    @Override
    public ValueSet values() {
        // Builds a fresh ValueSet on each call, holding only key 10000 with value 5.
        return ValueSetBuilder.create()
                .setInt(10000, 5)
                .build();
    }
}
