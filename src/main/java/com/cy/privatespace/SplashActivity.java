/*
 * Decides on each launch whether the privacy agreement still needs accepting, then either restarts
 * the process or fetches remote settings before opening the main screen. On a first run the
 * agreement dialog gates SDK initialisation. Agreeing saves the start flag and requests a
 * location, and either outcome relaunches the app so the next start takes the settings path. The
 * settings path reads package name, version and channel and sends them, with the stored review
 * state, location and user agent, to a settings endpoint. The review state picks one of two
 * callback pairs, and each of the four callbacks ends in goToMain.
 */
package com.cy.privatespace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import unnamed.AdUtils;
import unnamed.AppPrefs;
import unnamed.ChannelUtil;
import unnamed.CustomerServiceUtils;
import unnamed.DeviceUtils;
import unnamed.HttpUtils;
import unnamed.LocationCallback;
import unnamed.LocationUtils;
import unnamed.RunStatsStore;

/**
 * 启动页面：检查隐私协议，加载应用配置后进入主页面
 */
public class SplashActivity extends Activity {
    /**
     * Filled by loadAppSettings; a field stays an empty string when its lookup throws, and is then
     * sent as an empty query value.
     */
    public String packageName = "";
    public String versionName = "";
    public String channel = "";

    public FrameLayout splashLayout;
    public Context appContext;

