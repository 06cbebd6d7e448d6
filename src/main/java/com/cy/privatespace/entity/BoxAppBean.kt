package com.cy.privatespace.entity

import android.graphics.drawable.Drawable

//box应用
data class BoxAppBean(
    var userID: Int,

    var pkg: String,

    var name: String,

    var icon: Drawable,

    var oldName: String,

    var isHide: Boolean,
) {
    // oldName is left out of the text form
    override fun toString(): String {
        // equals and hashCode still compare oldName and icon, so two beans that print alike may
        // differ.
        return "BoxAppBean(userID=$userID, pkg='$pkg', name='$name', icon=$icon, isHide=$isHide)"
    }
}
