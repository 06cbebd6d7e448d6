/*
 * Wraps a box user ID and reads its name from BoxConfig on each access.
 */
package com.cy.privatespace.entity

//box用户信息
data class BoxUserInfo(val userID: Int) {

    val userName: String
        get() = BoxConfig.getUserRemark(userID)

}
