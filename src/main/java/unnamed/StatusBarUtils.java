/*
 * Changes the status bar's colour and icon shade on an activity's window, and reads the bar height
 * from platform resources through the application context.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

import com.cy.privatespace.PrivateSpaceApplication;

public class StatusBarUtils {

    /**
     * Dark status bar icons (for a light bar) when dark is true, light icons otherwise; the other
     * system UI flags are kept.
     */
    public static void setDarkMode(Activity activity, boolean dark) {
        // The light status bar flag exists from API 23 on, so older devices keep their icons
        // unchanged.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only that one bit is set or cleared, leaving the other visibility flags as they were.
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static int getStatusBarColor(Activity activity) {
        return activity.getWindow().getStatusBarColor();
    }

    public static void setStatusBarColor(Activity activity, int color, boolean darkIcons) {
        activity.getWindow().setStatusBarColor(color);
        // The colour is set first, then the icon shade to match it.
        setDarkMode(activity, darkIcons);
    }

    /**
     * @return 获取StatusBar高度
     */
    public static int getStatusBarHeight() {
        // If the identifier is absent, getIdentifier returns 0. getDimensionPixelSize then throws
        // Resources.NotFoundException.
        Resources resources = PrivateSpaceApplication.appContext.getResources();
        int resourceId = resources.getIdentifier("status_bar_height","dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
