/*
 * Sets up process-wide state for the app. attachBaseContext records the context and, on Android P
 * and later, gives WebView a separate data directory in each process other than the package's own.
 * It installs MultiDex and, when AppPrefs.isPrivateStartCounts holds, starts the FCore engine and
 * loads box data. onCreate then sets the singleton and image loader and pre-initializes analytics.
 * Under the same flag it starts the ad, Umeng and WeChat SDKs, then initializes the pay manager
 * and registers a lifecycle callback that counts started activities.
 */
package com.cy.privatespace;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.cy.privatespace.util.BoxConfigLoader;
import com.cy.privatespace.util.BoxRepository;
import com.zenvolix.lib.FCore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;

import unnamed.AdSdk;
import unnamed.AdUtils;
import unnamed.ApiRestrictionHelper;
import unnamed.AppPrefs;
import unnamed.AppService;
import unnamed.AppServiceImpl;
import unnamed.AppState;
import unnamed.CacheKeyGenerator;
import unnamed.ImageLoaderConfig;
import unnamed.ImageLoaderLogger;
import unnamed.ImageMemoryCache;
import unnamed.Logger;
import unnamed.PayManager;
import unnamed.ChannelUtil;

public class PrivateSpaceApplication extends Application {
    public static final String TAG = "PrivateSpaceApplication";

    /**
     * Set in onCreate, so it is still null while attachBaseContext runs.
     */
    public static PrivateSpaceApplication instance;
    public static boolean appFlag = false;
    /**
     * Goes up on each activity start and down on each stop, so it stays positive while any
     * activity is started.
     */
    public static int activeActivityCount = 0;
    /**
     * Created in initWeChat, so it stays null on launches where the start flag keeps initSdks from
     * running.
     */
    public static IWXAPI wxApi;
    /**
     * First set to the application itself in attachBaseContext, then replaced by
     * getApplicationContext in onCreate.
     */
    public static Context appContext;
    public AppService appService;

    public static PrivateSpaceApplication getInstance() {
        return instance;
    }

    /**
     * Stores the OAID that Umeng reports. postDeviceInfo later reads it back for its oaid part.
     */
    private void saveOaid(String umOaid) {
        new StringBuilder().append("umOaid：").append(umOaid);
        AppPrefs.setOaid(PrivateSpaceApplication.this, umOaid);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The box database and app list below read appContext before onCreate runs.
        appContext = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packageName = PrivateSpaceApplication.this.getPackageName();
            // WebView does not allow two processes to share one data directory, so each secondary
            // process uses its own process name as a suffix.
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        MultiDex.install(this);
        // The same flag gates initSdks in onCreate, so on a given launch the engine and the SDKs
        // start together or neither does.
        if (AppPrefs.isPrivateStartCounts(this)) {
            ApiRestrictionHelper.bypass(base);
            FCore.get().init(this, true);
            FCore.get().setAllowSystemInteraction(true);
            FCore.get().setAutoPreloadApplication(true);
            // The local app list loads only in the main process, while the rule loading below runs
            // in every process.
            if (AdUtils.isMainProcess(this)) {
                BoxRepository.initLocalAppListNew();
            }
            BoxConfigLoader.loadRule();
        }
    }

    public final void initImageLoader() {
        // 初始化 ImageLoader 配置
        ImageLoaderConfiguration config = new ImageLoaderConfig.Builder(getApplicationContext())
                .threadPoolSize(Runtime.getRuntime().availableProcessors())
                .threadPriority(7)
                .memoryCache(new ImageMemoryCache(6 * 1024 * 1024))
                .appState(new AppState(getApplicationContext()))
                .cacheKeyGenerator(new CacheKeyGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();

        // 初始化 ImageLoader
        ImageLoaderLogger.setLoggingEnabled(true);
        // Must run before any ImageLoader display call. onTerminate destroys the loader.
        ImageLoader.getInstance().init(config);
    }

    public void initSdks() {
        AdSdk.init(this);
        initUmeng();
        initWeChat();
    }

    public final void initUmeng() {
        UMConfigure.init(this, getString(R.string.um_appkey),
                ChannelUtil.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, "");
        String userCode = AppPrefs.getUserCode(this);
        // The OAID is fetched only while no user code is stored, which is when postDeviceInfo
        // still needs to send it.
        if (TextUtils.isEmpty(userCode)) {
            UMConfigure.getOaid(this, o -> saveOaid(o));
        }
    }

    /**
     * 初始化应用时调用
     */
    public final void initWeChat() {
        String appID = getString(R.string.wx_appid);
        wxApi = WXAPIFactory.createWXAPI(this, appID);
        wxApi.registerApp(appID);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Logger.info(TAG, "onCreate");
        instance = this;
        appService = new AppServiceImpl();
        initImageLoader();
        // preInit runs on every launch, while the full UMConfigure.init in initUmeng waits for the
        // start flag.
        UMConfigure.preInit(this, getString(R.string.um_appkey), ChannelUtil.getChannel(this));
        if (AppPrefs.isPrivateStartCounts(this)) {
            initSdks();
        }
        PayManager.getInstance(null).init(appContext);
        registerActivityCounter();
    }

    @Override
    public void onTerminate() {
        ImageLoader.getInstance().destroy();
        super.onTerminate();
    }

    public final void registerActivityCounter() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Lifecycle callbacks arrive on the main thread, so this counter is only changed
                // there.
                activeActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                activeActivityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}
