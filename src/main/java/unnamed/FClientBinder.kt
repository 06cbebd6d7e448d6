/*
 * Wraps a real IBinder so that a guest gets a local object from queryLocalInterface, while every
 * transaction still reaches the real binder.
 */
package unnamed

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

/**
 * A binder that stands in for a real one in a guest: transactions go to the real binder, and a
 * local lookup of the real binder's interface gets [local], else the wrapper's session.
 */
class FClientBinder(
    private val base: IBinder,
    private val descriptor: String?,
    private val local: IInterface?,
    private val wrapper: WindowSessionWrapper?
) : Binder() {
    override fun getInterfaceDescriptor(): String? = descriptor ?: base.interfaceDescriptor

    /**
     * Only the reported descriptor matches, and local is preferred over the wrapper's session. Any
     * other descriptor gives null, so callers build a proxy over this binder.
     */
    override fun queryLocalInterface(descriptor: String): IInterface? =
        if (descriptor == interfaceDescriptor) local ?: wrapper?.session else null

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean =
        base.transact(code, data, reply, flags)

    override fun isBinderAlive() = base.isBinderAlive

    override fun pingBinder() = base.pingBinder()
}
