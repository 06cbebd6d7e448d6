/*
 * Each call shows its own non-cancellable dialog and starts a new thread. The result comes back
 * through a Handler on the main looper, which runs the dismiss and the callback.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a StatusChecker's isEnabled() off the UI thread behind a progress dialog, then calls
 * isReady() when it returned true or isActive() when it returned false, on the UI thread.
 */
public class DialogHelper {

    public void showDialog(Context context, final StatusChecker checker, int msgRes) {
        final android.app.ProgressDialog dialog = new android.app.ProgressDialog(context);
        dialog.setMessage(context.getString(msgRes));
        // The user cannot dismiss it. It closes only when isEnabled returns, and it stays up if
        // isEnabled throws.
        dialog.setCancelable(false);
        dialog.show();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final boolean enabled = checker.isEnabled();
            handler.post(() -> {
                dialog.dismiss();
                if (enabled) {
                    checker.isReady();
                } else {
                    checker.isActive();
                }
            });
        }).start();
    }
}
