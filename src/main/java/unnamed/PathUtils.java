/*
 * Resolves a path relative to the shared storage root into an absolute one; for example,
 * "Music/a.mp3" becomes that file under the root. The class can't be instantiated.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

public final class PathUtils {
    private PathUtils() {
    }

    /** The absolute path of a path relative to the shared storage root. */
    public static String getPath(String relative) {
        return new File(Environment.getExternalStorageDirectory(), relative).getAbsolutePath();
    }
}
