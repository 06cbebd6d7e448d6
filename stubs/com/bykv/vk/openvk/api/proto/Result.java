// Stand-in for the Pangle (CSJ) SDK's bridge protocol type com.bykv.vk.openvk.api.proto.Result.
package com.bykv.vk.openvk.api.proto;

/** The outcome of a bridge event. */
public interface Result {
    int code();

    boolean isSuccess();

    String message();

    ValueSet values();
}
