/*
 * Reads and writes single string and boolean values in the shared preferences AppPrefs returns;
 * each write is committed before the method returns, and each read falls back to the given default
 * when the key is absent.
 */
package unnamed;

import android.content.Context;

/**
 * Plain values (the password-recovery questions and answers, the "forget" mark, the daily report
 * marks) in the app's "config" preferences.
 */
public class PrefsUtils {

    public static void putString(Context context, String key, String value) {
        // commit blocks until the value is written, and its success flag is dropped here.
        AppPrefs.getPrefs(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return AppPrefs.getPrefs(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        AppPrefs.getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return AppPrefs.getPrefs(context).getBoolean(key, defValue);
    }
}
