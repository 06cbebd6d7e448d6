/*
 * Turns integer-coded Bridge calls into TTAdDislike.DislikeInteractionCallback calls: 244101
 * shows, 244102 selects and 244103 cancels. A null callback makes every call a no-op; otherwise,
 * every code then reaches the overridable s hook, and call returns null.
 */
package com.bytedance.sdk.openadsdk.vc.s.s.s;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTAdDislike;

import unnamed.ValueSetBuilder;

public class s  implements Bridge {

    private ValueSet values = ValueSetBuilder.EMPTY_VALUE_SET;

    private final TTAdDislike.DislikeInteractionCallback callback;

    public s(TTAdDislike.DislikeInteractionCallback callback) {
        this.callback = callback;
    }

    @Override
    public <T> T call(int i, ValueSet value, Class<T> returnType) {
        if (callback == null) {
            return null;
        }

        switch (i) {
            case 244101:
                callback.onShow();
                break;
            case 244102 : {
                // Slot layout for 244102: 0 is the position, 1 the selected value string and 2 the
                // enforce flag.
                int position = value.intValue(0);
                String selectedValue = value.objectValue(1, String.class);
                boolean enforce = value.booleanValue(2);
                callback.onSelected(position, selectedValue, enforce);
                break;
            }
            case 244103:
                callback.onCancel();
                break;
        }
        // Reached for unknown codes as well, after the switch.
        s(i, value, returnType);
        return null;
    }

    public void s(int type, ValueSet value, Class returnType) {
    }

    @Override
    public ValueSet values() {
        return values;
    }
}
