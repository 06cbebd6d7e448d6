/*
 * Reads the application's shared started-activity counter; zero or less means background, and the
 * context argument is unused.
 */
package unnamed;

import android.content.Context;

import com.cy.privatespace.PrivateSpaceApplication;

public class AppForegroundUtils {

    /**
     * The app is in the background when none of its activities is started, as the application's
     * activity counter tells.
     */
    public static boolean isInBackground(Context context) {
        return PrivateSpaceApplication.activeActivityCount <= 0;
    }
}
