/*
 * Shows a dialog with no title, built from the uninstall layout. Cancel only closes it; confirm
 * closes it and then runs the listener set most recently, if there is one.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.cy.privatespace.R;

/**
 * Asks before an app is removed from the box. Confirm closes the dialog and calls the listener.
 */
public class UninstallDialog extends Dialog {
    private OnConfirmListener listener;

    public UninstallDialog(Activity activity) {
        super(activity);
        // Must come before setContentView, because Android throws when a window feature is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_uninstall_app);
        findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
        findViewById(R.id.tv_confirm).setOnClickListener(this::onConfirmClick);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        dismiss();
        // With no listener set, confirm just closes the dialog, the same as cancel.
        if (listener != null) listener.onConfirm();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
