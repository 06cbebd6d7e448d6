// Stand-in part of the Pangle (CSJ) ad stand-ins (no SDK type): the blank view that every ad shows.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Reports shown once it is on screen, then ended after PLAY_MS; a tap before that skips it.
 */
final class BlankAdView extends FrameLayout {
    static final long PLAY_MS = 5000;

    interface Events {
        void shown();

        void ended();

        void skipped();
    }

    private final Events events;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable end = () -> finish(false);
    private boolean shown;
    private boolean done;

    BlankAdView(Context context, Events events) {
        super(context);
        this.events = events;
        setBackgroundColor(Color.BLACK);
        setOnClickListener(v -> finish(true));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shown) {
            shown = true;
            events.shown();
        }
        if (!done) {
            handler.postDelayed(end, PLAY_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(end);
        super.onDetachedFromWindow();
    }

    private void finish(boolean skipped) {
        if (done) {
            return;
        }
        done = true;
        handler.removeCallbacks(end);
        if (skipped) {
            events.skipped();
        } else {
            events.ended();
        }
    }
}
