// Stand-in for the Pangle (CSJ) ad SDK's mediation manager of a loaded ad.
package com.bytedance.sdk.openadsdk;

public interface MediationManager {
    /** True while the ad is cached and not yet shown. */
    boolean isReady();
}
