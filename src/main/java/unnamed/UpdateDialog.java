/*
 * An update prompt, centered at full width, that back presses and outside taps cannot cancel. The
 * caller sets the click listener and update info before the first show; onCreate inflates the
 * layout, sets up the window and binds views, reading those two values once. setLoadingState and
 * setProgress then work on the bound views.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cy.privatespace.R;
import com.popapkPlugin.updateapp.Updateinfo;
import com.popapkPlugin.view.UpdataAPPProgressBar;

public class UpdateDialog extends Dialog {
    public Context context;
    public TextView versionText;
    public View.OnClickListener clickListener;
    public Updateinfo updateInfo;
    public LinearLayout loadingLayout;
    public TextView confirmButton;
    public UpdataAPPProgressBar progressBar;

    public UpdateDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 绑定视图
     */
    public final void bindViews() {
        versionText = findViewById(R.id.updata_dialog_version);
        loadingLayout = findViewById(R.id.updata_loading_layout);
        progressBar = findViewById(R.id.updata_loading_progress);
        confirmButton = findViewById(R.id.updata_dialog_bt);
        // The listener is read here only once, so calling setClickListener after onCreate has no
        // effect on the button.
        confirmButton.setOnClickListener(clickListener);

        // Without update info, the version text keeps its layout default.
        if (updateInfo != null) {
            versionText.setText("发现新版本" + updateInfo.getVersionname());
        }

        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * 配置Dialog窗口
     */
    public final void setupWindow() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialog_new);
        window.setBackgroundDrawableResource(R.color.transparency);
    }

    @Override
    public void dismiss() {
        // Any exception from super.dismiss is printed and swallowed, so callers can dismiss
        // without guarding.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置加载状态显示
     */
    public void setLoadingState(int flag) {
        // A flag of 1 shows the confirm button and hides loading; any other value shows loading
        // and hides the button. The views exist only after onCreate.
        if (flag == 1) {
            loadingLayout.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
        }
    }

    /**
     * 创建Dialog
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatamust_dialog_view);
        // Order matters here: the window is set up and the views looked up only after
        // setContentView has inflated the layout.
        setupWindow();
        bindViews();
    }

    @Override
    public void show() {
        try {
            if (!isShowing()) {
                // Showing is skipped when the dialog is already shown, when there is no context,
                // or while the Activity is finishing. The context is cast to Activity, so a
                // different context type throws, and the exception is printed.
                if (context != null && !((Activity) context).isFinishing()) {
                    super.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setUpdateInfo(Updateinfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    /**
     * 设置下载进度
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
