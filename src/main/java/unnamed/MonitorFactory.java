/*
 * Creates the ConnectivityMonitor for a context; the listener is the one told when connectivity
 * changes, and neither argument may be null.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.ConnectivityMonitor;

/**
 * Makes the monitor that tells a listener when the network connection comes or goes.
 */
public interface MonitorFactory {
    @NonNull
    ConnectivityMonitor create(@NonNull Context context,
                               @NonNull ConnectivityMonitor.ConnectivityListener listener);
}
