/*
 * Carries one flow run's manager, listener, activity, source and checkAd, so the ad dialog's
 * buttons can continue, restart or end that run.
 */
package unnamed;

import android.app.Activity;

/*
 * 广告弹窗回调：确认时展示进度弹窗并加载广告，重试时重新走弹窗流程，取消时通知监听。
 */
public class DialogCallback implements AdDialog.Callback {
    public final DialogFlowManager flowManager;
    public final DialogFlowManager.DialogListener listener;
    public final Activity activity;
    public final int sourceId;
    public final boolean checkAd;

    public DialogCallback(DialogFlowManager flowManager, DialogFlowManager.DialogListener listener, Activity activity, int sourceId, boolean checkAd) {
        this.flowManager = flowManager;
        this.listener = listener;
        this.activity = activity;
        this.sourceId = sourceId;
        this.checkAd = checkAd;
    }

    @Override
    public void onConfirm() {
        DialogFlowManager.logEvent(flowManager, activity, sourceId, "隐藏ad");
        // Raising this count feeds showDialogFlow's check, which stops forcing checkAd once the
        // count reaches 5.
        AppPrefs.incrementClickWatchAdCount(activity);
        // The progress dialog is shown before the ad starts, so AdLoadCallback and AdShowCallback
        // find it on the manager and can dismiss it.
        flowManager.createProgressDialog(activity).show();

        String[] perms = DeviceUtils.getPermissions(activity);
        // Reviewed builds whose permission check fails take the reward ad, with its ten-second
        // timeout; every other case falls back to the splash ad.
        if (AppPrefs.isReviewed(activity) && !AdUtils.checkPermissions(activity, perms)) {
            RewardAdController controller = DialogFlowManager.getInstance().getAdProvider();
            controller.show(activity, new AdLoadCallback(this, controller));
        } else {
            AdManager.getInstance().showSplashAd(activity, new AdShowCallback(this));
        }
    }

    @Override
    public void onRetry() {
        flowManager.adDialog = null;
        flowManager.showDialogFlow(activity, sourceId, checkAd, listener);
    }

    @Override
    public void onCancel() {
        flowManager.adDialog = null;
        listener.onCancel();
    }
}
