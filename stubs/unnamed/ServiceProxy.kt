// Stand-in for the virtual-app engine's service-proxy base, which is not rebuilt: a call to the
// proxied service goes to the nested @ProxyMethod hook of the same name, else to defaultHook when
// isHookEnabled, else to the real service.
package unnamed

import com.zenvolix.lib.system.binder.FInvocationHandler.UserSpace
import com.zenvolix.lib.system.proxy.hook.ProxyMethod
import java.lang.reflect.Method

/** The AIDL descriptor of the system service a ServiceProxy hooks. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ProxiedService(val value: String)

/** One hooked service method. */
abstract class MethodHook {
    abstract fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any?
}

/** Handed in by the engine: the real service's answer to a call. */
interface HookCallback {
    fun getClientResult(userSpace: UserSpace, method: Method, args: Array<Any?>?): Any?

    /** The real answer to the call made as the host rather than the guest. */
    fun getResultAndReplace(userSpace: UserSpace, method: Method, args: Array<Any?>?): Any?
}

abstract class ServiceProxy {
    private val hooks: Map<String, MethodHook> by lazy {
        javaClass.declaredClasses.mapNotNull { type ->
            type.getAnnotation(ProxyMethod::class.java)?.let { it.value to type.getDeclaredConstructor().newInstance() as MethodHook }
        }.toMap()
    }

    open fun isHookEnabled(method: Method): Boolean = method.name in hooks

    open fun defaultHook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? =
        callBack.getClientResult(userSpace, method, args)

    fun invoke(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
        val hook = hooks[method.name]
        return when {
            hook != null -> hook.hook(userSpace, method, args, callBack)
            isHookEnabled(method) -> defaultHook(userSpace, method, args, callBack)
            else -> callBack.getClientResult(userSpace, method, args)
        }
    }
}
