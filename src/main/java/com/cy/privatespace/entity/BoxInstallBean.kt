package com.cy.privatespace.entity

//box安装应用
data class BoxInstallBean(val pkg: String, val success: Boolean, val msg: String)
