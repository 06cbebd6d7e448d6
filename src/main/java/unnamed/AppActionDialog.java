/*
 * Builds the whole dialog in its constructor, so it can be shown as soon as it is made. Each
 * button's handler dismisses the dialog before calling the listener. With no listener set, a tap
 * only closes the menu.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.cy.privatespace.R;

/**
 * Long-press menu of an app in the box: rename or uninstall. A choice closes the menu and goes to
 * the listener.
 */
public class AppActionDialog extends Dialog {
    private OnActionListener listener;

    public AppActionDialog(Activity activity) {
        super(activity);
        // requestWindowFeature has to come before setContentView; the window rejects feature
        // requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_app_action);
        findViewById(R.id.tv_action_rename).setOnClickListener(this::onRenameClick);
        findViewById(R.id.tv_action_uninstall).setOnClickListener(this::onUninstallClick);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    private void onRenameClick(View view) {
        dismiss();
        if (listener != null) listener.onRename();
    }

    private void onUninstallClick(View view) {
        dismiss();
        if (listener != null) listener.onUninstall();
    }

    public interface OnActionListener {
        void onUninstall();

        void onRename();
    }
}
