/*
 * Runs a singleton gate before an action: a user with unexpired VIP passes at once, otherwise a
 * member, login or ad dialog is shown, and the caller's DialogListener hears onConfirm or onCancel
 * when the chain ends. The manager keeps the dialog on screen in public fields, which its
 * listeners and the ad callbacks clear on finish, cancel or dismiss. Paying, logging in and
 * retrying all re-enter showDialogFlow, so the VIP check runs again on freshly read stored data.
 * LoadTimeoutHandler gives the ad callbacks a ten-second main-thread timeout.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.text.SimpleDateFormat;

/**
 * 弹窗流程管理器
 * 管理弹窗流程的单例类，负责展示会员、登录、广告及进度弹窗。
 */
public class DialogFlowManager {

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd");


    /**
     * 加载超时监控器，负责在规定时间内监控加载状态，超时时执行回调。
     */
    public static class LoadTimeoutHandler {
        /**
         * The handler is bound to the main looper, so onTimeout runs on the main thread whichever
         * thread built the object.
         */
        public Handler handler = new Handler(Looper.getMainLooper());

        public LoadTimeoutHandler() {
            // The timer starts in the constructor, so the ten seconds count from creation, not
            // from when the load begins.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            }, 10 * 1000L);
        }

        public void onFailed(String msg) {
            // This clears every pending message on this instance's own handler, which here is just
            // the timer.
            handler.removeCallbacksAndMessages(null);
        }

        public void onResult(boolean result) {
            handler.removeCallbacksAndMessages(null);
        }

        public void onClose() {
            handler.removeCallbacksAndMessages(null);
        }

        public void onTimeout() {

        }
    }


    /**
     * 弹框结束回调
     */
    public interface DialogListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Each field holds the last opened dialog of its kind; the code that ends or dismisses it sets
     * the field back to null.
     */
    public AdDialog adDialog;
    public ProgressDialog progressDialog;
    public VipDialog memberDialog;
    public LoginDialog loginDialog;

    public static DialogFlowManager instance;

    /**
     * 获取 DialogFlowManager 单例
     */
    public static synchronized DialogFlowManager getInstance() {
        if (instance == null) {
            instance = new DialogFlowManager();
        }
        return instance;
    }

    /**
     * 显示广告弹窗
     *
     * @param activity   所在 Activity
     * @param sourceId   来源标识
     * @param checkAd    是否检查广告
     * @param listener   回调监听
     */
    public void showAdDialog(Activity activity, final int sourceId, final boolean checkAd, final DialogListener listener) {
        adDialog = new AdDialog(activity);
        // checkAd is passed as the closeable flag, and back-key cancelling is turned off, so only
        // the dialog's own buttons end it.
        adDialog.setAdCloseable(checkAd);
        adDialog.setCancelable(false);
        adDialog.show();
        // The callback is attached after show and carries the flow arguments, so a retry can rerun
        // the flow unchanged.
        adDialog.setCallback(new DialogCallback(this, listener, activity, sourceId, checkAd));
    }

    /**
     * 创建进度弹窗
     *
     * @param activity 所在 Activity
     * @return 进度弹窗对象
     */
    public ProgressDialog createProgressDialog(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        // The field is cleared on dismissal, so a dismissed progress dialog is no longer reachable
        // from the ad callbacks.
        progressDialog.setOnDismissListener(dialog -> onProgressDismissed(dialog));
        return progressDialog;
    }



    /**
     * 检查 VIP 是否过期，如过期则执行 openPurchase
     *
     * @param activity 所在 Activity
     */
    public void checkVipExpiry(Activity activity) {
        VipStore vipStore = new VipStore(activity);
        // An expiry earlier than now counts as lapsed and starts loading the reward video.
        if (vipStore.getExpireTime() < System.currentTimeMillis()) {
            DialogFlowManager.openPurchase(activity);
        }
    }


