/*
 * Finds the newest last known position the device holds, stores it as "latitude,longitude" and
 * hands it to a callback; getLocation reads that stored value back. No provider is asked for a new
 * fix and no permission prompt is shown. A result is therefore only as fresh as the newest fix the
 * system already has.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * The last known coarse location, kept as "latitude,longitude" in the "config" preferences for
 * the settings request.
 */
public class LocationUtils {

    /**
     * Reads the last fix the device holds when the location permission is granted and reports it;
     * the caller goes on either way, so nothing is asked of the user here.
     */
    public static void requestLocation(Activity activity, int requestCode, LocationCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            callback.onFailure("no location permission");
            return;
        }
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // Only enabled providers are asked, and the fix with the greatest time wins; for example,
        // a network fix at time 2000 beats a gps fix at 1000.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best == null) {
            callback.onFailure("no location");
            return;
        }
        String value = best.getLatitude() + "," + best.getLongitude();
        // The value is written with commit before the callback runs, so getLocation already
        // returns it inside onSuccess.
        AppPrefs.getPrefs(activity).edit().putString("LOCATION", value).commit();
        callback.onSuccess(value);
    }

    public static String getLocation(Context context) {
        // Returns an empty string until a position has been stored.
        return AppPrefs.getPrefs(context).getString("LOCATION", "");
    }
}
