/*
 * Confirmation dialog for one device app. The constructor fills in the icon and name from the
 * LocalAppBean and wires both buttons, and setListener chooses who receives the answer.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.privatespace.R;
import com.cy.privatespace.entity.LocalAppBean;

/**
 * Shows the picked device app (icon and name) and asks whether to put it into the box. Either
 * button closes the dialog and goes to the listener.
 */
public class ImportAppDialog extends Dialog {
    private Listener listener;

    public ImportAppDialog(Activity activity, LocalAppBean app) {
        super(activity);
        // The no-title feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_import_app);
        ((ImageView) findViewById(R.id.iv_app_icon)).setImageDrawable(app.getIcon());
        ((TextView) findViewById(R.id.tv_app_name)).setText(app.getName());
        findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
        findViewById(R.id.tv_confirm).setOnClickListener(this::onConfirmClick);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void onCancelClick(View view) {
        dismiss();
        // Either way the dialog is dismissed first. With no listener set, a tap only closes it.
        if (listener != null) listener.onCancel();
    }

    private void onConfirmClick(View view) {
        dismiss();
        if (listener != null) listener.onConfirm();
    }

    public interface Listener {
        void onConfirm();

        void onCancel();
    }
}
