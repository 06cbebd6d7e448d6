package com.cy.privatespace;

import static com.cy.privatespace.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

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
import unnamed.CommentDialog;
import unnamed.HttpUtils;
import unnamed.RunStatsStore;
import unnamed.UpdateDialog;

/**
 * The home screen: its tabs, the rating prompts on their counts, the device registration and the
 * update check against the replacement server, and leaving with two back presses.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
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
        server.stop();
        System.clearProperty(HttpUtils.SERVER_PROPERTY);
    }

    @Test
    public void homeTabsPromptsRegistrationUpdateAndExit() throws Exception {
        server = StartSupport.startServer(StartSupport.defaultSettings()
                .replace("\"versionCode\": 0", "\"versionCode\": 99"), tmp.getRoot());
        StartSupport.startAgreedProcess();
        for (int i = 0; i < 5; i++) {
            RunStatsStore.getInstance().incrementNewRunNumber();
        }
        PrivacyActivity home = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertTrue(shownMessage().startsWith("365度"));

        home.findViewById(R.id.rb_mine).performClick();
        assertTrue(waitFor(() -> home.fragments.get(1).isVisible() && home.fragments.get(0).isHidden()));
        home.findViewById(R.id.rb_home).performClick();
        assertTrue(waitFor(() -> home.fragments.get(0).isVisible() && home.fragments.get(1).isHidden()));

        assertTrue(waitFor(() -> !AppPrefs.getUserCode(app).isEmpty()));
        assertTrue(waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpdateDialog)));

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());

        AppPrefs.setCommentSwitch(app, 2);
        Robolectric.buildActivity(PrivacyActivity.class).setup();
        assertTrue(shownMessage().startsWith("给五星"));
        assertEquals(1000, AppPrefs.getCommentSwitch(app));
    }

    /** The message of the latest rating prompt. */
    private static String shownMessage() {
        Dialog latest = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CommentDialog) {
                latest = dialog;
            }
        }
        return ((TextView) latest.findViewById(R.id.tv_message)).getText().toString();
    }
}
