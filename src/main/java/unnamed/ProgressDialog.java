/*
 * A LoadingDialog built from an activity, adding nothing of its own.
 */
package unnamed;

import android.app.Activity;

/**
 * The loading dialog of the ad flow, with its default text.
 */
public class ProgressDialog extends LoadingDialog {

    public ProgressDialog(Activity activity) {
        super(activity);
    }
}
