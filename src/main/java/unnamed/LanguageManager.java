/*
 * Builds the rows of the language picker and switches the app's resources to a chosen language.
 * The constructor makes one row per display name and marks the row whose code matches the stored
 * choice. setLanguage marks the same row objects again and applies the locale. saveLanguage writes
 * the last code passed in. Rows, CODES and NAMES line up by index.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app languages for the language screen. The choice is stored under the key that
 * AppPrefs.getLanguage reads.
 */
public class LanguageManager {

    /**
     * These lists run in parallel: the name at index i belongs to the code at index i, and
     * markChosen reads rows by that same index, so both lists must keep equal length and order.
     */
    private static final List<String> CODES = Arrays.asList("zh", "en");
    private static final List<String> NAMES = Arrays.asList("简体中文", "English");

    private final Context context;
    private final List<Map<String, String>> rows = new ArrayList<>();
    private String language;

    public LanguageManager(Context context) {
        this.context = context;
        for (String name : NAMES) {
            Map<String, String> row = new HashMap<>();
            row.put("language", name);
            rows.add(row);
        }
        markChosen(AppPrefs.getLanguage(context));
    }

    /**
     * One row per language: "language" is its name, "ischoose" is "1" for the current one. The
     * rows follow setLanguage, so an adapter over them only needs notifying.
     */
    public List<Map<String, String>> getLanguageList() {
        return rows;
    }

    /**
     * Rows are updated in place and never replaced, so a list already handed out by
     * getLanguageList sees the change. For example, "en" sets row 0 to "0" and row 1 to "1". A
     * code not in CODES, null included, leaves every row at "0".
     */
    private void markChosen(String code) {
        language = code;
        for (int i = 0; i < CODES.size(); i++) {
            rows.get(i).put("ischoose", CODES.get(i).equals(code) ? "1" : "0");
        }
    }

    public List<String> getLanguageCodes() {
        return CODES;
    }

    /**
     * Switches the app's resources to the language.
     */
    public void setLanguage(String code) {
        // The code is marked before the locale is applied, and saveLanguage later writes this same
        // code.
        markChosen(code);
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        // new Locale takes the bare language code, so "zh" gives a locale with no country part.
        configuration.setLocale(new Locale(code));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public void saveLanguage() {
        AppPrefs.getPrefs(context).edit().putString("zh", language).commit();
    }
}
