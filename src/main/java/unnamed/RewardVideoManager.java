/*
 * A shared singleton that loads and shows rewarded video ads through an AdLoader and reports
 * outcomes to a LoadTimeoutHandler callback. showRewardAd stores the activity and callback, then
 * playVideo either shows a ready ad at once or sets showPending so the load listener plays the ad
 * once it is cached. The loaded, showPending and rewarded flags are shared by the load listener
 * and the interaction listener. After each show or video error the next ad is loaded at once, and
 * onAdClose reports a reward only when onRewardArrived has marked it valid.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cy.privatespace.R;
import com.cy.privatespace.entity.AdEcpmInfo;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoManager implements RewardAdController {
    public static RewardVideoManager instance;

    public TTRewardVideoAd rewardVideoAd;
    public AdLoader adLoader;
    public DialogFlowManager.LoadTimeoutHandler callback;
    public Activity activity;
    public TTRewardVideoAd.RewardAdInteractionListener interactionListener;

    public volatile long loadStartTime = 0;
    public String ecpm = "0.0D";
    // 广告已加载，可以展示
    public boolean loaded = false;
    public boolean showPending = false;
    public boolean rewarded = false;



    /**
     * Creates the single instance on the first call and returns that same one afterwards.
     */
    public static RewardVideoManager getInstance() {
        if (instance == null) {
            instance = new RewardVideoManager();
        }
        return instance;
    }




    /**
     * The loader is created only once; later calls load the next ad through it.
     */
    public void loadAd() {
        try {
            if (adLoader != null) {
                adLoader.load();
                return;
            }

            // On error the loaded flag is cleared; the callback hears the code and a new load
            // starts only when a show is waiting.
            adLoader = new AdLoader(activity, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    loaded = false;
                    if (showPending) {
                        if (callback != null) {
                            callback.onFailed(String.valueOf(code));
                        }
                        if (activity != null) {
                            loaded = false;
                            loadVideo(activity);
                        }
                    }
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    loaded = true;
                    // The ad is handed to the loader and its eCPM captured here, but rewardVideoAd
                    // is set only when the cached callback fires.
                    adLoader.setAd(ad);
                    adLoader.cacheAd(ad);
                    AdEcpmInfo ecpmInfo = adLoader.findEcpmInfo(ad);
                    ecpm = ecpmInfo != null ? ecpmInfo.getPreEcpm() : "0.0D";
                }

                @Override
                public void onRewardVideoCached() {

                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ad) {
                    loaded = true;
                    rewardVideoAd = ad;
                    if (showPending) {
                        playVideo();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initInteractionListener() {
        if (interactionListener != null) {
            return;
        }
        interactionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                // The eCPM is read again at show time, and callback.onClose is called when the ad
                // appears, not when it closes.
                ecpm = adLoader.findEcpmInfo(rewardVideoAd) != null ? adLoader.findEcpmInfo(rewardVideoAd).getPreEcpm() : "0.0D";
                if (callback != null) {
                    callback.onClose();
                }
                Map<String, Object> pros = new HashMap<>();
                pros.put("posId", adLoader.findEcpmInfo(rewardVideoAd) != null ? adLoader.findEcpmInfo(rewardVideoAd).getAdNetworkRitId() : "");
                pros.put("ecpm", ecpm);
                AdStatsReporter.report(activity, pros, 86, null);

                // Starts loading the next ad as soon as this one is shown, so a later request has
                // one ready.
                if (activity != null) {
                    loaded = false;
                    loadVideo(activity);
                }
            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose() {
                // The flag is cleared as soon as it is read so it cannot carry over to the next
                // ad; without a valid reward the user sees only a toast and the callback gets no
                // result.
                if (rewarded) {
                    rewarded = false;
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    Toast.makeText(activity, "看完视频才能获得奖励哦", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {
                ecpm = "0.0D";
                if (callback != null) {
                    callback.onFailed("500");
                }
                if (activity != null) {
                    loaded = false;
                    loadVideo(activity);
                }
            }


            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                // Only sets the flag; the reward reaches the callback in onAdClose.
                if (isRewardValid) {
                    rewarded = true;
                }
            }

            @Override
            public void onSkippedVideo() {

            }
        };
    }


    /**
     * Stores the activity, installs the interaction listener once, then loads. If the ad is still
     * not loaded, it clears any pending show and sets the loader's waiting text, using hint1 when
     * the channel is "huawei" or the app is not yet reviewed.
     */
    public void loadVideo(Activity activity) {
        this.activity = activity;
        initInteractionListener();
        loadAd();
        if (adLoader != null && !loaded) {
            showPending = false;
            String tip = activity.getString((!ChannelUtil.getChannel(activity).equals("huawei") && AppPrefs.isReviewed(activity)) ? R.string.dialog_float_ad_hint : R.string.dialog_float_ad_hint1);
            adLoader.setLoadingText(tip);
        }
    }

    public final void playVideo() {
        // Shows only when the flag, loader, cached ad and mediation readiness all agree; loaded is
        // cleared afterwards so the same ad is not shown twice.
        if (loaded && adLoader != null && rewardVideoAd != null && rewardVideoAd.getMediationManager().isReady()) {
            rewardVideoAd.setRewardAdInteractionListener(interactionListener);
            rewardVideoAd.setRewardPlayAgainInteractionListener(interactionListener);
            rewardVideoAd.showRewardVideoAd(activity);
            loaded = false;
        } else {
            // Otherwise it makes sure a loader exists and records the pending show, so
            // onRewardVideoCached plays the ad once it is ready.
            if (adLoader == null) {
                initInteractionListener();
                loadAd();
            }
            loaded = false;
            showPending = true;
            adLoader.setLoadingText(activity.getString(R.string.dialog_float_ad_hint));
        }
    }

    public void showRewardAd(Activity activity, DialogFlowManager.LoadTimeoutHandler callback) {
        this.callback = callback;
        this.activity = activity;
        playVideo();
    }

    /**
     * The interface entry point, which just delegates to showRewardAd.
     */
    @Override
    public void show(Activity activity, DialogFlowManager.LoadTimeoutHandler callback) {
        showRewardAd(activity, callback);
    }

    @Override
    public void setShowPending(boolean showPending) {
        this.showPending = showPending;
    }
}
