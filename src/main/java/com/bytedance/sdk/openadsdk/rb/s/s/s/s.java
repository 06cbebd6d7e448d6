/*
 * Turns integer-coded Bridge calls into RewardAdInteractionListener callbacks. Codes 121101 to
 * 121108 each map to one listener method, and two of them unpack arguments from fixed ValueSet
 * slots. With a null listener, every call is ignored, including the trailing s hook. Otherwise,
 * every call, known or not, runs s afterwards. call always returns null.
 */
package com.bytedance.sdk.openadsdk.rb.s.s.s;

import android.os.Bundle;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import unnamed.ValueSetBuilder;

public class s implements Bridge {

    private ValueSet values = ValueSetBuilder.EMPTY_VALUE_SET;

    private final TTRewardVideoAd.RewardAdInteractionListener listener;
    public s(TTRewardVideoAd.RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public <T> T call(int i, ValueSet value, Class<T> returnType) {
        if (listener == null) {
            return null;
        }

        switch (i) {
            case 121101:
                listener.onAdShow();
                break;
            case 121102:
                listener.onAdVideoBarClick();
                break;
            case 121103:
                listener.onAdClose();
                break;
            case 121104:
                listener.onVideoComplete();
                break;
            case 121105:
                listener.onVideoError();
                break;
            case 121106 : {
                // Slot layout for 121106: 0 is the verify flag, 1 the amount, 2 the reward name, 3
                // a code and 4 a message, in the listener's parameter order.
                boolean rewardVerify = value.booleanValue(0);
                int rewardAmount = value.intValue(1);
                String rewardName = value.objectValue(2, String.class);
                int code = value.intValue(3);
                String msg = value.objectValue(4, String.class);
                listener.onRewardVerify(rewardVerify, rewardAmount, rewardName, code, msg);
                break;
            }
            case 121107 : {
                // Slot layout for 121107 differs from 121106: 1 is a reward type rather than an
                // amount, and 2 is a Bundle.
                boolean rewardVerify = value.booleanValue(0);
                int rewardType = value.intValue(1);
                Bundle bundle = value.objectValue(2, Bundle.class);
                listener.onRewardArrived(rewardVerify, rewardType, bundle);
                break;
            }
            case 121108 :
                listener.onSkippedVideo();
                break;
        }
        // Unknown codes fall through the switch to this point, so the hook sees them too.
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
