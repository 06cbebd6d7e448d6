// Stand-in for the Pangle (CSJ) SDK's bridge protocol type com.bykv.vk.openvk.api.proto.Caller.
package com.bykv.vk.openvk.api.proto;

/** Answers a call by id; the values carry its arguments in numbered slots. */
public interface Caller {
    <T> T call(int id, ValueSet values, Class<T> returnType);
}
