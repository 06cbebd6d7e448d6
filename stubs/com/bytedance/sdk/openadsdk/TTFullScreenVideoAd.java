// Stand-in for the Pangle (CSJ) ad SDK's TTFullScreenVideoAd: a blank full-screen video.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd extends BlankVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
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
            listener.onAdClose();
        }
    }

    /**
     * Any tap skips here and onAdVideoBarClick never fires, whereas the SDK reports taps on the
     * video bar there.
     */
    @Override
    void onSkipped() {
        if (listener != null) {
            listener.onSkippedVideo();
            listener.onAdClose();
        }
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
