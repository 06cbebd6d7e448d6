/*
 * Handles the outcome of a reward ad started by DialogCallback, closing the dialogs held on the
 * shared DialogFlowManager. The superclass constructor starts a ten-second timer, and onFailed,
 * onResult and onClose call super first to cancel it. A failure or any result confirms to the
 * flow's listener. A close only dismisses the progress dialog, and a timeout clears the
 * controller's pending flag instead.
 */
package unnamed;

import android.widget.Toast;

public class AdLoadCallback extends DialogFlowManager.LoadTimeoutHandler {
    public final DialogCallback callback;
    public final RewardAdController adController;

    public AdLoadCallback(DialogCallback callback, RewardAdController adController) {
        this.callback = callback;
        this.adController = adController;
    }

    @Override
    public void onFailed(String msg) {
        super.onFailed(msg);

        try {
            BaseDialog progressDialog = callback.flowManager.progressDialog;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // This runs even when no progress dialog exists, so a failed load still lets the
            // caller proceed unless the dismiss throws first.
            callback.listener.onConfirm();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResult(boolean result) {
        super.onResult(result);

        BaseDialog ad = callback.flowManager.adDialog;
        if (ad != null) {
            ad.dismiss();
            callback.flowManager.adDialog = null;
        }

        BaseDialog progress = callback.flowManager.progressDialog;
        if (progress != null) {
            progress.dismiss();
            callback.flowManager.progressDialog = null;
        }

        // The result flag is never checked, so true and false both confirm.
        callback.listener.onConfirm();
    }

    @Override
    public void onClose() {
        super.onClose();
        BaseDialog progress = callback.flowManager.progressDialog;
        if (progress != null) {
            progress.dismiss();
        }
    }

    @Override
    public void onTimeout() {
        super.onTimeout();

        try {
            BaseDialog progressDialog = callback.flowManager.progressDialog;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // A timeout shows a toast but does not confirm.
            adController.setShowPending(false);
            Toast.makeText(callback.activity, "广告加载超时！", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
