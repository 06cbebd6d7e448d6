// Stand-in for the Pangle (CSJ) ad SDK's CSJSplashAd: a blank splash that counts down and closes.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class CSJSplashAd {
    static final int CLOSE_SKIP = 1;
    static final int CLOSE_COUNTDOWN_OVER = 2;

    private final BlankAdView view;
    private SplashAdListener listener;

    CSJSplashAd(Context context, AdSlot slot) {
        view = new BlankAdView(context, new BlankAdView.Events() {
            @Override
            public void shown() {
                if (listener != null) {
                    listener.onSplashAdShow(CSJSplashAd.this);
                }
            }

            @Override
            public void ended() {
                close(CLOSE_COUNTDOWN_OVER);
            }

            // A tap anywhere arrives here as a skip, and onSplashAdClick is never called, unlike
            // the SDK, which reports taps on the ad as clicks.
            @Override
            public void skipped() {
                close(CLOSE_SKIP);
            }
        });
        // The splash fills the size the slot accepts even where it is laid out wrap_content.
        view.setMinimumWidth(slot.width);
        view.setMinimumHeight(slot.height);
    }

    private void close(int type) {
        if (listener != null) {
            listener.onSplashAdClose(this, type);
        }
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        return view;
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
