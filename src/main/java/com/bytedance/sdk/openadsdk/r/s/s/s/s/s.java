/*
 * Adapts a Bridge into the reward ad play-again Callback: onConditionReturn packs the given Bundle
 * into slot 0 of a one-slot ValueSet and sends it to the bridge as call 123101.
 */
package com.bytedance.sdk.openadsdk.r.s.s.s.s;

import android.os.Bundle;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import unnamed.ValueSetBuilder;

public class s implements TTRewardVideoAd.RewardAdPlayAgainController.Callback {

    private final Bridge bridge;

    public s(Bridge bridge) {
        // A null bridge is replaced by EMPTY_BRIDGE, so onConditionReturn never needs its own null
        // check.
        this.bridge = bridge != null ? bridge : ValueSetBuilder.EMPTY_BRIDGE;
    }

    @Override
    public void onConditionReturn(Bundle bundle) {
        ValueSetBuilder builder = ValueSetBuilder.withSize(1);
        builder.setObject(0, bundle);
        bridge.call(123101, builder.build(), Void.class);
    }
}
