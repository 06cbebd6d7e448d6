/*
 * Keeps launch counters and a market-comment state in the private config SharedPreferences file,
 * reached through a lazily built shared instance. Every setter edits one key and commits
 * synchronously, and each increment reads the current value and writes it plus one.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.cy.privatespace.PrivateSpaceApplication;

/**
 * 运行次数等配置的存储
 */
public class RunStatsStore {

    public SharedPreferences preferences;

    public RunStatsStore() {
        if (preferences == null) {
            // This uses the application context held by PrivateSpaceApplication, which must be set
            // before the first getInstance call, or this line throws.
            preferences = PrivateSpaceApplication.appContext.getSharedPreferences("config",
                    Context.MODE_PRIVATE);
        }
    }

    public static RunStatsStore getInstance() {
        if (instance == null) {
            instance = new RunStatsStore();
        }
        return instance;
    }

    public static RunStatsStore instance;

    /**
     * 重置新的运行编号
     */
    public void resetNewRunNumber() {
        Editor edit = preferences.edit();
        // The counter resets to 1, not 0, while getNewRunNumber reads 0 when the key was never
        // written.
        edit.putLong("app_new_run_number_key", 1);
        edit.commit();
    }

    /**
     * app的运行次数加一
     */
    public void incrementRunNumber() {
        Editor edit = preferences.edit();
        // Read-then-write: a stored 4 becomes 5, and a missing key reads 0 and becomes 1.
        long runNumber = getRunNumber();
        edit.putLong("app_run_number_key", runNumber + 1);
        edit.commit();
    }

    public void incrementDefNumber() {
        Editor edit = preferences.edit();
        long runNumber = getDefNumber();
        edit.putLong("app_def_number_key", runNumber + 1);
        edit.commit();
    }


    public void setMarketCommentState(int type) {
        Editor edit = preferences.edit();
        edit.putInt("marketcomment_state", type);
        edit.commit();
    }


    public void incrementNewRunNumber() {
        Editor edit = preferences.edit();
        long runNumber = getNewRunNumber();
        edit.putLong("app_new_run_number_key", runNumber + 1);
        edit.commit();
    }


    public long getRunNumber() {
        return preferences.getLong("app_run_number_key", 0);
    }

    public long getDefNumber() {
        return preferences.getLong("app_def_number_key", 0);
    }

    public int getMarketCommentState() {
        // Returns 0 when no state was ever saved.
        return preferences.getInt("marketcomment_state", 0);
    }

    public long getNewRunNumber() {
        return preferences.getLong("app_new_run_number_key", 0);
    }


}
