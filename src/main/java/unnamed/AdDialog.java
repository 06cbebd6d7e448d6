/*
 * Inflates dialog_ad and sends all three buttons to onClick, telling them apart by view id.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.cy.privatespace.R;

/**
 * Offers to watch an ad, or to open the membership flow again, to unlock the action. Confirm
 * leaves the dialog up: the ad callbacks close it once the ad has loaded. Retry and cancel close
 * it first. The close button shows only when the dialog is closeable.
 */
public class AdDialog extends BaseDialog implements View.OnClickListener {

    public interface Callback {
        void onConfirm();

        void onRetry();

        void onCancel();
    }

    private Callback callback;
    private boolean closeable;

    public AdDialog(Activity activity) {
        super(activity, R.style.BaseDialogStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_ad;
    }

    @Override
    public void initViews() {
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_retry).setOnClickListener(this);
        View close = findViewById(R.id.tv_cancel);
        close.setOnClickListener(this);
        // closeable is read only here, so a setAdCloseable call made after the views are set up
        // does not change the button.
        close.setVisibility(closeable ? View.VISIBLE : View.GONE);
    }

    public void setAdCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            // callback is used without a null check, so setCallback must come before any click.
            callback.onConfirm();
            return;
        }
        // Every button but confirm closes the dialog first; the close button reports onCancel.
        dismiss();
        if (v.getId() == R.id.tv_retry) {
            callback.onRetry();
        } else {
            callback.onCancel();
        }
    }
}
