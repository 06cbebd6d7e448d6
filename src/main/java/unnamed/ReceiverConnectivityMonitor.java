/*
 * Tracks whether the device has an active connected network. onStart records the current state and
 * registers a broadcast receiver on the application context. Each broadcast re-reads the state and
 * calls the listener only when it differs from the last reading. onStop unregisters, and the
 * isRegistered flag makes repeated start and stop calls harmless.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bumptech.glide.manager.ConnectivityMonitor;

/**
 * Listens for connectivity broadcasts while started and tells the listener each time the
 * connected state flips.
 */
public class ReceiverConnectivityMonitor implements ConnectivityMonitor {
    public final Context context;
    public final ConnectivityListener listener;
    public boolean isConnected;
    public boolean isRegistered;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Comparing with the previous reading means a broadcast that reports the same state as
            // before calls nothing.
            boolean wasConnected = isConnected;
            isConnected = isConnected(context);
            if (wasConnected != isConnected) {
                listener.onConnectivityChanged(isConnected);
            }
        }
    };

    public ReceiverConnectivityMonitor(Context context, ConnectivityListener listener) {
        // Registering on the application context means the receiver holds no activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart() {
        if (!isRegistered) {
            // Read before registering, so the first broadcast is compared against the current
            // state rather than a stale default.
            isConnected = isConnected(context);
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            isRegistered = true;
        }
    }

    @Override
    public void onStop() {
        if (isRegistered) {
            context.unregisterReceiver(receiver);
            isRegistered = false;
        }
    }

    @Override
    public void onDestroy() {
    }
}
