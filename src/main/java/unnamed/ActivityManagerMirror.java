/*
 * Hands out one shared instance whose getDefault returns the system activity manager service
 * object from ActivityManager.getService().
 */
package unnamed;

import android.app.ActivityManager;

/** The system's activity manager service as this process sees it. */
public final class ActivityManagerMirror {
    private static final ActivityManagerMirror INSTANCE = new ActivityManagerMirror();

    public static ActivityManagerMirror get() {
        return INSTANCE;
    }

    public Object getDefault() {
        return ActivityManager.getService();
    }
}
