package com.cy.privatespace.entity

//box配置
object BoxConfig {
    // The name shown for a box user: user 0 is the main space, the others are numbered.
    @JvmStatic
    fun getUserRemark(userId: Int): String = if (userId == 0) "主空间" else "空间$userId"
}
