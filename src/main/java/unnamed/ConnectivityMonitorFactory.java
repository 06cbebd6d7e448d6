/*
 * Chooses Glide's connectivity monitor by permission. With ACCESS_NETWORK_STATE granted it returns
 * a ReceiverConnectivityMonitor bound to the context and listener; otherwise it returns a
 * NoOpConnectivityMonitor.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.manager.ConnectivityMonitor;

public class ConnectivityMonitorFactory implements MonitorFactory {
    @NonNull
    @Override
    public ConnectivityMonitor create(
            @NonNull Context context, @NonNull ConnectivityMonitor.ConnectivityListener listener) {
        // The check runs on every create call, so a permission granted later applies to monitors
        // created after it.
        int res =
                ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE");
        boolean hasPermission = res == PackageManager.PERMISSION_GRANTED;
        Log.isLoggable("ConnectivityMonitor", Log.DEBUG);
        return hasPermission
                ? new ReceiverConnectivityMonitor(context, listener) : new NoOpConnectivityMonitor();
    }
}
