/*
 * Picks and shows one of two ad kinds through the ad SDK: a splash ad laid over the activity's
 * content view, or a full-screen video ad. requestAd is the entry point. It does nothing unless
 * ConfigPrefs.isReviewed is true. It then takes the splash path when AdUtils.checkSplashCondition
 * or AdUtils.checkPermissions passes, and the full-screen path otherwise. The full-screen path
 * loads through FullScreenVideoLoader, tracks readiness in flags on the shared singleton, shows
 * the ad from the cache callback and falls back to a splash when loading fails. Every Context
 * passed in is cast to Activity, so callers must pass one.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.cy.privatespace.R;

public class AdManager {
    /**
     * Created on the first getInstance call; being public and static, all callers share one
     * AdManager and the ad state held in its fields.
     */
    public static AdManager instance;
    public String logTag = "adapputilstest";
    /**
     * Set by the load and cache callbacks. Cleared when a new load starts, on load error and right
     * after showing, so showFullScreenAd will not show again until a later callback sets it.
     */
    public boolean isAdReady;
    /**
     * Set by loadFullScreenAd so that the cache callback shows the ad as soon as its video is
     * cached.
     */
    public boolean shouldShowAd;
    /**
     * The ad delivered to the cache callback; showFullScreenAd shows this instance.
     */
    public TTFullScreenVideoAd fullScreenAd;
    /**
     * Replaced by a new loader on every loadFullScreenAd call; it receives the ad from the load
     * callback through onAdLoaded.
     */
    public FullScreenVideoLoader fullScreenLoader;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void requestAd(final Context context, int fullScreenAdLoadMode) {
        if (!ConfigPrefs.isReviewed(context)) {
            return;
        }
        // Either of the two checks passing is enough to choose the splash path over the
        // full-screen ad.
        String[] permissions = DeviceUtils.getPermissions(context);
        if (AdUtils.checkSplashCondition(context) || AdUtils.checkPermissions(context, permissions)) {
            // Called before the splash load starts, so it runs even when the splash later fails to
            // load or render.
            DeviceUtils.onSplashRequested(context);
            loadSplash(context);
        } else {
            loadFullScreenAd(context);
        }
    }

    /**
     * Passes no callback, so whoever asked for the splash gets no signal when it shows or ends.
     */
    public final void loadSplash(Context context) {
        showSplashAd(context, null);
    }

    public final void loadFullScreenAd(final Context context) {
        // The context is cast to Activity here, so a non-Activity context throws
        // ClassCastException before any load starts.
        this.fullScreenLoader = new FullScreenVideoLoader((Activity) context, new TTAdNative.FullScreenVideoAdListener() {
            @Override // com.bytedance.sdk.openadsdk.TTAdNative.FullScreenVideoAdListener
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // This callback only marks readiness and hands the ad to the loader; showing waits
                // for the cache callback, which also stores the ad that showFullScreenAd uses.
                AdManager.this.isAdReady = true;
                AdManager.this.fullScreenLoader.onAdLoaded(ad);
            }

            @Override // com.bytedance.sdk.openadsdk.TTAdNative.FullScreenVideoAdListener
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                AdManager.this.isAdReady = true;
                fullScreenAd = ad;
                // loadFullScreenAd sets shouldShowAd before loading, so on this path the cached ad
                // is shown right away.
                if (shouldShowAd) {
                    showFullScreenAd(context);
                }
            }

            @Override // com.bytedance.sdk.openadsdk.TTAdNative.FullScreenVideoAdListener
            public void onFullScreenVideoCached() {
            }

            @Override // com.bytedance.sdk.openadsdk.TTAdNative.FullScreenVideoAdListener
            public void onError(int code, String message) {
                // On a load error readiness is dropped and a splash is loaded in place of the
                // full-screen ad.
                AdManager.this.isAdReady = false;
                StringBuilder sb = new StringBuilder();
                sb.append("loadGroMore插全屏加载失败");
                sb.append(code);
                sb.append(", ");
                sb.append(message);
                AdManager.this.loadSplash(context);
            }
        });
        // Both flags are set before loadAd starts, so any callback from this load sees
        // shouldShowAd already true and readiness starting from false.
        this.isAdReady = false;
        this.shouldShowAd = true;
        // Loads the ad unit whose id is held in the reward_video_id string resource.
        this.fullScreenLoader.loadAd(context.getString(R.string.reward_video_id));
    }

    public final void showFullScreenAd(Context context) {
        // All four conditions must hold: the ready flag, an existing loader, a stored ad, and the
        // SDK's mediation manager reporting ready. Otherwise the call does nothing.
        if (this.isAdReady && this.fullScreenLoader != null && this.fullScreenAd != null && this.fullScreenAd.getMediationManager().isReady()) {
            // Every interaction callback is empty, so showing, clicking, closing, finishing or
            // skipping the ad starts no further work here.
            this.fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override // com.bytedance.sdk.openadsdk.TTFullScreenVideoAd.FullScreenVideoAdInteractionListener
                public void onAdShow() {
                }

                @Override // com.bytedance.sdk.openadsdk.TTFullScreenVideoAd.FullScreenVideoAdInteractionListener
                public void onAdVideoBarClick() {
                }

                @Override // com.bytedance.sdk.openadsdk.TTFullScreenVideoAd.FullScreenVideoAdInteractionListener
                public void onAdClose() {
                }

                @Override // com.bytedance.sdk.openadsdk.TTFullScreenVideoAd.FullScreenVideoAdInteractionListener
                public void onVideoComplete() {
                }

                @Override // com.bytedance.sdk.openadsdk.TTFullScreenVideoAd.FullScreenVideoAdInteractionListener
                public void onSkippedVideo() {
                }
            });
            this.fullScreenAd.showFullScreenVideoAd((Activity) context);
            // Cleared after showing, so a repeated call does not show the same ad again unless a
            // later callback sets readiness.
            this.isAdReady = false;
        }
    }

    public void showSplashAd(final Context context, final SplashCallback splashCallback) {
        // On API 23 and above the container starts below the status bar; on older versions the
        // margin stays 0 and the container covers the content area from its top.
        int marginTop = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            marginTop = StatusBarUtils.getStatusBarHeight();
        }
        // android.R.id.content is the FrameLayout holding the activity's own layout. The container
        // is added to it as the last child, so it draws above that layout.
        final FrameLayout contentLayout = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        final RelativeLayout splashContainer = new RelativeLayout(context);

        // Swallow all touches on the splash container
        splashContainer.setOnTouchListener((view, event) -> true);

        // Fills the content area except for the status-bar margin set just below.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = marginTop;
        layoutParams.bottomMargin = 0;

        try {
            // Built before the load but attached to the ad only in onSplashRenderSuccess, so its
            // show and close events arrive only for a rendered splash.
            CSJSplashAd.SplashAdListener splashAdListener = new CSJSplashAd.SplashAdListener() {

                @Override // com.bytedance.sdk.openadsdk.CSJSplashAd.SplashAdListener
                public void onSplashAdClick(CSJSplashAd splashAd) {
                }

                @Override // com.bytedance.sdk.openadsdk.CSJSplashAd.SplashAdListener
                public void onSplashAdShow(CSJSplashAd splashAd) {
                    if (splashCallback != null) {
                        splashCallback.onAdShow();
                    }
                }

                @Override // com.bytedance.sdk.openadsdk.CSJSplashAd.SplashAdListener
                public void onSplashAdClose(CSJSplashAd splashAd, int closeType) {
                    // Removal is guarded so that a failure here still lets onSplashEnd reach the
                    // caller.
                    try {
                        contentLayout.removeView(splashContainer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (splashCallback != null) {
                        splashCallback.onSplashEnd();
                    }
                }
            };

            // requestAd reaches this method only after the same check has passed, so that path
            // uses splash_id_service; direct callers can still get splash_id.
            int splashAdId;
            if (ConfigPrefs.isReviewed(context)) {
                splashAdId = R.string.splash_id_service;
            } else {
                splashAdId = R.string.splash_id;
            }

            // Asks for an image sized to the full screen width and height reported by AdUtils.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(context.getString(splashAdId))
                    .setImageAcceptedSize(AdUtils.getScreenWidth(context), AdUtils.getScreenHeight(context))
                    .build();

            // Each failure path below, and the catch around this block, ends in onSplashEnd, so a
            // caller waiting on the splash is always released.
            TTAdSdk.getAdManager().createAdNative(context).loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
                @Override // com.bytedance.sdk.openadsdk.TTAdNative.CSJSplashAdListener
                public void onSplashRenderSuccess(CSJSplashAd splashAd) {
                    if (splashCallback != null) {
                        splashCallback.onAdShow();
                    }
                    // Attaching the listener here is what lets the close event remove the
                    // container added below.
                    splashAd.setSplashAdListener(splashAdListener);

                    View splashView = splashAd.getSplashView();

                    // A View can have only one parent, and addView throws when the child already
                    // has one, so the splash view is detached first.
                    AdUtils.removeFromParent(splashView);

                    contentLayout.addView(splashContainer, layoutParams);

                    // Empties the container before adding this render's view, so it holds exactly
                    // one splash view.
                    splashContainer.removeAllViews();

                    splashContainer.addView(splashView);
                }

                @Override // com.bytedance.sdk.openadsdk.TTAdNative.CSJSplashAdListener
                public void onSplashRenderFail(CSJSplashAd splashAd, CSJAdError error) {
                    // The container is added only on a successful render, so after a render
                    // failure there is nothing to remove; the caller is just released.
                    StringBuilder sb = new StringBuilder();
                    sb.append("loadGroMoreSplash：onSplashRenderFail_");
                    sb.append(error.getCode());
                    sb.append(error.getMsg());
                    if (splashCallback != null) {
                        splashCallback.onSplashEnd();
                    }
                }

                @Override // com.bytedance.sdk.openadsdk.TTAdNative.CSJSplashAdListener
                public void onSplashLoadSuccess(CSJSplashAd splashAd) {
                }

                @Override // com.bytedance.sdk.openadsdk.TTAdNative.CSJSplashAdListener
                public void onSplashLoadFail(CSJAdError error) {
                    // The load failed before any view was added, so ending the splash through the
                    // callback is the only cleanup needed.
                    StringBuilder sb = new StringBuilder();
                    sb.append("loadGroMoreSplash：onSplashLoadFail_");
                    sb.append(error.getCode());
                    sb.append(error.getMsg());
                    if (splashCallback != null) {
                        splashCallback.onSplashEnd();
                    }
                }
            }, 3500);
        } catch (Exception e) {
            // Any exception while building or requesting the splash still ends it for the caller,
            // instead of leaving the caller waiting.
            e.printStackTrace();
            if (splashCallback != null) {
                splashCallback.onSplashEnd();
            }
        }
    }

    /**
     * onSplashEnd fires when the splash closes or fails at any stage. onAdShow fires when the
     * splash renders and again when the SDK reports it shown.
     */
    public interface SplashCallback {

        void onSplashEnd();

        void onAdShow();
    }
}