    /**
     * True when the stored review state for this version is "1"; it picks the callback pair, and
     * onSettingsLoaded overwrites it from the response.
     */
    public boolean restate = false;
    public String logTag = "SplashActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        this.appContext = this.getApplicationContext();
        checkAgreementAndInit();
    }

    /**
     * 检查隐私协议并初始化
     */
    public final void checkAgreementAndInit() {
        // The start flag is saved only after the user agrees, so until then every launch shows the
        // dialog again.
        if (!AppPrefs.isPrivateStartCounts(this)) {
            CustomerServiceUtils.showAgreementDialog(this, new CustomerServiceUtils.AgreementCallback() {
                @Override
                public void onAgree() {
                    PrivateSpaceApplication.getInstance().initSdks();
                    AppPrefs.setPrivateStartCounts(SplashActivity.this, true);
                    // Both outcomes relaunch and the result string is ignored, so a denied or
                    // failed location request does not block startup.
                    LocationUtils.requestLocation(SplashActivity.this, 5959, new LocationCallback() {
                        @Override
                        public void onSuccess(String r) {
                            restartAfterInit(SplashActivity.this);
                        }

                        @Override
                        public void onFailure(String r) {
                            restartAfterInit(SplashActivity.this);
                        }
                    });
                }

                @Override
                public void onDisagree() {
                    // Declining closes the splash without initialising SDKs or saving the flag, so
                    // the dialog returns on the next launch.
                    SplashActivity.this.finish();
                }
            });
        } else {
            loadAppSettings();
        }
    }

    /**
     * 初始化SDK后重启应用
     */
    public final void killAndRelaunch() {
        // Rebuilds the launcher intent in a new, cleared task and starts it, then ends this
        // process; with the agreement flag now saved, the app comes back in a fresh process and
        // takes the loadAppSettings path.
        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appContext.startActivity(intent);
        // The process is killed only after startActivity, so the relaunch request has already been
        // handed to the system.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 加载应用设置和广告
     */
    public final void loadAppSettings() {
        splashLayout = findViewById(R.id.splashlayout);
        try {
            packageName = appContext.getPackageName();
            versionName = appContext.getPackageManager().getPackageInfo(packageName, 0).versionName;
            // Any failure in these lookups, including missing channel meta-data, is swallowed and
            // leaves the remaining fields unchanged.
            channel = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                    .metaData.getString("UMENG_CHANNEL");
        } catch (Exception exception) {
            // 忽略异常
        }
        // The stored review state is looked up with the version name read above.
        String restate = AppPrefs.getReviewState(appContext, versionName);
        String url = "https://as.mobo168.com/AppSettings.ashx?type=2002&PackageName=" + packageName +
                "&Version=" + versionName + "&Channel=" + channel + "&restate=" + restate + "&getlocation=" +
                LocationUtils.getLocation(appContext);
        try {
            // The user agent is URL-encoded because it can hold characters that are not valid in a
            // query; if encoding throws, the URL is sent without it.
            url += "&useragent=" + URLEncoder.encode(AdUtils.getUserAgent(appContext), "UTF-8");
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            unsupportedEncodingException.printStackTrace();
        }
        // Only the exact string "1" counts as reviewed; any other value takes the first callback
        // pair.
        this.restate = restate.equals("1");
        new StringBuilder().append("initPage: ").append(url).append("    ").append(this.restate);
        if (!this.restate) {
            HttpUtils.get(this, url,
                    this::onSettingsLoaded,
                    this::onSettingsFailed);
        } else {
            HttpUtils.get(this, url,
                    this::onSettingsLoadedNewUser,
                    this::onSettingsFailedNewUser);
        }
        // Run counters and the launch time are recorded straight after the request is issued,
        // without waiting for its answer.
        RunStatsStore.getInstance().incrementRunNumber();
        RunStatsStore.getInstance().incrementNewRunNumber();
        RunStatsStore.getInstance().incrementDefNumber();
        recordLaunchTime();
    }

    /**
     * Counts launches within one day. A stored date of "0" means no earlier launch, a same-day
     * date increments the counter, and any other date resets it to 1. Example: a count of 3 stored
     * today becomes 4, while yesterday's date resets it to 1.
     */
    public final void recordLaunchTime() {
        Date now = new Date();
        String lastDate = AppPrefs.getRunDate(SplashActivity.this);
        boolean sameDay = false;
        if (!lastDate.equals("0")) {
            sameDay = ChannelUtil.isSameDay(now, lastDate);
        }
        if (sameDay) {
            AppPrefs.setRunNumNight(SplashActivity.this,
                    AppPrefs.getRunNumNight(SplashActivity.this) + 1);
        } else {
            AppPrefs.setRunNumNight(SplashActivity.this, 1);
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The date is stored in the same text form that isSameDay receives on the next launch.
        AppPrefs.setRunDate(SplashActivity.this, df.format(now));
    }

    private void onSettingsLoaded(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The response's restate replaces the value computed from local storage.
            this.restate = jsonObject.getString("restate").equals("1");
            String configString = jsonObject.getString("config");
            // Assignment inside the condition: appFlag takes the restate value, and the block runs
            // only when it is true, marking this version reviewed and enabling the app lock.
            if (PrivateSpaceApplication.appFlag = this.restate) {
                AppPrefs.setReviewed(this, this.versionName);
                AppPrefs.setShowAppLock(this, true);
            }
            // getString throws on a missing key; that skips every later save but still reaches
            // goToMain.
            DeviceUtils.saveConfig(this, configString);
            AdUtils.saveAdConfig(this, jsonObject);
            AppPrefs.setVersionType(this, jsonObject.optString("useversion"));

            // User info is written unless a member login is recorded locally and the version is
            // not reviewed.
            if (!AppPrefs.isMemberLoginLocalRecord(this) || AppPrefs.isReviewed(this)) {
                AppPrefs.setUserInfo(this, jsonObject.optString("userinfo"));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        goToMain();
    }

    private void onSettingsFailed(String errorMessage) {
        goToMain();
    }

    /**
     * Saves the same config, ad and version data as onSettingsLoaded, keeps the local review
     * state, never touches appFlag or the lock, and also stores abTest when the response has it.
     */
    private void onSettingsLoadedNewUser(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String configString = jsonObject.getString("config");
            DeviceUtils.saveConfig(this, configString);
            AdUtils.saveAdConfig(this, jsonObject);
            AppPrefs.setVersionType(this, jsonObject.optString("useversion"));

            if (!AppPrefs.isMemberLoginLocalRecord(this) || AppPrefs.isReviewed(this)) {
                AppPrefs.setUserInfo(this, jsonObject.optString("userinfo"));
            }
            if (jsonObject.has("abTest")) {
                AppPrefs.setAbTestUser(this, jsonObject.getInt("abTest"));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        goToMain();
    }

    private void onSettingsFailedNewUser(String errorMessage) {
        goToMain();
    }

    public final void goToMain() {
        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(mainIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // finish removes the splash, so Back from the main screen does not return here.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed while the splash is shown, so these keys cannot close it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static bridge called by both location callbacks; it runs killAndRelaunch on the given
     * activity.
     */
    public static void restartAfterInit(SplashActivity activity) { activity.killAndRelaunch(); }
}
