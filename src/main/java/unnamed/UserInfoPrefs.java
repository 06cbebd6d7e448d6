/*
 * Static helpers over the private "user_info" SharedPreferences: a relogin flag and first-use
 * flags for music, video and photo, plus one database setup call. Each flag reads as true until it
 * is written, so a fresh install counts as needing relogin and as first use of every media type.
 * Each write uses commit, which blocks until the value is saved.
 */
package unnamed;

import android.content.Context;

public class UserInfoPrefs {
    public static final String TAG = "c2";

    /**
     * Opens the app's database once the storage permissions are granted (the home tab calls it).
     */
    public static void init(Context context) {
        // Passes the application context rather than the caller's, so DatabaseConfig is given no
        // Activity.
        DatabaseManager.init(DatabaseConfig.create(context.getApplicationContext()));
    }

    public static void markNeedRelogin(Context context) {
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("needRelogin", true).commit();
    }

    public static boolean isNeedRelogin(Context context) {
        // Defaults to true, so with no stored value a relogin is required until clearNeedRelogin
        // writes false.
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("needRelogin", true);
    }

    public static boolean isFirstMusicUse(Context context) {
        // The log line is written on every call, before and regardless of the stored value.
        Logger.log(TAG, "是第一次使用音频");
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("isFirstMusic", true);
    }

    public static void markFirstMusicUsed(Context context) {
        // Once written false, isFirstMusicUse stays false; no shown method sets it back to true.
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("isFirstMusic", false).commit();
    }

    public static void clearNeedRelogin(Context context) {
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("needRelogin", false).commit();
    }

    public static void markFirstVideoUsed(Context context) {
        // Once written false, isFirstVideoUse stays false; no shown method sets it back to true.
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("isFirstVideo", false).commit();
    }

    public static boolean isFirstVideoUse(Context context) {
        Logger.log(TAG, "是第一次使用视频");
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("isFirstVideo", true);
    }

    public static void markFirstPhotoUsed(Context context) {
        // Once written false, isFirstPhotoUse stays false; no shown method sets it back to true.
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("isFirstPhoto", false).commit();
    }

    public static boolean isFirstPhotoUse(Context context) {
        Logger.log(TAG, "是第一次使用照片");
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("isFirstPhoto", true);
    }
}
