// Stand-in for the Pangle (CSJ) ad SDK's source of plugin callers that qp asks by key (an SDK-internal type).
package com.bytedance.sdk.openadsdk.s;

import com.bykv.vk.openvk.api.proto.Caller;

public interface a {
    /** The caller registered under key, or null. */
    Caller s(int key);
}
