// Stand-in for the virtual-app engine's per-package rule (com.zenvolix.lib.rule.common.PackageRule),
// which is not rebuilt: it holds what the Builder was told.
package com.zenvolix.lib.rule.common

class PackageRule private constructor(builder: Builder) {
    val packageName = builder.packageName
    val userIds: Set<Int> = builder.userIds.toSet()
    val flags: Set<String> = builder.flags.toSet()
    val blacklists: Map<String, List<String>> = builder.blacklists.mapValues { it.value.toList() }

    class Builder(val packageName: String) {
        internal val userIds = mutableSetOf<Int>()
        internal val flags = mutableSetOf<String>()
        internal val blacklists = mutableMapOf<String, MutableList<String>>()

        fun addUserId(userId: Int) = apply { userIds += userId }

        private fun flag(name: String, on: Boolean) = apply { if (on) flags += name else flags -= name }

        private fun black(kind: String, name: String?) = apply { if (name != null) blacklists.getOrPut(kind) { mutableListOf() } += name }

        fun isHidePath(on: Boolean) = flag("hidePath", on)
        fun isHideRoot(on: Boolean) = flag("hideRoot", on)
        fun isHideVpn(on: Boolean) = flag("hideVpn", on)
        fun isHideSim(on: Boolean) = flag("hideSim", on)
        fun isVisibleExternalApp(on: Boolean) = flag("visibleExternalApp", on)
        fun isDisableNetwork(on: Boolean) = flag("disableNetwork", on)
        fun isDisableKill(on: Boolean) = flag("disableKill", on)
        fun addBlackActivity(name: String?) = black("activity", name)
        fun addBlackBroadcast(name: String?) = black("broadcast", name)
        fun addBlackContentProvider(name: String?) = black("provider", name)
        fun addBlackService(name: String?) = black("service", name)
        fun addBlackProcessName(name: String?) = black("process", name)

        fun build() = PackageRule(this)
    }
}
