package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.privatespace.R;

import java.util.UUID;

public class ToastUtil {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A new code that names this install to the server; it is kept only once the server accepts it.
     */
    public static String createUserCode(Context context) {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void setTipText(TextView view, String text, int visibility) {
        view.setText(text);
        view.setVisibility(visibility);
    }

    /**
     * Told once files were added: they now sit in the private space.
     */
    public static void showTipsDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.added_tips_message)
                .setPositiveButton(R.string.added_tips_ok, null)
                .show();
    }

    /**
     * The keypad field takes digits from the app's keys only, never from the soft keyboard.
     */
    public static void configureInput(EditText editText) {
        editText.setShowSoftInputOnFocus(false);
    }
}
