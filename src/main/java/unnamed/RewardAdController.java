/*
 * Contract for showing a rewarded ad on an activity and for setting a pending-show flag.
 */
package unnamed;

import android.app.Activity;

/**
 * Plays a rewarded video for the ad gate: the handler hears when the ad shows, pays or fails.
 */
public interface RewardAdController {

    void show(Activity activity, DialogFlowManager.LoadTimeoutHandler callback);

    void setShowPending(boolean showPending);
}
