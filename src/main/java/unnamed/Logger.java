/*
 * Forwards the app's log calls to the Android log. log, d and debug write at debug level, i and
 * info write at info level, and verbose writes at verbose level.
 */
package unnamed;

import android.util.Log;

/**
 * The app's log. Callers use several names for the same step; each writes one line to the
 * Android log under the caller's tag.
 */
public class Logger {

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so Log always gets a message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
