// Stand-in for the Pangle (CSJ) SDK's bridge protocol type com.bykv.vk.openvk.api.proto.ValueSet.
package com.bykv.vk.openvk.api.proto;

/** Numbered slots of a bridge call. An empty slot reads as 0, false or null. */
public interface ValueSet {
    int intValue(int key);

    boolean booleanValue(int key);

    <T> T objectValue(int key, Class<T> type);
}
