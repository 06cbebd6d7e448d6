/*
 * Robolectric tests that drive the ad SDK's bridge objects by numeric call id and check which
 * listener methods each call reaches. A reflective proxy records every listener call into one
 * shared log as name[args], so each assertion compares the log with the expected call order; the
 * log is cleared between bridges. The second test initializes the SDK and then checks the answers
 * the test expects from qp: for fixed ids, for ids passed on to callers found by key, and for the
 * app's foreground and background events.
 */
package com.bytedance.sdk.openadsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.Caller;
import com.bykv.vk.openvk.api.proto.EventListener;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.s.qp;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.ValueSetBuilder;

@RunWith(RobolectricTestRunner.class)
public class PangleBridgeTest {
    /**
     * Shared by every recorder proxy. JUnit builds a new test instance for each test method, so
     * each test starts with an empty log.
     */
    private final List<String> log = new ArrayList<>();

    /** A listener of the given type that logs each call as name[args]. */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    // args is null for a method with no parameters, so such calls log the bare
                    // name, e.g. "onAdShow"; otherwise Arrays.toString gives entries like
                    // "onSelected[3, dull, false]".
                    log.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    // null suits the void listener methods used here; a proxied method returning a
                    // primitive would throw on it.
                    return null;
                }));
    }

    private static ValueSet empty() {
        return ValueSetBuilder.create().build();
    }

    @Test
    public void bridgesPassCallIdsToTheirListenerMethods() {
        Bridge reward = new com.bytedance.sdk.openadsdk.rb.s.s.s.s(
                recorder(TTRewardVideoAd.RewardAdInteractionListener.class));
        // Ids 121101 to 121105 carry no values; the expected log ties them in order to onAdShow,
        // onAdVideoBarClick, onAdClose, onVideoComplete and onVideoError.
        for (int id = 121101; id <= 121105; id++) {
            reward.call(id, empty(), Void.class);
        }
        // Slots 0 to 4 become the listener's arguments in slot order, as the logged [true, 5,
        // coin, 7, ok] shows.
        reward.call(121106, ValueSetBuilder.create().setObject(0, true).setInt(1, 5)
                .setObject(2, "coin").setInt(3, 7).setObject(4, "ok").build(), Void.class);
        // Only slots 0 and 1 are set, and the third logged argument is null, so an unset object
        // slot must reach the listener as null.
        reward.call(121107, ValueSetBuilder.create().setObject(0, true).setInt(1, 2).build(), Void.class);
        reward.call(121108, empty(), Void.class);
        // An unknown id must log nothing: the expected list ends at onSkippedVideo.
        reward.call(999, empty(), Void.class);
        assertEquals(Arrays.asList("onAdShow", "onAdVideoBarClick", "onAdClose", "onVideoComplete",
                "onVideoError", "onRewardVerify[true, 5, coin, 7, ok]", "onRewardArrived[true, 2, null]",
                "onSkippedVideo"), log);

        log.clear();
        // The dislike bridge is expected to map 244101, 244102 and 244103 to onShow, onSelected
        // and onCancel. Slots 0 to 2 become onSelected's arguments.
        Bridge dislike = new com.bytedance.sdk.openadsdk.vc.s.s.s.s(
                recorder(TTAdDislike.DislikeInteractionCallback.class));
        dislike.call(244101, empty(), Void.class);
        dislike.call(244102, ValueSetBuilder.create().setInt(0, 3).setObject(1, "dull")
                .setObject(2, false).build(), Void.class);
        dislike.call(244103, empty(), Void.class);
        assertEquals(Arrays.asList("onShow", "onSelected[3, dull, false]", "onCancel"), log);

        // Play again: the controller is asked with the type, and its answer goes back to the
        // bridge in slot 1 as call 123101 with the bundle in slot 0.
        log.clear();
        List<ValueSet> answers = new ArrayList<>();
        // Stands in for the bridge that receives the answer. It records each call id and its
        // values so the test can inspect the bundle.
        Bridge answerTo = new Bridge() {
            @Override
            public <T> T call(int id, ValueSet values, Class<T> returnType) {
                log.add("answer " + id);
                answers.add(values);
                return null;
            }

            @Override
            public ValueSet values() {
                return empty();
            }
        };
        Bundle condition = new Bundle();
        // The lambda plays the controller. It logs the requested type and answers at once with the
        // shared Bundle, so the whole answer path runs inside the call below.
        Bridge playAgain = new com.bytedance.sdk.openadsdk.rb.s.s.s.a((type, callback) -> {
            log.add("condition " + type);
            callback.onConditionReturn(condition);
        });
        // Slot 0 carries the type, 4, and slot 1 the bridge to answer to. The log must show the
        // request before the answer.
        playAgain.call(122101, ValueSetBuilder.create().setInt(0, 4).setObject(1, answerTo).build(), Void.class);
        assertEquals(Arrays.asList("condition 4", "answer 123101"), log);
        // assertSame requires the very Bundle instance the controller gave, not an equal one.
        assertSame(condition, answers.get(0).objectValue(0, Bundle.class));
        // With no bridge to answer to, the answer is dropped.
        new com.bytedance.sdk.openadsdk.r.s.s.s.s.s(null).onConditionReturn(condition);
    }

    @Test
    public void qpAnswersItsCallIds() {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK is initialized first, so that the application qp.s() returns for id 3 is this
        // test's one.
        TTAdSdk.init(app, new TTAdConfig.Builder().appId("5001").build(), null);
        qp bridge = qp.s();
        // The test expects id 2 to return the bridge itself, id 3 the Application, and id 5 null.
        assertSame(bridge, bridge.call(2, empty(), Object.class));
        assertSame(app, bridge.call(3, empty(), Object.class));
        assertNull(bridge.call(5, empty(), Object.class));

        Caller plugin = new Caller() {
            @Override
            public <T> T call(int id, ValueSet values, Class<T> returnType) {
                return returnType.cast("plugin " + id);
            }
        };
        Caller other = new Caller() {
            @Override
            public <T> T call(int id, ValueSet values, Class<T> returnType) {
                return null;
            }
        };
        // The lookup gives plugin for key 4 and other for key 6; any other key gives null.
        bridge.s(key -> key == 4 ? plugin : key == 6 ? other : null);
        // Id 7 is expected to reach the caller under key 4, whose answer "plugin 7" echoes the id.
        assertEquals("plugin 7", bridge.call(7, empty(), String.class));
        // Id 10 takes its key from slot 0, here 6, and is expected to return the caller itself
        // instead of calling it.
        assertSame(other, bridge.call(10, ValueSetBuilder.create().setInt(0, 6).build(), Object.class));
        // values() is expected to hold 5 under key 10000.
        assertEquals(5, bridge.values().intValue(10000));

        // Id 9 registers a listener for the app going to the foreground (0) and background (1).
        app.registerActivityLifecycleCallbacks(bridge.a());
        // The expected events depend on the lifecycle callbacks registered just above. The
        // listener goes in slot 0.
        bridge.call(9, ValueSetBuilder.create().setObject(0, recorder(EventListener.class)).build(), Void.class);
        // setup() brings the activity to resumed, which must log foreground event 0; stop() must
        // log background event 1. The second argument is logged as null both times.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        activity.stop();
        assertEquals(Arrays.asList("onEvent[0, null]", "onEvent[1, null]"), log);
    }
}
