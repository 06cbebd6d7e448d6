/*
 * Describes a local app by name, icon and support flag; pkg defaults to empty and path to null
 * when not given.
 */
package com.cy.privatespace.entity

import android.graphics.drawable.Drawable

import java.io.File
import java.io.Serializable

//本地应用
data class LocalAppBean(var name: String, var pkg: String = "", var path: File? = null, var icon: Drawable, var isSupport: Boolean) : Serializable {
    override fun toString(): String {
        return "LocalAppBean(name='$name', pkg='$pkg', path=$path, icon=$icon, isSupport=$isSupport)"
    }
}
