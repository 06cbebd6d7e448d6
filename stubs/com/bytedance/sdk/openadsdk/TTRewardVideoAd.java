// Stand-in for the Pangle (CSJ) ad SDK's TTRewardVideoAd: a blank rewarded video.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

/** Watched to the end, it verifies and pays one reward before it closes; skipped, it pays none. */
public class TTRewardVideoAd extends BlankVideoAd {
    private RewardAdInteractionListener listener;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** For a second play; the stand-in offers none. */
    public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        show(activity);
    }

    @Override
    void onShown() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    void onEnded() {
        if (listener != null) {
            listener.onVideoComplete();
            // The reward is fixed here (verified, amount 1, error code 0), whereas the Pangle SDK
            // passes the amount and name set for the ad slot and the result of its own
            // verification.
            listener.onRewardVerify(true, 1, "", 0, "");
            listener.onRewardArrived(true, 0, new Bundle());
            listener.onAdClose();
        }
    }

    @Override
    void onSkipped() {
        if (listener != null) {
            listener.onSkippedVideo();
            listener.onAdClose();
        }
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    /** Asked whether the user may watch another ad for another reward. */
    public interface RewardAdPlayAgainController {
        void getPlayAgainCondition(int type, Callback callback);

        interface Callback {
            void onConditionReturn(Bundle bundle);
        }
    }
}
