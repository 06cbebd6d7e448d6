/*
 * A ConnectivityMonitor whose lifecycle calls do nothing, so no listener is ever told of a change.
 */
package unnamed;

import com.bumptech.glide.manager.ConnectivityMonitor;

/**
 * Used without the network-state permission: it never reports a change.
 */
public class NoOpConnectivityMonitor implements ConnectivityMonitor {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
