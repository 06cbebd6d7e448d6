/*
 * Turns the image library's internal logging on or off for the whole process.
 */
package unnamed;

import com.nostra13.universalimageloader.utils.L;

/**
 * Switch of Universal Image Loader's own log.
 */
public class ImageLoaderLogger {

    public static void setLoggingEnabled(boolean enabled) {
        L.writeLogs(enabled);
    }
}
