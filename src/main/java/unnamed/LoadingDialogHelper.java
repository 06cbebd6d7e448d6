/*
 * Keeps the loading dialog whose show ran last and closes it on request.
 */
package unnamed;

/**
 * Closes the loading dialog shown last, if it is still up.
 */
public class LoadingDialogHelper {

    static LoadingDialog current;

    public static void dismiss() {
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
        // The field is cleared even when the dialog was already closed, so a second call does
        // nothing.
        current = null;
    }
}
