// Stand-in part of the Pangle (CSJ) ad stand-ins (no SDK type): a full-screen video ad over the activity.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.ViewGroup;

/** Ready once cached; shown once, as a blank view over the activity's content. */
abstract class BlankVideoAd {
    private boolean cached;
    private boolean shown;
    private final MediationManager mediationManager = () -> cached && !shown;

    public MediationManager getMediationManager() {
        return mediationManager;
    }

    void cache() {
        cached = true;
    }

    final void show(Activity activity) {
        if (!mediationManager.isReady()) {
            return;
        }
        shown = true;
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final BlankAdView[] view = new BlankAdView[1];
        view[0] = new BlankAdView(activity, new BlankAdView.Events() {
            @Override
            public void shown() {
                onShown();
            }

            @Override
            public void ended() {
                content.removeView(view[0]);
                onEnded();
            }

            @Override
            public void skipped() {
                content.removeView(view[0]);
                onSkipped();
            }
        });
        content.addView(view[0], new ViewGroup.LayoutParams(-1, -1));
    }

    abstract void onShown();

    /** Played to the end, then closed. */
    abstract void onEnded();

    /** Tapped away before the end. */
    abstract void onSkipped();
}
