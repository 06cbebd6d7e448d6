/*
 * Process-wide static holders for screen measurements and constants.
 */
package unnamed;

import android.os.Build;

/**
 * Screen facts shared by the screens: the size PhotoWallAcitvity measures, the SDK level, and the
 * analytics event of the add-video button.
 */
public class ScreenSize {

    /**
     * Zero until some code assigns it; nothing in this class measures the screen.
     */
    public static int width;

    public static int height;

    public static final int sdkInt = Build.VERSION.SDK_INT;

    public static final String addVideoEvent = "addvideo";
}
