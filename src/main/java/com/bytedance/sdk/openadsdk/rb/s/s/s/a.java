/*
 * Exposes a RewardAdPlayAgainController as a Bridge. Call 122101 carries an int type in slot 0 and
 * a reply Bridge in slot 1. The reply Bridge is wrapped in the play-again Callback adapter, so the
 * controller's answer travels back as call 123101. Every other code only reaches the s hook.
 */
package com.bytedance.sdk.openadsdk.rb.s.s.s;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import unnamed.ValueSetBuilder;

public class a implements Bridge {

    private ValueSet values = ValueSetBuilder.EMPTY_VALUE_SET;

    private final TTRewardVideoAd.RewardAdPlayAgainController controller;

    public a(TTRewardVideoAd.RewardAdPlayAgainController controller) {
        this.controller = controller;
    }

    @Override
    public <T> T call(int i, ValueSet value, Class<T> returnType) {
        // With no controller, every call returns at once and the s hook is not run either.
        if (controller == null) {
            return null;
        }

        switch (i) {
            case 122101:
                int type = value.intValue(0);
                Bridge answerBridge = value.objectValue(1, Bridge.class);
                controller.getPlayAgainCondition(type, new com.bytedance.sdk.openadsdk.r.s.s.s.s.s(answerBridge));
                break;
        }
        // Runs after the switch for every code, handled or not; it is empty here but public and
        // overridable.
        s(i, value, returnType);
        return null;
    }

    public void s(int type, ValueSet value, Class returnType) {
    }

    @Override
    public ValueSet values() {
        return values;
    }
}
