/*
 * Handles splash-ad callbacks for a DialogCallback by dismissing and clearing the ad and progress
 * dialogs held on the shared DialogFlowManager.
 */
package unnamed;

/*
 * 开屏广告回调：广告展示或出错时关闭广告弹窗和进度弹窗。
 */
public class AdShowCallback implements AdManager.SplashCallback {
    public final DialogCallback callback;

    public AdShowCallback(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSplashEnd() {
        // The null checks let this run after onAdShow has already cleared both fields.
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
        // The splash's end, closed or failed, confirms, so the caller proceeds even without an ad.
        callback.listener.onConfirm();
    }

    /**
     * This clears the dialogs without confirming; the listener is told only from onSplashEnd.
     */
    @Override
    public void onAdShow() {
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
    }
}
