/*
 * Static helpers that the screens call directly; none of them keeps state. getChannel reads the
 * manifest meta-data that isChannel compares against, and requestPermissions checks the
 * permissions before asking for them. The date helpers all go through parseDate, so they share its
 * two accepted forms.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cy.privatespace.R;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The install channel, the storage permissions, the analytics events and the date checks that
 * the screens share.
 */
public class ChannelUtil {

    public interface PermissionCallback {
        void onGranted();
    }

    /**
     * The channel is the manifest meta-data "UMENG_CHANNEL" (the same value SplashActivity sends
     * to the server); "" when the package carries none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String channel = metaData == null ? null : metaData.getString("UMENG_CHANNEL");
            // getChannel never returns null, so isChannel can call equals on the result directly.
            return channel == null ? "" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isChannel(Context context, String channel) {
        // A null channel argument gives false instead of throwing, because equals(null) is false.
        return getChannel(context).equals(channel);
    }

    public static String getAppName(Context context) {
        // The label comes from the manifest, localized for the current configuration when it is a
        // resource.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        return EasyPermissions.hasPermissions(context, permissions);
    }

    /**
     * Runs the callback at once when the app's permissions are held; otherwise asks for them with
     * the request code, and the activity's permission callbacks take it from there.
     */
    public static void requestPermissions(Activity activity, int requestCode, PermissionCallback callback) {
        if (hasPermissions(activity, AppPermissions.REQUIRED)) {
            callback.onGranted();
        } else {
            // EasyPermissions shows the rationale string when it explains the request. The
            // callback is not run on this path.
            EasyPermissions.requestPermissions(activity, activity.getString(R.string.permission_storage_rationale),
                    requestCode, AppPermissions.REQUIRED);
        }
    }

    public static void reportEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    public static void reportEvent(Context context, String event, String label) {
        MobclickAgent.onEvent(context, event, label);
    }

    /**
     * Reads the app's stored dates: "yyyy-MM-dd HH:mm:ss", or a day alone as "yyyy-MM-dd"; null
     * when the text is neither.
     */
    public static Date parseDate(String text) {
        // The full form goes first. SimpleDateFormat.parse(String) ignores trailing text, so the
        // day-only form would accept a full timestamp and drop its time.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                // A new formatter is made each time, since SimpleDateFormat is not thread-safe. It
                // uses the default locale and time zone.
                return new SimpleDateFormat(pattern).parse(text);
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;
    }

    public static boolean isSameDay(Date date, String other) {
        Date otherDate = parseDate(other);
        if (otherDate == null) {
            return false;
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Compares calendar days as text in the default time zone. Two times on the same day at
        // different hours give true, and an unreadable other date gives false.
        return day.format(date).equals(day.format(otherDate));
    }

    /**
     * Days, with their fraction, from the stored date to now. A stored day alone counts from its
     * midnight, so the whole part is the number of calendar days passed. An unreadable date is 0.
     */
    public static double elapsedDays(String since) {
        Date date = parseDate(since);
        if (date == null) {
            return 0;
        }
        // Milliseconds are divided by 86,400,000. A time 36 hours ago gives 1.5, and a future date
        // gives a negative number.
        return (System.currentTimeMillis() - date.getTime()) / (24.0 * 60 * 60 * 1000);
    }
}
