// Stand-in for the Pangle (CSJ) SDK's bridge protocol type com.bykv.vk.openvk.api.proto.Bridge.
package com.bykv.vk.openvk.api.proto;

/** A caller that also describes itself with a value set. */
public interface Bridge extends Caller {
    ValueSet values();
}
