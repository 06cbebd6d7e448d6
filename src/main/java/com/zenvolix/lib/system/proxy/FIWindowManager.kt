/*
 * Hooks the window manager service interface. isHookEnabled accepts every method, and defaultHook
 * forwards any method without its own hook through callBack.getClientResult. openSession is the
 * only method with its own hook: it forwards the call, wraps the returned session, and hands back
 * an interface built over the wrapper.
 */
package com.zenvolix.lib.system.proxy

import android.os.IBinder
import android.os.IInterface
import com.zenvolix.lib.system.binder.FInvocationHandler.UserSpace
import com.zenvolix.lib.system.proxy.hook.ProxyMethod
import com.zenvolix.mirror.android.view.IWindowSessionStubStatic
import top.niunaijun.blackreflection.BlackReflection
import unnamed.FClientBinder
import unnamed.HookCallback
import unnamed.MethodHook
import unnamed.ProxiedService
import unnamed.ServiceProxy
import unnamed.WindowSessionWrapper
import java.lang.reflect.Method

/**
 * window manager
 *
 */
@ProxiedService("android.view.IWindowManager")
class FIWindowManager : ServiceProxy() {

    override fun defaultHook(
        userSpace: UserSpace,
        method: Method,
        args: Array<Any?>?,
        callBack: HookCallback
    ): Any? {
        return callBack.getClientResult(userSpace, method, args)
    }

    override fun isHookEnabled(method: Method): Boolean {
        // Returning true for every method sends all calls through this proxy, either to a named
        // hook or to defaultHook.
        return true
    }

    @ProxyMethod("openSession")
    class OpenSession : MethodHook() {
        override fun hook(
            userSpace: UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any {
            // The real session returned by the forwarded call. A null result makes this cast
            // throw.
            val realSession = callBack.getClientResult(userSpace, method, args) as IInterface

            // Wrapper for this process
            val binder: IBinder = realSession.asBinder()
            val proxySession = WindowSessionWrapper(realSession)
            val fClientBinder = FClientBinder(binder, null, null, proxySession)
            // asInterface on the stub turns fClientBinder back into a session interface. The
            // caller therefore receives an object built over the wrapping binder instead of the
            // real session's binder.
            return BlackReflection.create(IWindowSessionStubStatic::class.java, null, false)
                .asInterface(fClientBinder)
        }

    }
}
