/*
 * Static helpers for unit and screen size, package facts from the PackageManager, device
 * identifiers kept in ConfigPrefs after the first successful read, and the checks that decide
 * whether an ad or a splash is due. saveAdConfig writes the AD_SWITCH preference and shouldShowAd
 * reads it. The splash check compares today with the SPLASH_DATE preference.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import org.json.JSONObject;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Date;

/**
 * App, device and screen facts, and the rules that decide which ad the app shows.
 */
public class AdUtils {

    public static int dp2px(Context context, int dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 is
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int[] getViewLocation(View view) {
        int[] location = new int[2];
        // Fills x and y of the view's top-left corner in screen coordinates.
        view.getLocationOnScreen(location);
        return location;
    }

    public static void removeFromParent(View view) {
        // Does nothing for a null view or one whose parent is not a ViewGroup.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when this package's info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A package is hidden from the device's launcher when the device has no launch entry for it.
     */
    public static boolean isPackageHidden(Context context, String packageName) {
        // Both an installed package with no launcher activity and a package that is not installed
        // count as hidden.
        return context.getPackageManager().getLaunchIntentForPackage(packageName) == null;
    }

    public static boolean isMainProcess(Context context) {
        String processName = null;
        // From API 28 the name comes straight from Application; on older systems it is found among
        // the running processes by pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    processName = info.processName;
                }
            }
        }
        // A name that could not be found counts as the main process; any process whose name
        // differs from the package name does not.
        return processName == null || context.getPackageName().equals(processName);
    }

    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // Falls back to the JVM's http.agent property, or "" when that is unset too.
            String agent = System.getProperty("http.agent");
            return agent == null ? "" : agent;
        }
    }

    /**
     * The device ids are read once and kept in ConfigPrefs; one the system withholds reads "".
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImei(Context context) {
        // A stored value wins, and the system is asked only when none is stored. A failure or an
        // empty answer returns "" without storing, so the next call asks again.
        String imei = ConfigPrefs.getLocalImei(context);
        if (TextUtils.isEmpty(imei)) {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getDeviceId can throw when the phone-state permission is missing or the system
                // refuses it; the catch turns that into the empty result.
                imei = manager.getDeviceId();
            } catch (Exception e) {
                imei = null;
            }
            if (TextUtils.isEmpty(imei)) {
                return "";
            }
            ConfigPrefs.setLocalImei(context, imei);
        }
        return imei;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String androidId = ConfigPrefs.getLocalAndroid(context);
        if (TextUtils.isEmpty(androidId)) {
            // Same caching as getImei: only a non-empty id is stored.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                return "";
            }
            ConfigPrefs.setLocalAndroid(context, androidId);
        }
        return androidId;
    }

    public static String getMac(Context context) {
        String mac = ConfigPrefs.getLocalMacAddress(context);
        if (TextUtils.isEmpty(mac)) {
            try {
                for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    byte[] address = nif.getHardwareAddress();
                    // Only the wlan0 interface with a readable hardware address is used.
                    if (!"wlan0".equalsIgnoreCase(nif.getName()) || address == null) {
                        continue;
                    }
                    StringBuilder builder = new StringBuilder();
                    for (byte b : address) {
                        // Writes colon-separated uppercase hex pairs: bytes 0x0A and 0x1B give
                        // "0A:1B".
                        builder.append(builder.length() == 0 ? "" : ":").append(String.format("%02X", b));
                    }
                    mac = builder.toString();
                }
            } catch (Exception e) {
                mac = null;
            }
            if (TextUtils.isEmpty(mac)) {
                return "";
            }
            ConfigPrefs.setLocalMacAddress(context, mac);
        }
        return mac;
    }

    /**
     * The IMEI where the system gives it, else the Android id.
     */
    public static String getDeviceId(Context context) {
        String imei = getImei(context);
        // An empty IMEI falls through to the Android id, which may itself be "".
        return TextUtils.isEmpty(imei) ? getAndroidId(context) : imei;
    }

    /**
     * Stores the server's ad switch ("adswitch": 1 = ads on) from the settings response.
     */
    public static void saveAdConfig(Context context, JSONObject settings) {
        // commit writes at once; a missing adswitch, or any value other than 1, stores false.
        AppPrefs.getPrefs(context).edit().putBoolean("AD_SWITCH", settings.optInt("adswitch", 0) == 1).commit();
    }

    /**
     * An ad is offered when the server has ads on and, if the permissions are required, the
     * device has granted them.
     */
    public static boolean shouldShowAd(Activity activity, String[] permissions, boolean requirePermissions) {
        boolean adsOn = AppPrefs.getPrefs(activity).getBoolean("AD_SWITCH", false);
        // The stored switch defaults to false, so no ad is offered before a settings reply has
        // been saved.
        return adsOn && (!requirePermissions || checkPermissions(activity, permissions));
    }

    public static boolean checkPermissions(Context context, String[] permissions) {
        // Every listed permission must be granted; an empty array passes.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first ad of a day is a splash: true until DeviceUtils.onSplashRequested has recorded
     * one today.
     */
    public static boolean checkSplashCondition(Context context) {
        String last = AppPrefs.getPrefs(context).getString("SPLASH_DATE", "");
        return !ChannelUtil.isSameDay(new Date(), last);
    }
}
