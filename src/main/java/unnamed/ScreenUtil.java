/*
 * Computes the pixel height left below the status bar from the activity's display metrics.
 */
package unnamed;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen measures for full-screen pages.
 */
public class ScreenUtil {

    /** Height left for content: the screen height less the status bar. */
    public static int getContentHeight(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Without the platform status_bar_height resource the id is 0, and the full screen height
        // is returned.
        int statusBar = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        return metrics.heightPixels - statusBar;
    }
}
