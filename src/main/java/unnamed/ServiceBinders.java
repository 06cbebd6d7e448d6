/*
 * Builds a name-to-IBinder table once, when the class loads. First use of this class runs nine
 * Companion.get() calls in the listed order and reads XposedManagerHolder.binder.
 */
package unnamed;

import android.os.IBinder;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public final class ServiceBinders {

    @NotNull
    public static final ServiceBinders INSTANCE = new ServiceBinders();

    /**
     * Keys are the plain strings below, and a name not listed looks up as null.
     */
    @NotNull
    public static final HashMap<String, IBinder> binders = new HashMap<>();

    static {
        binders.put("activity_manager", FActivityManagerService.Companion.get().asBinder());
        binders.put("package_manager", FPackageManagerService.Companion.get().asBinder());
        binders.put("user_manager", FUserManagerService.Companion.get().asBinder());
        // This entry reads an existing binder field instead of calling asBinder on a service.
        binders.put("xposed_manager", XposedManagerHolder.binder);
        binders.put("location_manager", FLocationManagerService.Companion.get().asBinder());
        binders.put("device_manager", FDeviceManagerService.Companion.get().asBinder());
        binders.put("data_manager", FDataManagerService.Companion.get().asBinder());
        binders.put("process_manager", FProcessManagerService.Companion.get().asBinder());
        binders.put("permission_manager", FPermissionManagerService.Companion.get().asBinder());
        binders.put("system_monitor_manager", FSystemMonitorService.Companion.get().asBinder());
    }

}
