/*
 * Shows a dialog without a title, holding a name field and cancel and confirm buttons; confirm
 * reports the entered name through the listener set by setOnRenameListener.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.cy.privatespace.R;

/**
 * Asks for a new name of a box app. Confirm hands the trimmed name to the listener and closes; an
 * empty name keeps the dialog open.
 */
public class RenameDialog extends Dialog {
    private final EditText nameEdit;
    private OnRenameListener listener;

    public RenameDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rename_app);
        nameEdit = findViewById(R.id.et_app_name);
        findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
        findViewById(R.id.tv_confirm).setOnClickListener(this::onConfirmClick);
    }

    public void setOnRenameListener(OnRenameListener listener) {
        this.listener = listener;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        // Trimming first means input made only of spaces counts as empty and leaves the dialog
        // open.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) return;
        // The dialog is dismissed before the listener runs, and with no listener set the name is
        // dropped.
        dismiss();
        if (listener != null) listener.onRename(name);
    }

    public interface OnRenameListener {
        void onRename(String name);
    }
}
