/*
 * A static concurrent set of binders. Any thread may add or remove without locking, and no
 * instance can be made.
 */
package unnamed;

import android.os.IBinder;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The binders the engine watches; a watched binder leaves the set when its process dies. */
public final class BinderRegistry {
    public static final Set<IBinder> watchers = ConcurrentHashMap.newKeySet();

    private BinderRegistry() {
    }
}
