/*
 * When the watched binder dies, drops it from BinderRegistry.watchers and unregisters this
 * recipient from that binder.
 */
package unnamed;

import android.os.IBinder;

public final class BinderDeathWatcher implements IBinder.DeathRecipient {
  public final IBinder binder;

  public BinderDeathWatcher(IBinder binder) {
    this.binder=binder;
  }

  @Override
  public void binderDied() {
    BinderRegistry.watchers.remove(binder);
    binder.unlinkToDeath(this, 0);
  }
}
