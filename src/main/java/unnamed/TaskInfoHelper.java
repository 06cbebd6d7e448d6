/*
 * Overwrites, in place, the top activity recorded in a running-task info object.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;

public final class TaskInfoHelper {

    public static void setTopActivity(ActivityManager.RunningTaskInfo info, ComponentName topActivity) {
        info.topActivity = topActivity;
    }
}
