/*
 * Hosts the main two-tab screen and runs the startup work around it. Checking a radio button
 * switches between a home and a mine fragment. onCreate builds the views and may show one of two
 * rating prompts. It starts the database once the required permissions are held and records the
 * install day and retention reports. It then schedules a one-second device upload and a 50 ms
 * polling timer that requests an ad. The ad image is hidden while the stored VIP expiry lies in
 * the future, and back needs two presses within two seconds to exit.
 */
package com.cy.privatespace;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.cy.privatespace.fragment.HomeFragment;
import com.cy.privatespace.fragment.MineFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.ActivityStack;
import unnamed.AdManager;
import unnamed.AdSdk;
import unnamed.AdStatsReporter;
import unnamed.AdUtils;
import unnamed.AppPermissions;
import unnamed.AppPrefs;
import unnamed.ChannelUtil;
import unnamed.CommentDialog;
import unnamed.DatabaseConfig;
import unnamed.DatabaseManager;
import unnamed.DialogFlowManager;
import unnamed.HttpCallback;
import unnamed.HttpHelper;
import unnamed.PermissionUtils;
import unnamed.RunStatsStore;
import unnamed.ToastUtil;
import unnamed.UpdateChecker;
import unnamed.VipStore;
import unnamed.PrefsUtils;

public class PrivacyActivity extends RootActivity implements RadioGroup.OnCheckedChangeListener, EasyPermissions.PermissionCallbacks {

    /**
     * Index 0 is the home fragment and index 1 the mine fragment. switchTab addresses both by
     * these positions, so initFragments must fill the list before any tab switch.
     */
    public List<Fragment> fragments;
    /**
     * Same object as fragments.get(0), kept typed so that activity and permission results can be
     * forwarded to it.
     */
    public HomeFragment homeFragment;


    public RadioGroup tabGroup;
    public RadioButton homeTabButton;
    public RadioButton mineTabButton;
    public ImageView adImage;

