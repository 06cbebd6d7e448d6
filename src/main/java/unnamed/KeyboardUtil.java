/*
 * Opens the soft keyboard on a text field.
 */
package unnamed;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.EditText;

public class KeyboardUtil {

    /**
     * Focuses the field and has the window open the soft keyboard with it.
     */
    public static void showKeyboard(Activity activity, EditText editText) {
        // The window's input mode is set to always visible before the field takes focus, so the
        // keyboard opens with it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        editText.requestFocus();
    }
}
