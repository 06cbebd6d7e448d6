/*
 * Robolectric tests for the keypad password screens, the calculator lock and the lock that comes
 * back on return. They are built on StartTestBase's helpers for typing, reading started screens
 * and finding keys by label. Results are read back through PermissionUtils, the user table or the
 * app's prefs, not only from the screens. The first test sets, changes and then uses the password
 * in that order, because each screen checks the password the one before it stored.
 */
package com.cy.privatespace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppPrefs;
import unnamed.DatabaseManager;
import unnamed.PermissionUtils;
import unnamed.UserInfoDao;
import unnamed.UserInfoPrefs;

/**
 * The password on the keypad screens, the calculator lock, and the lock coming back after the app
 * was left.
 */
public class LockJobsTest extends StartTestBase {

    @Test
    public void setChangeAndLogInWithThePassword() {
        SetPwdActivity set = Robolectric.buildActivity(SetPwdActivity.class).setup().get();
        // A first entry followed by a different second must be rejected with the mismatch message,
        // and nothing may be stored.
        enter(set, "1234", true);
        enter(set, "1235", true);
        assertEquals(set.getString(2131755417), set.messageView.getText().toString());
        assertFalse(PermissionUtils.hasPassword());
        // After the mismatch the screen starts over, so two equal entries are needed before the
        // password is stored.
        enter(set, "1234", true);
        enter(set, "1234", true);
        assertTrue(PermissionUtils.hasPassword());

        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        // The change screen asks for the old password first. A wrong one shows old_pwd_error and
        // keeps waiting.
        enter(change, "9999", true);
        assertEquals(change.getString(R.string.old_pwd_error), change.messageView.getText().toString());
        // Old password, new password and the repeated new one, in turn. What gets stored is the
        // encrypted form, not the digits.
        enter(change, "1234", true);
        enter(change, "5678", true);
        enter(change, "5678", true);
        assertEquals(PermissionUtils.encrypt("5678"), storedPassword());
        assertTrue(started().contains(PrivacyActivity.class.getName()));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        enter(login, "5679", true);
        assertFalse(login.isFinishing());
        assertEquals("密码有误，请重试", login.messageView.getText().toString());
        // The wrong digits stay in the field, so it is cleared before the right ones are typed.
        login.passwordInput.setText("");
        enter(login, "5678", false);
        assertTrue(login.isFinishing());
        assertTrue(started().contains(PrivacyActivity.class.getName()));
    }

    @Test
    public void loginRecoveryTriesLockOutAfterThreeQuickErrors() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (int i = 0; i < 6; i++) {
            // Attempts arrive only about 2 ms apart.
            Thread.sleep(2);
            // True is expected for i from 0 to 3 and false for 4 and 5, so the fifth quick attempt
            // is the first one refused.
            assertEquals(i < 4, LoginActivity.canTryLogin(login));
        }
    }

    @Test
    public void calculatorCalculatesAndTheRightCodeOpensHome() {
        // The longest password the keypad screens take: 15 digits.
        PermissionUtils.savePassword("123456789012345");
        InputCodeActivity lock = Robolectric.buildActivity(InputCodeActivity.class).setup().get();
        // Computes 12 + 3. The result shows as a double, "15.0", and the expression moves to the
        // history line.
        press(lock, "1", "2", "+", "3", "=");
        assertEquals("15.0", lock.inputText.getText().toString());
        assertEquals("12 + 3", lock.historyText.getText().toString());
        // "=" on a sum cut short by "←", or on a lone ".", leaves the text as it is.
        press(lock, "AC", "1", "2", "+", "←", "←", "=");
        // Operators go in with spaces, as "12 + ", so two ← presses remove the space and then "+",
        // leaving "12 ".
        assertEquals("12 ", lock.inputText.getText().toString());
        press(lock, "AC", "1", "+", ".", "=");
        assertEquals("1 + .", lock.inputText.getText().toString());
        // 1239 is not the saved password, so no screen may start.
        press(lock, "AC", "1", "2", "3", "9");
        assertNull(shadowOf(app).getNextStartedActivity());
        press(lock, "AC");
        // split("") turns the 15 digits into single keys. Typing the exact code opens home without
        // pressing =.
        press(lock, "123456789012345".split(""));
        assertTrue(lock.isFinishing());
        assertTrue(started().contains(PrivacyActivity.class.getName()));
    }

    @Test
    public void leavingTheAppBringsTheLockBackButOnceNotAfterFiveMinutes() throws Exception {
        startAgreedProcess();
        PermissionUtils.savePassword("1234");
        UserInfoPrefs.clearNeedRelogin(app);
        ActivityController<PrivacyActivity> home = Robolectric.buildActivity(PrivacyActivity.class).setup();
        // Clears what setup started, so the next check sees only what the return starts.
        shadowOf(app).clearNextStartedActivities();

        // A full leave and return inside the time limit must start the lock.
        home.pause().stop().restart().start().resume();
        assertEquals(InputCodeActivity.class.getName(), nextStartedName());

        home.pause().stop();
        // Backdating the stored pause time by 6 minutes (360,000 ms) puts it past the five-minute
        // window, so this return must not lock.
        AppPrefs.getPrefs(app).edit().putLong("name_pausetime", System.currentTimeMillis() - 6 * 60 * 1000).commit();
        home.restart().start().resume();
        assertFalse(started().contains(InputCodeActivity.class.getName()));
        // Leaving again stores a fresh pause time, so a quick return locks once more; the skip
        // happens only once.
        home.pause().stop().restart().start().resume();
        assertEquals(InputCodeActivity.class.getName(), nextStartedName());
    }

    private static void press(InputCodeActivity lock, String... keys) {
        RecyclerView pad = lock.findViewById(R.id.rv);
        for (String key : keys) {
            // Each key is found by its label among the keypad's rows and clicked in the order
            // given.
            withText(pad, key).performClick();
        }
    }

    private static String storedPassword() {
        // Reads the stored password straight from the user table, bypassing the screens.
        return new UserInfoDao(DatabaseManager.getInstance().getDatabase()).queryUserInfo().getPwd();
    }
}
