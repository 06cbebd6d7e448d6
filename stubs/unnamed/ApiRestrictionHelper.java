// Stand-in for the virtual-app engine's hidden-API unlock, which is not rebuilt: it exempts every
// hidden API for this process where the runtime allows it.
package unnamed;

import android.content.Context;

public final class ApiRestrictionHelper {
    private ApiRestrictionHelper() {
    }

    /** False where the runtime has no such exemption (as on the JVM). */
    public static boolean bypass(Context context) {
        try {
            Class<?> runtime = Class.forName("dalvik.system.VMRuntime");
            Object vm = runtime.getMethod("getRuntime").invoke(null);
            runtime.getMethod("setHiddenApiExemptions", String[].class).invoke(vm, (Object) new String[]{"L"});
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
