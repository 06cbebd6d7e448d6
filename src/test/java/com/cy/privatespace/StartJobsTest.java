package com.cy.privatespace;

import static com.cy.privatespace.StartSupport.nextStartedName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;
import unnamed.AppPrefs;
import unnamed.ChannelConstants;
import unnamed.HttpUtils;
import unnamed.PermissionUtils;
import unnamed.RunStatsStore;

/**
 * The start as Android runs it: the agreement on the first run, the server's settings on later
 * runs, MainActivity's routing, and the user-info provider.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() {
        StartSupport.reset();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty(HttpUtils.SERVER_PROPERTY);
    }

    @Test
    public void firstRunAgreeStartsTheSdksAndRelaunchesDisagreeCloses() {
        assertTrue(app instanceof PrivateSpaceApplication);
        PrivateSpaceApplication.wxApi = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(AppPrefs.isPrivateStartCounts(app));

        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(StartSupport.trapExit(() -> again.findViewById(R.id.tv_confirm).performClick()));
        assertTrue(AppPrefs.isPrivateStartCounts(app));
        assertNotNull(PrivateSpaceApplication.wxApi);
        assertEquals(SplashActivity.class.getName(), nextStartedName());
    }

    @Test
    public void laterRunKeepsTheServerSettingsAndTheRunCountsThenOpensMain() throws Exception {
        server = StartSupport.startServer(StartSupport.defaultSettings().replace("\"useversion\": \"1\"",
                "\"useversion\": \"7\""), tmp.getRoot());
        AppPrefs.setPrivateStartCounts(app, true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStartedName());
        assertEquals("7", AppPrefs.getPrefs(app).getString("VERSIONTYPE", null));
        assertEquals(1, RunStatsStore.getInstance().getRunNumber());
        assertEquals(1, RunStatsStore.getInstance().getNewRunNumber());
        assertEquals(1, AppPrefs.getRunNumNight(app));
        assertNotEquals("0", AppPrefs.getRunDate(app));
    }

    @Test
    public void mainMovesTheOldPasswordThenRoutesToTheLockOrHome() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(PrivacyActivity.class.getName(), nextStartedName());

        PermissionUtils.prefs(app).edit().putString("password", PermissionUtils.md5("1234")).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(PermissionUtils.hasPassword());
        assertNull(PermissionUtils.getOldPassword(app));
        assertEquals(InputCodeActivity.class.getName(), nextStartedName());
    }

    @Test
    public void providerAnswersAtItsAuthority() {
        Uri uri = Uri.parse("content://com.privatro.hiappde.user.infoprovider/query");
        PermissionUtils.savePassword("1234");
        assertNull(app.getContentResolver().query(uri, null, null, null, null));
        Bundle metaData = new Bundle();
        metaData.putString("UMENG_CHANNEL", ChannelConstants.SEAP);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("true", cursor.getString(0));
    }
}
