package unnamed;

import android.content.res.Resources;

import com.cy.privatespace.PrivateSpaceApplication;

public class StatusBarUtils2 {

    /**
     * @return 获取StatusBar高度
     */
    public static int getStatusBarHeight() {
        // If the identifier is absent, getIdentifier returns 0. getDimensionPixelSize then throws
        // Resources.NotFoundException.
        Resources resources = PrivateSpaceApplication.appContext.getResources();
        int resourceId = resources.getIdentifier("status_bar_height","dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }


}
