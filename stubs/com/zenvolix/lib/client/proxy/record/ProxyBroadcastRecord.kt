// Stand-in for the virtual-app engine's broadcast record, which is not rebuilt: a broadcast the
// engine forwards through its proxy receiver carries the guest's own intent as an extra.
package com.zenvolix.lib.client.proxy.record

import android.content.Intent

class ProxyBroadcastRecord(val mIntent: Intent?) {
    companion object {
        const val EXTRA_INTENT = "_F_|_intent_"

        fun create(intent: Intent): ProxyBroadcastRecord =
            ProxyBroadcastRecord(runCatching { intent.getParcelableExtra(EXTRA_INTENT, Intent::class.java) }.getOrNull())
    }
}
