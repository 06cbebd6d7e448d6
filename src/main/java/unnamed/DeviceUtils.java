/*
 * Static glue for the ad and settings code: it gives a fixed permission list, writes the server
 * config switches to AppPrefs and stamps the splash-ad time there.
 */
package unnamed;

import android.Manifest;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceUtils {

    /**
     * The permissions the ad SDK reads the device with (phone state and coarse location).
     */
    public static String[] getPermissions(Context context) {
        return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    /**
     * Stores the switches of the server's "config" object that the app reads back: the rating
     * dialog's switch and type (AppPrefs.getCommentSwitch / getCommentType) and whether feedback
     * goes to WeChat customer service (AppPrefs.isUseWeChatKf). An unreadable config changes
     * nothing.
     */
    public static void saveConfig(Context context, String configString) {
        try {
            JSONObject config = new JSONObject(configString);
            // Keys missing from the config are stored as 0 and overwrite earlier values.
            // useWeChatKf is true only for exactly 1, and commit writes before it returns.
            AppPrefs.getPrefs(context).edit()
                    .putInt("commentSwitch", config.optInt("commentSwitch", 0))
                    .putInt("commentType", config.optInt("commentType", 0))
                    .putBoolean("useWeChatKf", config.optInt("useWeChatKf", 0) == 1)
                    .commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the day of a splash ad, which AdUtils.checkSplashCondition reads.
     */
    public static void onSplashRequested(Context context) {
        // The stamp is the full local time as yyyy-MM-dd HH:mm:ss in the default locale, so the
        // reader has to parse the same pattern.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        AppPrefs.getPrefs(context).edit().putString("SPLASH_DATE", now).commit();
    }
}
