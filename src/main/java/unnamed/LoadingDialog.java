/*
 * A spinner dialog with one line of text that may be set before or after the layout exists.
 * Showing it registers it with LoadingDialogHelper.
 */
package unnamed;

import android.app.Activity;
import android.widget.TextView;

import com.cy.privatespace.R;

/**
 * Spinner with one line of text. The shown dialog is kept by LoadingDialogHelper, so a screen
 * that goes away can close it.
 */
public class LoadingDialog extends BaseDialog {

    private String text;
    private TextView textView;

    public LoadingDialog(Activity activity) {
        super(activity, R.style.BaseDialogStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_loading;
    }

    @Override
    public void initViews() {
        textView = findViewById(R.id.tv_loading);
        if (text != null) {
            textView.setText(text);
        }
    }

    /**
     * Before initViews has run the text is only kept, and initViews applies it once the view is
     * found; after that it is set straight away.
     */
    public void setLoadingText(String text) {
        this.text = text;
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setMessage(String text) {
        setLoadingText(text);
    }

    @Override
    public void show() {
        super.show();
        // The dialog registers only after super.show(), so LoadingDialogHelper.dismiss targets the
        // dialog shown last, and an earlier dialog still up is no longer reachable through it.
        LoadingDialogHelper.current = this;
    }
}
