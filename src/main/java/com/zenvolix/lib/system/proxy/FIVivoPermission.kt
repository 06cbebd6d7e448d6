/*
 * Watches permission checks on the service interface named in ProxiedService. checkPermission
 * forwards the call unchanged through callBack.getClientResult, logs the permission name with the
 * result, and returns that result.
 */
package com.zenvolix.lib.system.proxy

import com.zenvolix.lib.system.binder.FInvocationHandler.UserSpace
import com.zenvolix.lib.system.proxy.hook.ProxyMethod
import unnamed.FLog
import unnamed.HookCallback
import unnamed.MethodHook
import unnamed.ProxiedService
import unnamed.ServiceProxy
import java.lang.reflect.Method

/**
 * vivo 权限服务
 *
 */
@ProxiedService("vivo.app.security.IVivoPermissionService")
class FIVivoPermission : ServiceProxy() {

    @ProxyMethod("checkPermission")
    class CheckPermission : MethodHook() {
        override fun hook(
            userSpace: UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any? {
            args!!
            // The permission name is the first argument. A null or non-String value there makes
            // the cast throw before the call is forwarded.
            val permission = args[0] as String
            val res = callBack.getClientResult(userSpace, method, args)
            FLog.log("FIVivoPermission", "checkPermission: $permission => $res")
            return res
        }
    }
}
