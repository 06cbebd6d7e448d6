// Stand-in for the virtual-app engine's content-provider hook, which is not rebuilt: it puts the
// host's uid into an AttributionSource, so the system accepts the calls a guest makes.
package com.zenvolix.lib.system.proxy.content

object FIContentProvider {
    @JvmStatic
    fun fixAttributionSourceState(attributionSource: Any, uid: Int) {
        val stateField = attributionSource.javaClass.getDeclaredField("mAttributionSourceState")
        stateField.isAccessible = true
        val state = stateField.get(attributionSource)
        state.javaClass.getField("uid").setInt(state, uid)
    }
}
