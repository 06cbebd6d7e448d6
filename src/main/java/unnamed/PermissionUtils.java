/*
 * Gathers the app's password, lock and permission checks. A password is hashed with md5 and
 * written to the user row through PasswordDao. Every lock query comes down to whether UserInfoDao
 * finds login info, and isSignDisabled is its inverse. The try counters and times, the old
 * password and the skip flag are preference values, and every setter here commits before it
 * returns.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;

import com.cy.privatespace.PrivateSpaceApplication;

import org.json.JSONObject;

import java.security.MessageDigest;

/**
 * The password store and the lock state. The password lives hashed (encrypt, the same as md5) in
 * the user row of the database, so every lock screen compares encrypt(input) with that row. The
 * recovery try counters, the password of the old preferences store and the skip-login choice live
 * in the "user_info" preferences.
 */
public class PermissionUtils {
    public static final String PREFS = "user_info";

    public static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE limits the file to this app, and every preference helper below goes through
        // this one file.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 text; null for null.
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so each byte prints as exactly two
                // hex digits and the result is always 32 characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Checked exceptions from the digest or the encoding are rethrown unchecked, so
            // callers need no try.
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(String text) {
        return md5(text);
    }

    public static void savePassword(String password) {
        // Only the hash reaches the database, and an existing row 1 is overwritten, so
        // updatePassword does exactly what this does.
        new PasswordDao(DatabaseManager.getInstance().getDatabase()).importPassword(encrypt(password));
    }

    public static void updatePassword(String password) {
        savePassword(password);
    }

    public static boolean hasPassword() {
        // Each lock-state method below returns this same answer.
        return new UserInfoDao(DatabaseManager.getInstance().getDatabase()).hasLoginInfo();
    }

    /**
     * The lock is on once a password is stored: the calculator must be passed before the app opens.
     */
    public static boolean needInputCode() {
        return hasPassword();
    }

    public static boolean isLockEnabled() {
        return hasPassword();
    }

    public static boolean isPasswordVerified() {
        return hasPassword();
    }

    public static boolean isLogin() {
        return hasPassword();
    }

    public static boolean isEmailBound() {
        String email = new UserDao(DatabaseManager.getInstance().getDatabase()).getEmail();
        // A null or empty address counts as not bound.
        return email != null && !email.equals("");
    }

    /**
     * An e-mail is bound to the user row, so it cannot be signed before a password exists.
     */
    public static boolean isSignDisabled() {
        return !hasPassword();
    }

    /**
     * The server answers JSON whose "code" is 1 on success.
     */
    public static boolean isSuccess(String response) {
        try {
            // A missing code reads as 0 and a reply that is not JSON gives false, so only an
            // explicit 1 counts as success.
            return new JSONObject(response).optInt("code", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getOldPassword(Context context) {
        // Returns null when the preferences hold no password; clearOldPassword removes the entry.
        return prefs(context).getString("password", null);
    }

    public static void clearOldPassword(Context context) {
        prefs(context).edit().remove("password").commit();
    }

    public static boolean isLoginSkipped(Context context) {
        return prefs(context).getBoolean("skipLogin", false);
    }

    public static boolean hasAccount(Context context) {
        // An account is assumed once login was skipped, so one flag answers both questions.
        return isLoginSkipped(context);
    }

    public static long getLastAttemptTime(Context context) {
        // Returns 0 until a time has been recorded.
        return prefs(context).getLong("attemptTime", 0);
    }

    public static void setLastAttemptTime(Context context, long time) {
        prefs(context).edit().putLong("attemptTime", time).commit();
    }

    public static int getAttemptCount(Context context) {
        return prefs(context).getInt("attemptCount", 0);
    }

    public static void setAttemptCount(Context context, int count) {
        prefs(context).edit().putInt("attemptCount", count).commit();
    }

    public static long getLastErrorTime(Context context) {
        // The error getters and setters share the attempt keys, so setting the error count also
        // changes what getAttemptCount returns.
        return getLastAttemptTime(context);
    }

    public static void setLastErrorTime(Context context, long time) {
        setLastAttemptTime(context, time);
    }

    public static int getErrorCount(Context context) {
        return getAttemptCount(context);
    }

    public static void setErrorCount(Context context, int count) {
        setAttemptCount(context, count);
    }

    /**
     * Moving files in and out of shared storage needs all-files access from Android 11 on, the
     * write permission before.
     */
    public static boolean hasStoragePermission() {
        // From Android 11 (API 30) on, all-files access is checked; before that, the write
        // permission is checked against the application context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return PrivateSpaceApplication.appContext.checkCallingOrSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission() {
        return hasStoragePermission();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The decor view's token is used, so the keyboard closes even when no single field
            // holds focus.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
