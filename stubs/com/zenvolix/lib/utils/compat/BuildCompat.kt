// Stand-in for the virtual-app engine's platform-level checks, which are not rebuilt.
package com.zenvolix.lib.utils.compat

import android.os.Build

object BuildCompat {
    @JvmStatic
    fun isM() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    @JvmStatic
    fun isOreo() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    @JvmStatic
    fun isQ() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    @JvmStatic
    fun isR() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
}
