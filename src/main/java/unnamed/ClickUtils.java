/*
 * Keeps the last accepted click time for each key in a static map, under a class-wide lock.
 */
package unnamed;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Guards a control (keyed by its id) against a second click within a second.
 */
public class ClickUtils {

    private static final long MIN_INTERVAL_MS = 1000;

    private static final Map<Integer, Long> lastClickTimes = new HashMap<>();

    public static synchronized boolean isFastClick(int key) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClickTimes.get(key);
        // A rejected click does not reset the stored time. So clicks at 0, 600 and 1100 ms give
        // false, true and false.
        if (last != null && now - last < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTimes.put(key, now);
        return false;
    }
}
