/*
 * Keeps one manager service binder, created at class initialization; never instantiated.
 */
package unnamed;

import android.os.IBinder;

/** The one Xposed manager service of the engine. */
public final class XposedManagerHolder {
    public static final IBinder binder = new XposedManagerServiceImpl();

    private XposedManagerHolder() {
    }
}
