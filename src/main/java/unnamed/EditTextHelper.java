/*
 * Sets the window's soft-input mode to always hidden, then closes any keyboard already shown for
 * the field's window.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Keeps the system keyboard away from a field that the app's own keypad fills.
 */
public class EditTextHelper {

    public static void attach(EditText editText, Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The mode only affects later focus changes; this call closes a keyboard that is open now.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
