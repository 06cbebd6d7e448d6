package com.cy.privatespace.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.cy.privatespace.PrivateSpaceApplication;
import com.cy.privatespace.db.BoxDatabase;
import com.cy.privatespace.entity.BoxAppBean;
import com.cy.privatespace.entity.LocalAppBean;
import com.zenvolix.lib.FCore;
import com.zenvolix.lib.rule.common.PackageRule;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPrefs;

/**
 * The virtual space's jobs through BoxRepository and BoxConfigLoader: a device app is added,
 * renamed and uninstalled; stored rules reach the engine at load. Test-excluded in the pom until
 * PrivateSpaceApplication (whose appContext the box database and app list read) is in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxAppsTest {
    private static final String PKG = "com.example.game";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PrivateSpaceApplication.appContext = app;
        FCore.get().init(app, true);
        // A launcher app on the device.
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = PKG;
        ai.sourceDir = "/data/app/" + PKG + "/base.apk";
        ai.nonLocalizedLabel = "Game";
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = ai;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = PKG;
        launcher.activityInfo.name = PKG + ".MainActivity";
        launcher.activityInfo.applicationInfo = ai;
        launcher.nonLocalizedLabel = "Game";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    private static void insertRule(String pkg, int type, String value) {
        SupportSQLiteDatabase db = BoxDatabase.Companion.getDatabase().getOpenHelper().getWritableDatabase();
        db.execSQL("INSERT INTO box_config (packageName, userId, type, value) VALUES (?, ?, ?, ?)",
                new Object[]{pkg, 0, type, value});
    }

    // Room refuses its queries on the main thread; the home tab uninstalls on a worker too.
    private static void onWorker(Runnable job) throws InterruptedException {
        Thread thread = new Thread(job);
        thread.start();
        thread.join();
    }

    @Test
    public void addRenameAndUninstallADeviceApp() throws Exception {
        BoxRepository.initLocalAppListNew();
        for (int i = 0; i < 100 && !BoxRepository.INSTANCE.getLocalListReady(); i++) Thread.sleep(50);
        LocalAppBean local = BoxRepository.INSTANCE.findByPackage(PKG).get(0);
        assertEquals("Game", local.getName());

        assertTrue(BoxRepository.INSTANCE.installApp(local.getPath(), local.getPkg(), 0).getSuccess());
        List<BoxAppBean> apps = BoxRepository.INSTANCE.getAppsForUser(app, 0);
        assertEquals(1, apps.size());
        assertEquals(PKG, apps.get(0).getPkg());
        assertEquals("Game", apps.get(0).getName());

        // Renamed as the home tab does it: the name map keyed by the original label.
        AppPrefs.removeName(app, "Game");
        Map<String, String> names = AppPrefs.getEditBoxAppNames(app);
        names.put("Game", "我的游戏");
        AppPrefs.setEditBoxAppNames(app, names);
        BoxAppBean renamed = BoxRepository.INSTANCE.getAppsForUser(app, 0).get(0);
        assertEquals("我的游戏", renamed.getName());
        assertEquals("Game", renamed.getOldName());

        insertRule(PKG, 200, "");
        onWorker(() -> BoxRepository.uninstallApp(PKG, 0));
        assertTrue(BoxRepository.INSTANCE.getAppsForUser(app, 0).isEmpty());
        List<?>[] rules = new List<?>[1];
        onWorker(() -> rules[0] = BoxDatabase.Companion.getDatabase().boxDao().getRules(PKG, 0));
        assertTrue(rules[0].isEmpty());
    }

    @Test
    public void storedRulesReachTheEngineAtLoad() {
        insertRule("com.example.chat", 200, "");
        insertRule("com.example.chat", 206, "");
        insertRule("com.example.chat", 97, "com.example.chat.AdActivity");
        insertRule("com.example.chat", 112, "com.example.chat:push");
        insertRule("com.example.chat", 999, "ignored");

        BoxConfigLoader.loadRule();

        PackageRule rule = FCore.get().getRules().get("com.example.chat");
        assertEquals(Collections.singleton(0), rule.getUserIds());
        assertEquals(new HashSet<>(Arrays.asList("hidePath", "disableKill")), rule.getFlags());
        assertEquals(Collections.singletonList("com.example.chat.AdActivity"), rule.getBlacklists().get("activity"));
        assertEquals(Collections.singletonList("com.example.chat:push"), rule.getBlacklists().get("process"));
        assertEquals(2, rule.getBlacklists().size());
    }
}
