/*
 * Reads every stored package and user pair from the box database, builds one PackageRule per pair
 * from that pair's stored rule rows, and registers each rule with FCore. runCatching wraps the
 * whole loop, so the first exception ends it quietly, and rules already added stay registered.
 */
package com.cy.privatespace.util

import com.cy.privatespace.db.BoxDatabase
import com.zenvolix.lib.FCore
import com.zenvolix.lib.rule.common.PackageRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import unnamed.RuleBean

object BoxConfigLoader {
    @JvmStatic
    fun loadRule() {
        // runBlocking holds the calling thread until all database reads and registrations on the
        // IO dispatcher finish.
        runBlocking {
            withContext(Dispatchers.IO) {
                runCatching {
                    BoxDatabase.getDatabase().boxDao().getAllPackageUsers().forEach { user ->
                        val builder = PackageRule.Builder(user.packageName).addUserId(user.userId)
                        BoxDatabase.getDatabase().boxDao().getRules(user.packageName, user.userId).forEach { rule ->
                            applyRule(builder, rule)
                        }
                        FCore.get().addRule(builder.build())
                    }
                }
            }
        }
    }

    // Maps a stored rule type code to the matching PackageRule builder option.
    private fun applyRule(builder: PackageRule.Builder, rule: RuleBean) {
        val value = rule.value
        val type = rule.type
        // Unlisted type codes are skipped. Repeated rows of the list types add one entry each,
        // while repeated flag types only set the same flag again.
        when (type) {
            200 -> builder.isHidePath(true)
            201 -> builder.isHideRoot(true)
            202 -> builder.isHideVpn(true)
            203 -> builder.isHideSim(true)
            204 -> builder.isVisibleExternalApp(true)
            205 -> builder.isDisableNetwork(true)
            206 -> builder.isDisableKill(true)
            97 -> builder.addBlackActivity(value)
            98 -> builder.addBlackBroadcast(value)
            99 -> builder.addBlackContentProvider(value)
            115 -> builder.addBlackService(value)
            112 -> builder.addBlackProcessName(value)
        }
    }

}
