/*
 * Drives the app's start the way Android would, with activities built by Robolectric and the
 * helpers of StartTestBase. On a first run, cancelling the agreement dialog closes the splash
 * screen. Confirming it records consent, sets the SDK field and relaunches the app through a
 * process exit that trapExit catches. A later run fetches settings from the local AppServer,
 * counts the run and routes to MainActivity. MainActivity's routing, the home screen's tabs,
 * prompts and back-key exit, and the user-info provider are checked in turn, each test starting
 * from the static state that reset() in the base clears.
 */
package com.cy.privatespace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppPrefs;
import unnamed.ChannelConstants;
import unnamed.CommentDialog;
import unnamed.PermissionUtils;
import unnamed.RunStatsStore;
import unnamed.UpdateDialog;

/**
 * The start as Android runs it (the agreement on the first run, the server's settings on later
 * runs, MainActivity's routing), the home screen, and the user-info provider.
 */
public class StartJobsTest extends StartTestBase {

    @Test
    public void firstRunAgreeStartsTheSdksAndRelaunchesDisagreeCloses() {
        // The wxApi check further down reads a static field of PrivateSpaceApplication, so the
        // test first confirms Robolectric built that class from the manifest.
        assertTrue(app instanceof PrivateSpaceApplication);
        // Cleared so that the non-null check after confirm proves the agreement itself set it, not
        // an earlier test.
        PrivateSpaceApplication.wxApi = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On a first run the latest dialog is the agreement; its cancel must finish the splash
        // screen without storing consent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(AppPrefs.isPrivateStartCounts(app));

        // Consent is still missing, so a second splash screen shows the agreement dialog again.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog again = ShadowDialog.getLatestDialog();
        // Confirm ends with a process exit to relaunch the app; trapExit turns that exit into a
        // return value of true instead of stopping the JVM.
        assertTrue(trapExit(() -> again.findViewById(R.id.tv_confirm).performClick()));
        assertTrue(AppPrefs.isPrivateStartCounts(app));
        assertNotNull(PrivateSpaceApplication.wxApi);
        // The relaunch is seen as a started SplashActivity intent.
        assertEquals(SplashActivity.class.getName(), nextStartedName());
    }

    @Test
    public void laterRunKeepsTheServerSettingsAndTheRunCountsThenOpensMain() throws Exception {
        // Each pair swaps text in the server's settings file, here useversion 1 for 7, so a stored
        // VERSIONTYPE of 7 proves the app fetched and kept the server's value.
        startServer(tmp.getRoot(), "\"useversion\": \"1\"", "\"useversion\": \"7\"");
        // With consent already given, the splash screen skips the agreement and takes the
        // later-run path.
        AppPrefs.setPrivateStartCounts(app, true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStartedName());
        assertEquals("7", AppPrefs.getPrefs(app).getString("VERSIONTYPE", null));
        // RunStatsStore was reset before the test, so this single start must leave each count at
        // exactly 1.
        assertEquals(1, RunStatsStore.getInstance().getRunNumber());
        assertEquals(1, RunStatsStore.getInstance().getNewRunNumber());
        assertEquals(1, AppPrefs.getRunNumNight(app));
        // Any value other than 0 shows that this run wrote the run date.
        assertNotEquals("0", AppPrefs.getRunDate(app));
    }

    @Test
    public void mainMovesTheOldPasswordThenRoutesToTheLockOrHome() {
        // With no password stored, MainActivity routes to the home screen, PrivacyActivity.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(PrivacyActivity.class.getName(), nextStartedName());

        // Stores an MD5 hash under the old key that getOldPassword reads; the next start must move
        // it into the current store and clear the old key.
        PermissionUtils.prefs(app).edit().putString("password", PermissionUtils.md5("1234")).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(PermissionUtils.hasPassword());
        assertNull(PermissionUtils.getOldPassword(app));
        // Once a password is in place, the route goes to the lock screen instead.
        assertEquals(InputCodeActivity.class.getName(), nextStartedName());
    }

    @Test
    public void homeTabsPromptsRegistrationUpdateAndExit() throws Exception {
        // Raising the server's versionCode from 0 to 99 gives the update check a newer build,
        // which is why the UpdateDialog appears below.
        startServer(tmp.getRoot(), "\"versionCode\": 0", "\"versionCode\": 99");
        startAgreedProcess();
        // The new-run count is raised by five before the home screen opens; the rating prompt that
        // the screen then shows is read just after.
        for (int i = 0; i < 5; i++) {
            RunStatsStore.getInstance().incrementNewRunNumber();
        }
        // An earlier start stored the install day but could not register.
        AppPrefs.setInstallDay(app, "2026-01-01");
        PrivacyActivity home = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertTrue(ratingMessage().startsWith("365度"));

        home.findViewById(R.id.rb_mine).performClick();
        // Fragment transactions commit asynchronously, so waitFor idles the looper until the shown
        // and hidden states have swapped.
        assertTrue(waitFor(() -> home.fragments.get(1).isVisible() && home.fragments.get(0).isHidden()));
        home.findViewById(R.id.rb_home).performClick();
        assertTrue(waitFor(() -> home.fragments.get(0).isVisible() && home.fragments.get(1).isHidden()));

        // Registration runs against the local server in the background; the stored user code
        // becomes non-empty once the server answers.
        assertTrue(waitFor(() -> !AppPrefs.getUserCode(app).isEmpty()));
        assertTrue(waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpdateDialog)));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press must leave the screen open, and only the second one finishes it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());

        // With the comment switch at 2, a fresh home screen shows the other rating message and
        // leaves the stored switch at 1000.
        AppPrefs.setCommentSwitch(app, 2);
        Robolectric.buildActivity(PrivacyActivity.class).setup();
        assertTrue(ratingMessage().startsWith("给五星"));
        assertEquals(1000, AppPrefs.getCommentSwitch(app));
    }

    @Test
    public void providerAnswersAtItsAuthority() {
        Uri uri = Uri.parse("content://com.privatro.hiappde.user.infoprovider/query");
        PermissionUtils.savePassword("1234");
        // With a password saved but no channel metadata, the provider answers null.
        assertNull(app.getContentResolver().query(uri, null, null, null, null));
        Bundle metaData = new Bundle();
        metaData.putString("UMENG_CHANNEL", ChannelConstants.SEAP);
        // The metadata goes straight onto the package info that Robolectric keeps, so later reads
        // of the application's metadata see the channel without a manifest change.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // Once the channel is set, column 0 of the first row reads the string true.
        assertEquals("true", cursor.getString(0));
    }

    /** The message of the latest rating prompt. */
    private static String ratingMessage() {
        // Keeps the last CommentDialog among all shown dialogs, so the most recent prompt is read.
        // If none was shown, latest stays null and the lookup throws, failing the test.
        Dialog latest = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            latest = dialog instanceof CommentDialog ? dialog : latest;
        }
        return ((TextView) latest.findViewById(R.id.tv_message)).getText().toString();
    }
}
