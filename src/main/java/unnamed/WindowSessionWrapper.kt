package unnamed

import android.os.IInterface
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

/** A guest's window session: an interface of the real session's type whose calls go to the real session. */
class WindowSessionWrapper(private val realSession: IInterface) {
    val session: IInterface = Proxy.newProxyInstance(
        realSession.javaClass.classLoader, realSession.javaClass.interfaces
    ) { _, method, args ->
        try {
            method.invoke(realSession, *(args ?: emptyArray()))
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    } as IInterface
}
