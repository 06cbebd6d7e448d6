/*
 * Static helpers read and write the app's settings in one private SharedPreferences file named
 * "config", one key per setting. Every method reopens that file through getPrefs, so callers share
 * state only through it. Most setters write with commit(), which blocks until the write is done,
 * while the storage, pause-time and report flags use apply(), which writes in the background. Some
 * values are stored in structured form: the edit-box app names as a JSON array of key/value
 * objects, and the popup date as a yyMMdd integer. A few keys depend on other stored values, such
 * as the A/B flag, whose key includes the current user code.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class AppPrefs {

    /**
     * setOaid refuses any value in this list, so these placeholder identifiers never overwrite a
     * stored one. Membership is tested with equals on the raw list.
     */
    public static ArrayList invalidIds = new ArrayList(Arrays.asList("0000000000000000", "00000000-0000-0000-0000-000000000000"));

    /**
     * Each call asks the Context for the same named file. With MODE_PRIVATE only this app's uid
     * can read it.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * The version is appended to the key, so a review mark for one version does not carry over;
     * for example "2.1" stores "1" under ReviewState2.1.
     */
    public static void setReviewed(Context context, String appVersion) {
        getPrefs(context).edit().putString("ReviewState" + appVersion, "1").commit();
    }

    public static String getReviewState(Context context, String appVersion) {
        // isReviewed passes the literal "", which this identity check matches, so the installed
        // package's versionName becomes the key suffix. If the lookup fails, the stack trace is
        // printed and the suffix stays as passed.
        if (appVersion == "") {
            try {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Returns "0" when no mark exists for that version.
        return getPrefs(context).getString("ReviewState" + appVersion, "0");
    }

    public static boolean isReviewed(Context context) {
        return getReviewState(context, "").equals("1");
    }

    public static void setOaid(Context context, String oaid) {
        // Empty or listed values are dropped silently, leaving any earlier OAID in place.
        if (!TextUtils.isEmpty(oaid) && !invalidIds.contains(oaid)) {
            getPrefs(context).edit().putString("THEOAID", oaid).commit();
        }
    }

    public static String getOaid(Context mContext) {
        return getPrefs(mContext).getString("THEOAID", "");
    }

    public static void setUserInfo(Context context, String userInfo) {
        // Empty input is ignored, so getUserInfo keeps returning the previous value or "{}".
        if (!TextUtils.isEmpty(userInfo)) {
            getPrefs(context).edit().putString("THEUSERINFO", userInfo).commit();
        }
    }

    public static void setEditBoxAppNames(Context mContext, Map<String, String> dicEditboxAppName) {
        // A null map leaves the stored list unchanged, while an empty map stores an empty array.
        if (dicEditboxAppName != null) {
            // Each map entry becomes one object in a JSON array that getEditBoxAppNames parses
            // back; a map holding a→b gives [{"key":"a","value":"b"}].
            JSONStringer js = new JSONStringer();
            try {
                js.array();
                for (String key : dicEditboxAppName.keySet()) {
                    js.object();
                    js.key("key");
                    js.value(key);
                    js.key("value");
                    js.value(dicEditboxAppName.get(key));
                    js.endObject();
                }
                js.endArray();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This write also runs when building threw, storing whatever text the stringer holds.
            getPrefs(mContext).edit().putString("EDITBOXAPPNAME", js.toString()).commit();
        }
    }

    public static Map<String, String> getEditBoxAppNames(Context mContext) {
        Map<String, String> dicEditboxAppName = new HashMap<>();
        String strEditboxAppNmae = getPrefs(mContext).getString("EDITBOXAPPNAME", "");
        // Missing or empty text gives an empty map.
        if (!TextUtils.isEmpty(strEditboxAppNmae)) {
            try {
                JSONArray appFilters = new JSONArray(strEditboxAppNmae);
                for (int i = 0; i < appFilters.length(); i++) {
                    JSONObject temp = appFilters.getJSONObject(i);
                    // A repeated key keeps the later value.
                    dicEditboxAppName.put(temp.getString("key"), temp.getString("value"));
                }
            } catch (JSONException e) {
                // A parse error ends the loop, so entries read before it stay in the map and the
                // rest are lost.
                e.printStackTrace();
            }
        }
        return dicEditboxAppName;
    }


    public static String getFeedbackContent(Context mContext) {
        return getPrefs(mContext).getString("FeedbackContent", "");
    }

    public static String getUserCode(Context mContext) {
        return getPrefs(mContext).getString("THEUSERCODE", "");
    }

    public static String getUserInfo(Context mContext) {
        // Defaults to "{}" rather than "", and hasUserInfo treats both the same as missing.
        return getPrefs(mContext).getString("THEUSERINFO", "{}");
    }

    public static void setUserCode(Context context, String code) {
        getPrefs(context).edit().putString("THEUSERCODE", code).commit();
    }

    public static void setAbTestUser(Context mContext, int userType) {
        // The key ends with the current user code, so setUserCode must run first. With code "42"
        // and userType 1 it stores true under AbTestUser_42; any other type stores false.
        getPrefs(mContext).edit().putBoolean("AbTestUser_" + getUserCode(mContext), userType == 1).commit();
    }

    public static void setRegisterTime(Context mContext, String registerTime) {
        getPrefs(mContext).edit().putString("REGISTERTIME", registerTime).commit();
    }

    public static String getRegisterTime(Context mContext) {
        return getPrefs(mContext).getString("REGISTERTIME", "");
    }


    public static void setCommentDate(Context mContext, String dateTime) {
        getPrefs(mContext).edit().putString("comment_date", dateTime).commit();
    }

    public static String getCommentDate(Context context) {
        // comment_date, run_date and comment_date_night default to "0" instead of "" when never
        // set.
        return getPrefs(context).getString("comment_date", "0");
    }

    public static void setRunDate(Context mContext, String dateTime) {
        getPrefs(mContext).edit().putString("run_date", dateTime).commit();
    }

    public static String getRunDate(Context context) {
        return getPrefs(context).getString("run_date", "0");
    }

    public static void setHasComment(Context mContext, boolean hasComment) {
        getPrefs(mContext).edit().putBoolean("hasComment", hasComment).commit();
    }

    public static boolean hasComment(Context context) {
        return getPrefs(context).getBoolean("hasComment", false);
    }

    public static void setRunNumNight(Context mContext, int runcount) {
        getPrefs(mContext).edit().putInt("runNum_night", runcount).commit();
    }

    public static int getRunNumNight(Context context) {
        return getPrefs(context).getInt("runNum_night", 0);
    }

    public static void setCommentDateNight(Context mContext, String dateTime) {
        getPrefs(mContext).edit().putString("comment_date_night", dateTime).commit();
    }

    public static String getCommentDateNight(Context context) {
        return getPrefs(context).getString("comment_date_night", "0");
    }

    public static void appendFeedbackContent(Context mContext, String feedbackContent) {
        // New text goes in front of what is stored: existing "b" plus new "a" gives "ab".
        getPrefs(mContext).edit().putString("FeedbackContent", feedbackContent + getFeedbackContent(mContext)).commit();
    }

    public static void incrementDialogTimesNight(Context mContext) {
        // Read-then-write through getDialogTimesNight; the counter starts from 0 when absent.
        getPrefs(mContext).edit().putInt("dialog_times_night", getDialogTimesNight(mContext) + 1).commit();
    }

    public static int getDialogTimesNight(Context context) {
        return getPrefs(context).getInt("dialog_times_night", 0);
    }

    public static Boolean isMemberLoginLocalRecord(Context mContext) {
        // Defaults to true, unlike the other flags here, which default to false.
        return getPrefs(mContext).getBoolean("MEMBERLOGINLOCALRECORD", true);
    }

    public static void setMemberLoginLocalRecord(Context mContext, boolean record) {
        getPrefs(mContext).edit().putBoolean("MEMBERLOGINLOCALRECORD", record).commit();
    }

    public static String getEditBoxAppName(Context mContext) {
        // Returns the raw stored text under the same key that setEditBoxAppNames fills with a JSON
        // array.
        return getPrefs(mContext).getString("EDITBOXAPPNAME", "");
    }

    public static void appendEditBoxAppName(Context mContext, String editBoxAppName) {
        // Concatenates the text onto the stored value under the key that setEditBoxAppNames and
        // getEditBoxAppNames treat as a JSON array.
        getPrefs(mContext).edit().putString("EDITBOXAPPNAME", getEditBoxAppName(mContext) + editBoxAppName).commit();
    }

    public static void setFunctionCommentShow(Context mContext, boolean show) {
        getPrefs(mContext).edit().putBoolean("FUNCTIONCOMMENSHOW", show).commit();
    }

    public static Boolean isFunctionCommentShow(Context mContext) {
        return getPrefs(mContext).getBoolean("FUNCTIONCOMMENSHOW", false);
    }

    public static void setReplaceAppIcon(Context mContext, Boolean replaced) {
        getPrefs(mContext).edit().putBoolean("IsReplaceAppicon", replaced).commit();
    }

    public static Boolean isReplaceAppIcon(Context mContext) {
        return getPrefs(mContext).getBoolean("IsReplaceAppicon", false);
    }

    public static String getLanguage(Context mContext) {
        // Reads the key "zh" and also falls back to "zh" when it is absent.
        return getPrefs(mContext).getString("zh", "zh");
    }

    public static void setCompatibleAppHide(Context mContext, boolean hide) {
        getPrefs(mContext).edit().putBoolean("COMPATIBLEAPPHIDE", hide).commit();
    }

    public static Boolean isCompatibleAppHide(Context mContext) {
        return getPrefs(mContext).getBoolean("COMPATIBLEAPPHIDE", false);
    }

    public static void setNameFeedback(Context mContext, boolean isnamefeedback) {
        getPrefs(mContext).edit().putBoolean("name_feedback", isnamefeedback).commit();
    }

    public static void setStorageState(Context mContext, boolean isPrivate) {
        // Stored under ISSTORGE_STATE, the same key isStorageGranted reads.
        getPrefs(mContext).edit().putBoolean("ISSTORGE_STATE", isPrivate).apply();
    }

    public static boolean isStorageGranted(Context context) {
        return getPrefs(context).getBoolean("ISSTORGE_STATE", false);
    }

    public static void setNamePauseTime(Context mContext) {
        // Records the current wall-clock time in milliseconds; getNamePauseTime returns 0 until
        // this has run.
        getPrefs(mContext).edit().putLong("name_pausetime", System.currentTimeMillis()).apply();
    }

    public static long getNamePauseTime(Context context) {
        return getPrefs(context).getLong("name_pausetime", 0);
    }

    public static void setPopupSignEmailTime(Context mContext) {
        // Stores tomorrow's date, found by adding one day on the local calendar. The date is
        // written as yyMMdd digits parsed into an int, so dates within one century compare in
        // order as numbers.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, 1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        int myDate = Integer.parseInt(sdf.format(new Date(cal.getTimeInMillis())));
        getPrefs(mContext).edit().putInt("POPIUPSIGNEMAILTIME", myDate).commit();
    }

    public static int getPopupSignEmailDate(Context mContext) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        int myDate = Integer.parseInt(sdf.format(new Date(System.currentTimeMillis())));
        // When nothing is stored, the default is today's yyMMdd value, so an unset entry reads as
        // today rather than 0.
        return getPrefs(mContext).getInt("POPIUPSIGNEMAILTIME", myDate);
    }

    public static void setPrivateStartCounts(Context mContext, boolean statecount) {
        getPrefs(mContext).edit().putBoolean("PRIVATE_STARTCOUNTS", statecount).commit();
    }

    public static boolean isPrivateStartCounts(Context mContext) {
        return getPrefs(mContext).getBoolean("PRIVATE_STARTCOUNTS", false);
    }

    public static void setVersionCodeApp(Context mContext, int versioncodeapp) {
        getPrefs(mContext).edit().putInt("VersionCode_app", versioncodeapp).commit();
    }

    public static int getAppVersionCode(Context context) {
        return getPrefs(context).getInt("VersionCode_app", 0);
    }

    public static void setVersionType(Context mContext, String versionType) {
        getPrefs(mContext).edit().putString("VERSIONTYPE", versionType).commit();
    }

    public static void incrementClickWatchAdCount(Context mContext) {
        // Read-then-write through getClickWatchAdCount, starting from 0 when absent.
        getPrefs(mContext).edit().putInt("clickWatchAdCount", getClickWatchAdCount(mContext) + 1).commit();
    }

    public static int getClickWatchAdCount(Context context) {
        return getPrefs(context).getInt("clickWatchAdCount", 0);
    }

    public static void setCurrentAppIconItemId(Context mContext, int id) {
        getPrefs(mContext).edit().putInt("current_app_icon_item_id", id).commit();
    }

    public static int getCurrentAppIconItemId(Context mContext) {
        return getPrefs(mContext).getInt("current_app_icon_item_id", 0);
    }

    public static void setMemberDiscountTime(Context mContext, long time) {
        getPrefs(mContext).edit().putLong("MEMBERDISCOUNTSTIME", time).commit();
    }

    public static long getMemberDiscountTime(Context mContext) {
        return getPrefs(mContext).getLong("MEMBERDISCOUNTSTIME", 0L);
    }

    /**
     * The five report flags that follow each default to false and are written with apply().
     */
    public static boolean isOppoActiveReport(Context mContext) {
        return getPrefs(mContext).getBoolean("OPPOACTIVEREPORT", false);
    }

    public static void setOppoActiveReport(Context mContext, boolean isOppoActiveReport) {
        getPrefs(mContext).edit().putBoolean("OPPOACTIVEREPORT", isOppoActiveReport).apply();
    }

    public static boolean isOppoInstallReport(Context mContext) {
        return getPrefs(mContext).getBoolean("OPPOINSTALLREPORT", false);
    }

    public static void setOppoInstallReport(Context mContext, boolean oppoInstallReport) {
        getPrefs(mContext).edit().putBoolean("OPPOINSTALLREPORT", oppoInstallReport).apply();
    }

    public static boolean isOppoNextDayRetainReport(Context mContext) {
        return getPrefs(mContext).getBoolean("OPPONEXTDAYRETAINREPORT", false);
    }

    public static void setOppoNextDayRetainReport(Context mContext, boolean oppoNextDayRetainReport) {
        getPrefs(mContext).edit().putBoolean("OPPONEXTDAYRETAINREPORT", oppoNextDayRetainReport).apply();
    }

    public static boolean isOppoPayMoneyReport(Context mContext) {
        return getPrefs(mContext).getBoolean("OPPOPAYMONEYREPORT", false);
    }

    public static void setOppoPayMoneyReport(Context mContext, boolean oppoPayMoneyReport) {
        getPrefs(mContext).edit().putBoolean("OPPOPAYMONEYREPORT", oppoPayMoneyReport).apply();
    }

    public static boolean isOppoRegisterReport(Context mContext) {
        return getPrefs(mContext).getBoolean("OPPOREGISTERREPORT", false);
    }

    public static void setOppoRegisterReport(Context mContext, boolean oppoRegisterReport) {
        getPrefs(mContext).edit().putBoolean("OPPOREGISTERREPORT", oppoRegisterReport).apply();
    }

    public static void setShowAppLock(Context mContext, boolean state) {
        getPrefs(mContext).edit().putBoolean("SHOW_APPLOCK", state).commit();
    }

    public static void setCommentSwitch(Context mContext, int value) {
        getPrefs(mContext).edit().putInt("commentSwitch", value).commit();
    }

    public static int getCommentSwitch(Context mContext) {
        return getPrefs(mContext).getInt("commentSwitch", 0);
    }

    public static int getCommentType(Context mContext) {
        return getPrefs(mContext).getInt("commentType", 0);
    }

    public static boolean isUseWeChatKf(Context mContext) {
        return getPrefs(mContext).getBoolean("useWeChatKf", false);
    }

    /**
     * Box mode (apps run inside the space) is the version type "1" that the server sends as
     * "useversion".
     */
    public static boolean isBoxMode(Context mContext) {
        // Any value other than exactly "1", including a missing key, means not box mode.
        return "1".equals(getPrefs(mContext).getString("VERSIONTYPE", ""));
    }

    public static void setInstallDay(Context mContext, String day) {
        getPrefs(mContext).edit().putString("install_day", day).commit();
    }

    public static String getInstallDay(Context mContext) {
        return getPrefs(mContext).getString("install_day", "");
    }

    public static boolean hasUserInfo(Context mContext) {
        String userInfo = getUserInfo(mContext);
        // Both an empty string and the "{}" default count as no info.
        return !TextUtils.isEmpty(userInfo) && !"{}".equals(userInfo);
    }

    /**
     * The stored user info is outdated once the membership it holds has expired.
     */
    public static boolean isUserInfoOutdated(Context mContext) {
        // An expiry exactly equal to the current time still counts as current.
        return new VipStore(mContext).getExpireTime() < System.currentTimeMillis();
    }

    public static void setFeedbackState(Context mContext, boolean state) {
        getPrefs(mContext).edit().putBoolean("FeedbackState", state).commit();
    }

    public static void setFeedbackContent(Context mContext, String feedbackContent) {
        getPrefs(mContext).edit().putString("FeedbackContent", feedbackContent).commit();
    }

    public static void setPermissionDenied(Context mContext, boolean denied) {
        getPrefs(mContext).edit().putBoolean("PERMISSION_DENIED", denied).commit();
    }

    public static void removeName(Context mContext, String name) {
        // Round-trips through the parsed map and rewrites the whole array. Because the map is a
        // HashMap, entry order in the rewritten array can change.
        Map<String, String> names = getEditBoxAppNames(mContext);
        names.remove(name);
        setEditBoxAppNames(mContext, names);
    }
}
