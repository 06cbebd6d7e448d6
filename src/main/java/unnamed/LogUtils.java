/*
 * Writes the file logger's own error messages to the Android log under the tag "LogUtils", through
 * one shared instance.
 */
package unnamed;

import android.util.Log;

/**
 * Reports the file log's own problems to the Android log.
 */
public class LogUtils {
    public static final LogUtils instance = new LogUtils();

    public void error(String msg) {
        Log.e("LogUtils", msg);
    }
}
