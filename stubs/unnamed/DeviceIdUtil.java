// Stand-in for the OAID (MSA device identifier) SDK's device-id service calls.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The stand-in device always offers the service. Its id is made once at random and kept in the
 * app's own preferences, so it stays the same until the app's data is cleared, as a device's
 * anonymous id does until it is reset.
 */
public final class DeviceIdUtil {
    private static final String PREFS = "oaid_stand_in";
    private static final String KEY = "oaid";

    private DeviceIdUtil() {
    }

    public static boolean isSupported(Context context) {
        return true;
    }

    public static synchronized String getOaid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String oaid = prefs.getString(KEY, null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, oaid).apply();
        }
        return oaid;
    }
}
