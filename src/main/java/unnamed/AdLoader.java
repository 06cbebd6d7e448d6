/*
 * Each load builds a request for the reward_video_id slot, sized to the screen, and the results
 * arrive asynchronously on the listener given at construction. findEcpmInfo answers only for the
 * ad instance last passed to setAd. It then returns whatever cacheAd last stored.
 */
package unnamed;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cy.privatespace.R;
import com.cy.privatespace.entity.AdEcpmInfo;

/**
 * Loads the rewarded videos of the reward slot, starting with the first on construction, and
 * knows which slot the loaded ad came from.
 */
public class AdLoader {
    public final Activity activity;
    public final TTAdNative.RewardVideoAdListener listener;
    public final String codeId;
    public TTRewardVideoAd ad;
    public AdEcpmInfo ecpmInfo;

    public AdLoader(Activity activity, TTAdNative.RewardVideoAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.codeId = activity.getString(R.string.reward_video_id);
        // The first request goes out from the constructor, so listener and codeId are assigned
        // before this call.
        load();
    }

    public void load() {
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(AdUtils.getScreenWidth(activity), AdUtils.getScreenHeight(activity))
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(slot, listener);
    }

    public void setAd(TTRewardVideoAd ad) {
        this.ad = ad;
    }

    /**
     * Notes the loaded ad's slot. The slot is not bid on, so its price is 0.
     */
    public void cacheAd(TTRewardVideoAd ad) {
        // The stored info depends only on codeId, not on the ad passed in.
        ecpmInfo = new AdEcpmInfo("0", codeId);
    }

    /** The info of the ad last loaded, or null for any other ad. */
    public AdEcpmInfo findEcpmInfo(TTRewardVideoAd ad) {
        // Compared by identity: null, or any ad other than the one set through setAd, yields null.
        return ad != null && ad == this.ad ? ecpmInfo : null;
    }

    /** Shows the waiting text on the ad gate's progress dialog, if one is up. */
    public void setLoadingText(String text) {
        // Reads whichever dialog DialogFlowManager holds at call time; when none is up the text is
        // dropped.
        ProgressDialog dialog = DialogFlowManager.getInstance().progressDialog;
        if (dialog != null) {
            dialog.setLoadingText(text);
        }
    }
}
