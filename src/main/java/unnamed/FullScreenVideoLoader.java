/*
 * Builds an AdSlot from a code id and the activity's screen size, then asks a new TTAdNative to
 * load a full-screen video. Load results go to the given listener.
 */
package unnamed;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * Loads a full-screen video ad of a slot, sized to the screen, and keeps the last one loaded.
 */
public class FullScreenVideoLoader {
    public final Activity activity;
    public final TTAdNative.FullScreenVideoAdListener listener;
    public TTFullScreenVideoAd ad;

    public FullScreenVideoLoader(Activity activity, TTAdNative.FullScreenVideoAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd(String codeId) {
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(AdUtils.getScreenWidth(activity), AdUtils.getScreenHeight(activity))
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(slot, listener);
    }

    /**
     * Only this method keeps an ad, and each call replaces the last one; loadAd alone never sets
     * it.
     */
    public void onAdLoaded(TTFullScreenVideoAd ad) {
        this.ad = ad;
    }
}