    /**
     * 展示弹窗流程
     *
     * @param activity 所在 Activity
     * @param sourceId 来源标识
     * @param checkAd  是否检查广告
     * @param listener 回调监听
     */
    public void showDialogFlow(Activity activity, final int sourceId, boolean checkAd, DialogListener listener) {
        // A fast click, as ClickUtils judges it for this source, returns without calling the
        // listener.
        if (ClickUtils.isFastClick(sourceId)) {
            return;
        }

        final VipStore vipStore = new VipStore(activity);
        // An expiry at or after now counts as VIP, so the flow confirms right away and reports a
        // hide event.
        if (vipStore.getExpireTime() >= System.currentTimeMillis()) {
            listener.onConfirm();
            logDialogEvent(activity, sourceId, "隐藏");
            return;
        }

        boolean shouldCheckAd = checkAd;
        // Calculate logic using Prefs
        if (!shouldCheckAd) {
            int count = AppPrefs.getClickWatchAdCount(activity);
            // A false checkAd is overridden while the user has watched fewer than 5 ads: count 3
            // gives true, and count 5 keeps it false.
            shouldCheckAd = (count < 5);
        }
        final boolean finalCheckAd = shouldCheckAd;

        new StringBuilder().append("openMemberDialog: ").append(!AppPrefs.isReviewed(activity)).append("       ").append(AdUtils.shouldShowAd(activity, DeviceUtils.getPermissions(activity), false));
        // Because && binds before ||, the member dialog opens when the build is reviewed and
        // shouldShowAd is false, or whenever a stored phone is set; any other case leads to login.
        if (AppPrefs.isReviewed(activity) && !AdUtils.shouldShowAd(activity, DeviceUtils.getPermissions(activity), false) || !vipStore.getPhone().equals("")) {
            logDialogEvent(activity, sourceId, "会员");
            memberDialog = new VipDialog(activity);
            memberDialog.setSourceId(sourceId);
            memberDialog.show();

            memberDialog.setListener(new VipDialog.PayListener() {
                @Override
                public void onCancel() {

                    memberDialog = null;

                    // Sources 5 and 6 end the chain here on cancel, without showing the ad or
                    // calling the listener.
                    if (sourceId != 6 && sourceId != 5) {
                        logEvent(DialogFlowManager.this, activity, sourceId, "广告");
                        DialogFlowManager.this.showAdDialog(activity, sourceId, finalCheckAd, listener);
                    }
                }

                @Override
                public void onPaid() {
                    memberDialog = null;
                    // Re-entering the flow lets the VIP check pass if the payment extended the
                    // expiry.
                    DialogFlowManager.this.showDialogFlow(activity, sourceId, finalCheckAd, listener);
                }
            });
        } else {
            showLoginDialog(activity, sourceId, finalCheckAd, listener);
        }
    }

    public final void logDialogEvent(Activity activity, int sourceId, String eventName) {
        // Only source 3 is reported; other sources log nothing.
        if (sourceId == 3) {
            ChannelUtil.reportEvent(activity, "hideappevent", eventName);
        }
    }

    /**
         * 展示登录弹窗
         *
         * @param activityx 所在 Activity
         * @param sourceId  来源标识
         * @param checkAd   是否检查广告
         * @param listener  回调监听
         */
        public final void showLoginDialog(Activity activityx, final int sourceId, final boolean checkAd, final DialogListener listener) {
            // This guards against stacking a second login dialog while one is still visible.
            if (loginDialog != null && loginDialog.isShowing()) {
                return;
            }

            loginDialog = new LoginDialog(activityx);
            loginDialog.show();
            loginDialog.setListener(new LoginDialog.OnLoginListener() {
                @Override
                public void onLoginSuccess() {
                    loginDialog = null;
                    AppPrefs.setMemberLoginLocalRecord(activityx, false);
                    VipStore vipStore = new VipStore(activityx);
                    long expireTime = vipStore.getExpireTime();
                    if (expireTime >= System.currentTimeMillis()) {
                        Toast.makeText(activityx, "您已是尊贵的会员", 0).show();
                    }

                    // Restarting the flow decides what a logged-in user sees next, and it confirms
                    // at once for a VIP.
                    DialogFlowManager.this.showDialogFlow(activityx, sourceId, checkAd, listener);
                }

                @Override
                public void onCancel() {
                    // Cancelling login only clears the field; the caller's listener is not called.
                    loginDialog = null;
                }
            });

            loginDialog.setOnDismissListener(dialog -> onLoginDialogDismissed(dialog));
        }

    /**
     * 记录弹窗事件
     */
    public static void logEvent(DialogFlowManager manager, Activity activity, int sourceId, String eventName) {
        manager.logDialogEvent(activity, sourceId, eventName);
    }

    /**
     * 设置登录弹窗并返回该弹窗
     */
    public static LoginDialog setLoginDialog(DialogFlowManager manager, LoginDialog dialog) {
        manager.loginDialog = dialog;
        return dialog;
    }

    private void onProgressDismissed(DialogInterface dialog) {
        progressDialog = null;
    }
    private void onLoginDialogDismissed(DialogInterface dialog) {
        loginDialog = null;
    }

    public static void openPurchase(Activity activity) {
        RewardVideoManager.getInstance().loadVideo(activity);
    }

    /**
     * 获取广告提供者
     *
     * @return 广告提供者对象
     */
    public RewardAdController getAdProvider() {
        return RewardVideoManager.getInstance();
    }

    /**
     * 以检查广告的方式展示弹窗流程
     *
     * @param activity    所在 Activity
     * @param sourceId    来源标识
     * @param listener    回调监听
     */
    public void showDialog(Activity activity, int sourceId, final DialogListener listener) {
        showDialogFlow(activity, sourceId, true, listener);
    }
}
