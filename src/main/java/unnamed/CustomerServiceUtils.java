/*
 * Static helpers. The agreement dialog's links and openAgreement all open one of two fixed web
 * pages, chosen by type. The dialog's two buttons report the user's choice through the callback
 * after closing the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cy.privatespace.R;

/**
 * Opens the privacy policy (1) and the user agreement (2), the customer service screen, and the
 * first-run agreement dialog.
 */
public class CustomerServiceUtils {

    public static final String PRIVACY_POLICY_URL = "https://static.vendor.example/privatespace/privacy_policy.html";
    public static final String USER_AGREEMENT_URL = "https://static.vendor.example/privatespace/user_agreement.html";

    public interface AgreementCallback {
        void onAgree();

        void onDisagree();
    }

    /**
     * Non-cancelable: only the two buttons close it. The two links open the documents.
     */
    public static void showAgreementDialog(final Activity activity, final AgreementCallback callback) {
        final Dialog dialog = new Dialog(activity, R.style.BaseDialogStyle);
        dialog.setContentView(R.layout.dialog_agreement);
        // Back and taps outside the dialog do nothing, so the user has to pick one of the two
        // buttons.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.tv_user_agreement).setOnClickListener(v -> openAgreement(activity, 2));
        dialog.findViewById(R.id.tv_privacy_policy).setOnClickListener(v -> openAgreement(activity, 1));
        // One listener serves both buttons. It dismisses first, then reports tv_confirm as agree
        // and anything else as disagree.
        View.OnClickListener buttons = v -> {
            dialog.dismiss();
            if (v.getId() == R.id.tv_confirm) {
                callback.onAgree();
            } else {
                callback.onDisagree();
            }
        };
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(buttons);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(buttons);
        dialog.show();
    }

    /**
     * Does the same as openAgreement, for callers that hold an Activity.
     */
    public static void showAgreement(Activity activity, int type) {
        openAgreement(activity, type);
    }

    /**
     * type 1 opens the privacy policy, any other value the user agreement, in the browser.
     */
    public static void openAgreement(Context context, int type) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(type == 1 ? PRIVACY_POLICY_URL : USER_AGREEMENT_URL));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws. An Activity keeps the page in its own
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openCustomerService(Context context) {
        Intent intent = new Intent();
        // An explicit intent by class name within this app's package, so only that screen receives
        // it.
        intent.setClassName(context, "com.cy.privatespace.CustomerServiceActivity");
        context.startActivity(intent);
    }
}
