/*
 * Reads and writes string values in the private "config" shared preferences file: a review state
 * kept per app version, and stored device identifier strings. Every setter uses commit, so the
 * value has been written when the call returns.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ConfigPrefs {

    public static SharedPreferences getPrefs(Context context){
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * 获取应用评审状态
     * @param version 应用版本
     * @return "0":未审核。"1": 审核通过
     */
    public static String getReviewState(Context context, String version){

        // An empty version is replaced by the installed package's versionName. If that lookup
        // fails, the version stays empty and the key becomes plain "ReviewState".
        if ("".equals(version)) {
            try {
                PackageInfo pInfo =context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            version = pInfo.versionName;
            }catch (
                    PackageManager.NameNotFoundException e
            ){
                e.printStackTrace();
            }
        }

        // The key joins the prefix and the version, so version "2.1" reads "ReviewState2.1". An
        // absent key reads as "0".
        return ConfigPrefs.getPrefs(context).getString("ReviewState"+version, "0");

    }
    /**
     * 判断评审状态是否通过
     * @return true:审核通过
     */
    public static boolean isReviewed(Context context){
        // Checks the state stored for the currently installed version, since an empty version
        // triggers the package lookup.
        return getReviewState(context, "").equals("1");
    }


    /**
     * 获取存储的手机的Android
     * @return null:未存储
     */
    public static String getLocalAndroid(Context context){

        return ConfigPrefs.getPrefs(context).getString("LOCALANDROID", null);
    }

    /**
     * 获取存储的手机的IMEI
     * @return null:未存储
     */
    public static String getLocalImei(Context context){

        return ConfigPrefs.getPrefs(context).getString("LOCALIMEI", null);
    }

    /**
     * 获取存储的手机的MAC地址
     * @return null:未存储
     */
    public static String getLocalMacAddress(Context context){
        return ConfigPrefs.getPrefs(context).getString("LOCALMACADRESS", null);
    }

    /**
     * 设置存储的手机的Android
     * @param value 要存储的值
     */
    public static void setLocalAndroid(Context context, String value){

        // commit writes synchronously on the calling thread, and its boolean result is ignored
        // here.
        ConfigPrefs.getPrefs(context).edit().putString("LOCALANDROID", value).commit();
    }
    /**
     * 设置存储的手机的IMEI
     * @param value 要存储的值
     */
    public static void setLocalImei(Context context, String value){
        ConfigPrefs.getPrefs(context).edit().putString("LOCALIMEI", value).commit();

    }
    /**
     * 设置存储的手机的MAC地址
     * @param value 要存储的值
     */
    public static void setLocalMacAddress(Context context, String value){
        ConfigPrefs.getPrefs(context).edit().putString("LOCALMACADRESS", value).commit();

    }
}