    /**
     * Set by the first back press and cleared by exitHandler two seconds later. A second press
     * while it is set closes every activity.
     */
    public boolean exitPending;
    /**
     * Set when showRatingDialog shows its dialog. onCreate calls that before checkUpgradeAndRate,
     * which reads this flag so the praise dialog is not also shown on the same launch.
     */
    public boolean ratingShown;
    /**
     * Any message clears exitPending. The handler is built during construction, so it uses the
     * looper of the thread that creates the activity, and handleExitPress posts message 0 to it
     * after 2000 ms.
     */
    public Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            exitPending = false;
        }
    };

    private void onAdClicked(View v) {
        // Opens dialog type 6. ActionCallback answers a confirm by refreshing the ad image
        // visibility.
        DialogFlowManager.getInstance().showDialog(this, 6, new ActionCallback(this));
    }

    /**
     * Must run after RootActivity.onCreate has set the layout, because every lookup here uses
     * findViewById. It ends by building the fragments, which selects the home tab directly rather
     * than through the radio group.
     */
    public final void initViews() {
        tabGroup = findViewById(R.id.rg_tab);
        homeTabButton = findViewById(R.id.rb_home);
        mineTabButton = findViewById(R.id.rb_mine);
        adImage = findViewById(R.id.ad_img);
        tabGroup.setOnCheckedChangeListener(this);
        initFragments();
        adImage.setOnClickListener(this::onAdClicked);
    }

    /**
     * The stored date "0" counts as not over 30 days. Otherwise this is true only when elapsedDays
     * reports more than 30.
     */
    public final boolean isUsageOverThirtyDays() {
        String firstDay = AppPrefs.getCommentDate(this);
        if (firstDay.equals("0")){
            return false;
        }
        // The age is compared in days. For example, a stored date 31 days back returns true, while
        // one exactly 30 days back returns false.
        return ChannelUtil.elapsedDays(firstDay)>30;
    }

    /**
     * Runs first in checkUpgradeAndRate. It counts as an upgrade only when the stored version code
     * is nonzero and lower than the running one, so a first run with stored 0 never counts.
     */
    public final void handleVersionUpgrade() {
        int previousVersion = AppPrefs.getAppVersionCode(this);

        int currentVersion = AdUtils.getVersionCode(this);
        // Example: stored 12 with current 13 is an upgrade. Stored 0, or stored 13 with current
        // 13, is not.
        boolean isUpgradeScenario = previousVersion != 0 && currentVersion > previousVersion;

        int commentType = RunStatsStore.getInstance().getMarketCommentState();
        boolean hasValidCommentConfig = commentType != 0;
        // After an upgrade, any nonzero market comment state becomes 2. On its own, that stops
        // checkUpgradeAndRate from showing the praise dialog.
        if (isUpgradeScenario && hasValidCommentConfig){
            RunStatsStore.getInstance().setMarketCommentState(2);
        }

        // True means the stored comment date is more than 30 days old. With "0" or a recent date
        // the method stops here and the stored version code is not updated.
        boolean isNewUser = isUsageOverThirtyDays();
        if (!isNewUser) {
            return;
        }

        // Only on this path is the stored version code written, the run counter reset and the
        // state set to 1. That overwrites the 2 set above and lets the praise dialog come back.
        if (isUpgradeScenario) {
            AppPrefs.setVersionCodeApp(this, currentVersion);
            RunStatsStore.getInstance().resetNewRunNumber();
            RunStatsStore.getInstance().setMarketCommentState(1);
        }
    }

    public final void showPraiseDialog() {
        SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String curDate = f.format(new Date());
        // The date is saved before the dialog opens, so isUsageOverThirtyDays counts from the last
        // time this dialog appeared.
        AppPrefs.setCommentDate(this, curDate);
        CommentDialog dialog = new CommentDialog(PrivacyActivity.this, new CommentDialog.OnButtonClickListener() {
            @Override
            public void onNegativeClick() {
                // Both buttons set state 3, and checkUpgradeAndRate treats any state of 2 or more
                // as done.
                RunStatsStore.getInstance().setMarketCommentState(3);
                Intent intent = new Intent(PrivacyActivity.this, CustomerServiceActivity.class);
                startActivity(intent);
            }

            @Override
            public void onPositiveClick() {
                ChannelUtil.reportEvent(PrivacyActivity.this, "commentdialog", "评论2");
                RunStatsStore.getInstance().setMarketCommentState(3);
                // Opens this package's store page through the market scheme. If no app handles it,
                // startActivity throws ActivityNotFoundException, which is caught and printed.
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, R.style.CommentDialogStyle);
        dialog.setMessage("365度打滚求好评，我们会不断进步的，如果您对此版本有任何意见，可以吐槽我们~~");
        dialog.setNegativeText("我要吐槽");
        dialog.setPositiveText("马上去评分");
        dialog.setCancelable(false);
        dialog.show();
        dialog.setupViews();
        dialog.adjustWindow();

        ChannelUtil.reportEvent(PrivacyActivity.this, "commentdialog", "展示2");
    }


    /**
     * Does nothing once the user has commented. Otherwise it needs the comment switch to equal 2
     * and isRatingDue to hold.
     */
    public final void showRatingDialog() {
        int commentSwitch = AppPrefs.getCommentSwitch(this);
        if (AppPrefs.hasComment(this)){
            return;
        }
        boolean meetsTime = isRatingDue();
        if (commentSwitch == 2 && meetsTime) {
            ratingShown = true;
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String curDate = f.format(new Date());
            AppPrefs.setCommentDateNight(this, curDate);
            // Switch value 1000 fails the check above on later launches until 2 is stored again.
            AppPrefs.setCommentSwitch(this, 1000);
            AppPrefs.incrementDialogTimesNight(this);
            CommentDialog dialog = new CommentDialog(PrivacyActivity.this, new CommentDialog.OnButtonClickListener() {
                @Override
                public void onPositiveClick() {
                    ChannelUtil.reportEvent(PrivacyActivity.this, "commentdialog", "评论3");
                    // The positive button stores hasComment true, which stops this dialog for
                    // good. The negative button stores false, which leaves the dialog possible
                    // once the switch returns to 2.
                    AppPrefs.setHasComment(PrivacyActivity.this, true);
                    try {
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNegativeClick() {
                    AppPrefs.setHasComment(PrivacyActivity.this, false);
                }
            }, R.style.CommentDialogStyle);
            dialog.setMessage( "给五星10分好评，解锁" + ChannelUtil.getAppName(this) + "全部VIP功能");
            dialog.setNegativeText("不评以后花钱买");
            dialog.setPositiveText("去评分免费解锁");
            dialog.setCancelable(false);
            dialog.show();

            ChannelUtil.reportEvent(PrivacyActivity.this, "commentdialog", "展示3");
        }
    }




    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards to the home fragment in three cases: request 101 with result 101, request 105
        // only when PermissionUtils reports a verified password, and request 5000 with any result.
        // All other results stop at this activity.
        HomeFragment fragment = homeFragment;
        if ((requestCode == 101 && resultCode == 101)) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 105) {
            if (PermissionUtils.isPasswordVerified()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 5000) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Called before checkUpgradeAndRate so that ratingShown can suppress the praise dialog on
        // the same launch.
        showRatingDialog();
        checkUpgradeAndRate();
        // If the permissions are still missing here, onPermissionsGranted starts the database
        // later for request 5000.
        if (ChannelUtil.hasPermissions(this, AppPermissions.REQUIRED)) {
            initSdkAfterPermission();
        }

        String installDay = AppPrefs.getInstallDay(this);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The first launch stores today as yyyy-MM-dd. Later launches count whole days from that
        // date.
        if (installDay.equals("")){
            String month = sdf.format(new Date());
            AppPrefs.setInstallDay(this, month);
        }else{
            String verCode = AppPrefs.getUserCode(this);
            int interval = (int) ChannelUtil.elapsedDays(installDay);
            // Without a user code only this report is skipped; the device upload below still runs.
            if (interval>0 && interval<=7 && !TextUtils.isEmpty(verCode)){
                // Each day has its own key, such as "interval3", set only when the report
                // succeeds. A failed day-3 report is retried on each later launch while the
                // interval is still 3.
                if (!PrefsUtils.getBoolean(this, "interval"+ interval, false)){
                    AdStatsReporter.report(this, null, 87, new HttpCallback() {
                        @Override
                        public void onSuccess(String response) {
                            PrefsUtils.putBoolean(PrivacyActivity.this, "interval"+ interval, true);
                        }

                        @Override
                        public void onFailure(String errorMsg) {

                        }
                    });
                }
                // Day 1 logs this event on every launch that day, since no flag records that it
                // was sent.
                if (interval == 1){
                    ChannelUtil.reportEvent(this, "次留");
                }
            }
        }

        Timer timer = new Timer();
        // Fires once after one second and cancels its own timer. The upload therefore starts on
        // the timer's thread, not the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                triggerDeviceUpload(PrivacyActivity.this);
                ChannelUtil.reportEvent(PrivacyActivity.this, "安装");
            }
        }, 1000);

        new UpdateChecker(this, R.drawable.ic_launcher, 1, null).check();

        final Timer timerSingle = new Timer();
        // Polls every 50 ms from time 0. The ad is requested once: when the ad SDK reports
        // initialized, or on the 50th tick at about 2.45 seconds, whichever comes first.
        timerSingle.schedule(new TimerTask() {
            public int count = 0;
            @Override
            public void run() {
                count++;              //计时器内部计数，本次执行次数加1
                if (AdSdk.initialized || count >=50) {      //判断计数
                    timerSingle.cancel();       //停止计数器
                    AdManager.getInstance().requestAd(PrivacyActivity.this, 1);
                }
                new StringBuilder().append("遍历的次数：").append(count);
            }
        }, 0, 50);            //参数依次为任务主体、延时（多久之后执行任务）、间隔时间（每隔多久执行一次计数）
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, super is not called, so the activity's default back handling does not start
        // here. handleExitPress decides whether to exit.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleExitPress();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for request 5000 go to the home fragment first. Every result then passes to
        // EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied.
        if (requestCode == 5000) {
            homeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the ad image follows any VIP expiry changed while another
        // screen was open.
        refreshAdVisibility();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only a grant for request 5000 starts the database; grants for other requests are
        // ignored.
        if (requestCode == 5000) {
            initSdkAfterPermission();
        }
    }


    /**
     * Shows the praise dialog only when no rating dialog appeared this launch, the market state is
     * below 2, and the run number is a multiple of 5 below 20. For example, run 10 shows it while
     * runs 12 and 20 do not.
     */
    public final void checkUpgradeAndRate() {
        handleVersionUpgrade();
        // Despite the variable name, this holds the run counter, not a time.
        long elapsedSinceFirstInstall = RunStatsStore.getInstance().getNewRunNumber();
        int commentType = RunStatsStore.getInstance().getMarketCommentState();
        if (ratingShown || commentType >=2 || elapsedSinceFirstInstall % 5 != 0 || elapsedSinceFirstInstall >= 20) {
            return;
        }
        showPraiseDialog();
    }

    /**
     * Types 0 and 1 are due at once. Type 2 waits more than 1.54 days since the last night dialog,
     * type 3 more than 3.54, and any other type more than 7.54. For example, type 3 is due after 4
     * days but not after 3.
     */
    public final boolean isRatingDue() {
        int commentType = AppPrefs.getCommentType(this);
        if (commentType == 0 || commentType == 1){
            return true;
        }
        double interval;
        switch (commentType) {
            case 2:
                interval = 1.54;
                break;
            case 3:
                interval = 3.54;
                break;
            default:
                interval = 7.54;
                break;
        }
        String lastCommentTime = AppPrefs.getCommentDateNight(this);
        // A stored "0" means no earlier night dialog, so the prompt counts as due.
        if (lastCommentTime.equals("0")) {
            return true;
        }
        return ChannelUtil.elapsedDays(lastCommentTime) > interval;
    }

    /**
     * Each fragment is added to R.id.content only the first time its tab is chosen. Later switches
     * just show one and hide the other, so each fragment keeps its state. Any other id commits an
     * empty transaction.
     */
    public final void switchTab(int checkedId) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        switch (checkedId) {
            case R.id.rb_home:
                homeTabButton.setSelected(true);
                mineTabButton.setSelected(false);
                if (!fragments.get(0).isAdded()) {
                    transaction.add(R.id.content, fragments.get(0));
                }
                transaction.show(fragments.get(0));
                transaction.hide(fragments.get(1));
                break;
            case R.id.rb_mine:
                homeTabButton.setSelected(false);
                mineTabButton.setSelected(true);
                if (!fragments.get(1).isAdded()) {
                    transaction.add(R.id.content, fragments.get(1));
                }
                transaction.hide(fragments.get(0));
                transaction.show(fragments.get(1));
                // Logged each time the mine tab is selected.
                ChannelUtil.reportEvent(this, "激活");
                break;
            default:
                break;
        }
        transaction.commit();
    }

    public void handleExitPress() {
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(this,getResources().getString(R.string.common_exit),Toast.LENGTH_SHORT).show();
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // Finishes every activity tracked by ActivityStack, then this one.
            ActivityStack.getInstance().finishAll(this);
            finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switchTab(checkedId);
    }

    /**
     * Creates new fragment instances on each call. Both must be in the list before switchTab runs,
     * because even the home case hides fragments.get(1).
     */
    public final void initFragments() {
        fragments = new ArrayList<>();
        homeFragment = HomeFragment.newInstance();
        fragments.add(0, homeFragment);
        fragments.add(1, MineFragment.newInstance());
        switchTab(R.id.rb_home);
    }


    /**
     * Registers the device only while no user code is stored. It builds a user code and posts it
     * with the device identifiers, version, channel, build fields and package name as text
     * multipart parts. Success, failure and the already-registered case all end in checkVipExpiry.
     */
    public final void postDeviceInfo() {
        String verCode = AppPrefs.getUserCode(this);
        if (TextUtils.isEmpty(verCode)){
            final String userCode = ToastUtil.createUserCode(this);
            String url = "https://api.service.example" + "/AppSettings.ashx?type=79";
            Map<String, RequestBody> parameters = new HashMap<>();
            MediaType mediaType = MediaType.parse("text/plain");
            parameters.put("usercode", RequestBody.create(mediaType, userCode));
            parameters.put("oaid", RequestBody.create(mediaType, AppPrefs.getOaid(this)));
            parameters.put("imei", RequestBody.create(mediaType, AdUtils.getImei(this)));

            parameters.put("androidId", RequestBody.create(mediaType, AdUtils.getAndroidId(this)));
            parameters.put("mac", RequestBody.create(mediaType, AdUtils.getMac(this)));

            parameters.put("version", RequestBody.create(mediaType, "" + AdUtils.getVersionCode(this)));
            parameters.put("channel", RequestBody.create(mediaType, ChannelUtil.getChannel(this)));

            parameters.put("brand", RequestBody.create(mediaType, Build.BRAND));
            parameters.put("model", RequestBody.create(mediaType, Build.MODEL));
            parameters.put("os", RequestBody.create(mediaType, "" + Build.VERSION.SDK_INT));
            parameters.put("packageName", RequestBody.create(mediaType, getPackageName()));
            HttpHelper.postMultipart(this, url, parameters, new HttpCallback() {
                @Override
                public void onSuccess(String resonse) {
                    try {
                        JSONObject jsonObject = new JSONObject(resonse);
                        // A missing or non-numeric code reads as 0, so nothing is stored and the
                        // upload runs again on a later launch.
                        int code = jsonObject.optInt("code", 0);
                        if (code == 1) {
                            AppPrefs.setUserCode(PrivacyActivity.this, userCode);
                            if (jsonObject.has("userinfo")) {
                                boolean configValid = AppPrefs.hasUserInfo(PrivacyActivity.this);
                                // The server's user info replaces the stored copy only when none
                                // exists or AppPrefs reports the stored one as outdated.
                                if (!configValid || AppPrefs.isUserInfoOutdated(PrivacyActivity.this)){
                                    AppPrefs.setUserInfo(PrivacyActivity.this, jsonObject.getString("userinfo"));
                                }
                                // Ad visibility is refreshed whenever userinfo is present, even if
                                // the stored copy was kept.
                                triggerAdRefresh(PrivacyActivity.this);
                            }
                            if (jsonObject.has("abTest")) {
                                AppPrefs.setAbTestUser(PrivacyActivity.this, jsonObject.getInt("abTest") );
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DialogFlowManager.getInstance().checkVipExpiry(PrivacyActivity.this);
                }

                @Override
                public void onFailure(String s) {
                    DialogFlowManager.getInstance().checkVipExpiry(PrivacyActivity.this);
                }
            });
        }else {
            DialogFlowManager.getInstance().checkVipExpiry(PrivacyActivity.this);
        }
    }

    public final void initSdkAfterPermission() {
        // Uses the application-wide context from PrivateSpaceApplication rather than this
        // activity.
        DatabaseManager.init(DatabaseConfig.create(PrivateSpaceApplication.appContext));
    }


    public final void refreshAdVisibility() {
        VipStore vipStore = new VipStore(this);
        long visibleUntil = vipStore.getExpireTime();
        // The expiry is in milliseconds and is compared with now. For example, an expiry one
        // minute ahead hides the image, and once it has passed the image shows again.
        if (visibleUntil >= System.currentTimeMillis()) {
            adImage.setVisibility(View.GONE);
        } else {
            adImage.setVisibility(View.VISIBLE);
        }
    }

    // Static entry points used by timer tasks and callbacks

    public static void triggerDeviceUpload(PrivacyActivity activity) { activity.postDeviceInfo(); }
    /**
     * Called by ActionCallback on confirm and after a device upload that returned userinfo.
     */
    public static void triggerAdRefresh(PrivacyActivity activity) { activity.refreshAdVisibility(); }
}
