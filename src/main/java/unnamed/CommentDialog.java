/*
 * The setters only store the texts, and the texts are applied once, when onCreate runs initViews.
 * There, setupViews fills the views and binds both buttons, and then adjustWindow sizes the
 * window. So the setters must be called before the first show, or setupViews must be called again
 * afterwards.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cy.privatespace.R;

/**
 * Rating prompt with a message and two buttons. Each button closes the dialog and then reports
 * to the listener.
 */
public class CommentDialog extends BaseDialog implements View.OnClickListener {

    public interface OnButtonClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    private final Activity activity;
    private final OnButtonClickListener listener;
    /**
     * Null until set. A null message shows an empty line, since TextView.setText(null) shows
     * nothing.
     */
    private String message;
    private String negativeText;
    private String positiveText;

    public CommentDialog(Activity activity, OnButtonClickListener listener, int themeRes) {
        super(activity, themeRes);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_comment;
    }

    @Override
    public void initViews() {
        setupViews();
        adjustWindow();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    /**
     * Shows the texts set so far and binds the buttons.
     */
    public void setupViews() {
        TextView negative = findViewById(R.id.tv_cancel);
        TextView positive = findViewById(R.id.tv_confirm);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        // A null button text keeps the layout's own label.
        if (negativeText != null) {
            negative.setText(negativeText);
        }
        if (positiveText != null) {
            positive.setText(positiveText);
        }
        negative.setOnClickListener(this);
        positive.setOnClickListener(this);
    }

    /**
     * The dialog takes 85% of the screen width.
     */
    public void adjustWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // A screen 1080 pixels wide gives a dialog 918 pixels wide; the cast drops any fraction.
        params.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.85f);
        // Runs after setContentView, as initViews does, so the new width applies to the shown
        // window.
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the listener runs, so the listener can open another screen or
        // dialog. Any view other than tv_confirm counts as the negative button.
        dismiss();
        if (v.getId() == R.id.tv_confirm) {
            listener.onPositiveClick();
        } else {
            listener.onNegativeClick();
        }
    }
}
