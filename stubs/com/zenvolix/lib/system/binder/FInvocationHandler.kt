// Stand-in for the virtual-app engine's binder invocation handler, which is not rebuilt: the engine
// sets mCaller to the real service and calls invoke for each call a guest makes.
package com.zenvolix.lib.system.binder

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

abstract class FInvocationHandler {
    /** The guest a call comes from. */
    class UserSpace(val userId: Int, val packageName: String)

    /** The real service, set by the engine. */
    @JvmField
    var mCaller: Any? = null

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    open fun invoke(userSpace: UserSpace, method: Method, args: Array<Any?>?): Any? =
        method.invoke(mCaller, *(args ?: emptyArray()))

    companion object {
        /** The first argument that is an instance of [type], or null. */
        @JvmStatic
        fun getFirstParam(args: Array<Any?>, type: Class<*>): Any? = args.firstOrNull { type.isInstance(it) }
    }
}
