// Stand-in for the GDT (Tencent Ads) SDK's NativeExpressADView: a blank native ad view.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

/**
 * Made directly (the SDK's loader is not used here) with the ad's pattern type; 2 is a video ad,
 * whose video preloads on the main thread and reports init, loading and cached.
 */
public class NativeExpressADView extends FrameLayout {
    private static final int VIDEO_STATE_INIT = 0;
    private static final int VIDEO_STATE_LOADING = 1;
    private static final int VIDEO_STATE_READY = 2;
    private static final int VIDEO_MS = 15000;
    private static final int HEIGHT_DP = 120;

    private final int adPatternType;
    private int videoState = VIDEO_STATE_INIT;
    private NativeExpressMediaListener mediaListener;

    private final AdData.VideoPlayer player = new AdData.VideoPlayer() {
        @Override
        public int getVideoState() {
            return videoState;
        }

        @Override
        public int getDuration() {
            // A fixed 15000 ms here, with the position always 0, whereas the GDT player reports
            // the video's own values.
            return VIDEO_MS;
        }

        @Override
        public int getCurrentPosition() {
            return 0;
        }
    };

    private final AdData boundData = new AdData() {
        @Override
        public int getAdPatternType() {
            return adPatternType;
        }

        @Override
        public <T> T getProperty(Class<T> type) {
            return adPatternType == 2 && type == VideoPlayer.class ? type.cast(player) : null;
        }
    };

    public NativeExpressADView(Context context, int adPatternType) {
        super(context);
        this.adPatternType = adPatternType;
    }

    public AdData getBoundData() {
        return boundData;
    }

    /** Draws the blank ad. */
    public void render() {
        // Only greys the view and sets a minimum height, whereas the GDT view renders the ad and
        // reports render success or failure to its NativeExpressAD listener.
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (HEIGHT_DP * getResources().getDisplayMetrics().density));
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
        this.mediaListener = listener;
    }

    public void preloadVideo() {
        if (adPatternType != 2) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            NativeExpressMediaListener listener = mediaListener;
            if (listener == null) {
                return;
            }
            listener.onVideoInit(this);
            videoState = VIDEO_STATE_LOADING;
            listener.onVideoLoading(this);
            videoState = VIDEO_STATE_READY;
            listener.onVideoCached(this);
        });
    }
}
