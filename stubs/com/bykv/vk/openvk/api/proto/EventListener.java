// Stand-in for the Pangle (CSJ) SDK's bridge protocol type com.bykv.vk.openvk.api.proto.EventListener.
package com.bykv.vk.openvk.api.proto;

/** Told of an event by id, with its result (null when the event carries none). */
public interface EventListener {
    void onEvent(int id, Result result);
}
