package com.bytedance.sdk.openadsdk.vc.s.s.s;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTAdDislike;

import unnamed.ValueSetBuilder;

public class s  implements Bridge {

    private ValueSet s = ValueSetBuilder.EMPTY_VALUE_SET;

    private final TTAdDislike.DislikeInteractionCallback a;

    public s(TTAdDislike.DislikeInteractionCallback callback) {
        this.a = callback;
    }

    @Override
    public <T> T call(int i, ValueSet value, Class<T> returnType) {
        // Without a callback every call is dropped before the s hook runs.
        if (a == null) {
            return null;
        }

        switch (i) {
            case 244101:
                a.onShow();
                break;
            case 244102 : {
                // Slots 0 to 2 hold the position, the selected text and the enforce flag.
                int position = value.intValue(0);
                String valueSet = value.objectValue(1, String.class);
                boolean enforce = value.booleanValue(2);
                a.onSelected(position, valueSet, enforce);
                break;
            }
            case 244103:
                a.onCancel();
                break;
        }
        // Runs after dispatch for every id, handled or not.
        s(i, value, returnType);
        return null;
    }

    public void s(int type, ValueSet value, Class returnType) {
    }

    @Override
    public ValueSet values() {
        return s;
    }
}
