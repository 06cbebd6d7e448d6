package unnamed;

import android.content.Context;

/**
 * The login screen's name for DialogHelper.
 */
public class UnlockHelper extends DialogHelper {

    public void start(Context context, StatusChecker checker, int msgRes) {
        showDialog(context, checker, msgRes);
    }
}
