/*
 * Gives the Robolectric start tests a common base. reset() clears the app's static singletons
 * before each test, and stopServer() stops the AppServer and clears the server property
 * afterwards. startServer writes an edited copy of the settings file and points HttpUtils at the
 * new server through a system property. startAgreedProcess builds a second Application of the same
 * class over the test's base context. The wait helpers idle the main looper in 50 ms steps while
 * background threads run, and trapExit turns the app's own process exit into a boolean.
 */
package com.cy.privatespace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import appserver.AppServer;
import unnamed.AppPrefs;
import unnamed.DatabaseManager;
import unnamed.HttpUtils;
import unnamed.RunStatsStore;

/**
 * What the start tests and the start runner share: the replacement server the app is pointed at,
 * the main looper and the network waited for, the activities the app starts, a process exit.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartTestBase {
    /**
     * Each test gets its own folder, deleted afterwards, so settings and store files never carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Robolectric gives each test a new application, but the app's static fields keep their
     * values, which is why reset() is needed.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public AppServer server;

    /** The app's static fields outlive one test's application. */
    @Before
    public void reset() {
        // The field is cleared by reflection using its name, so renaming it makes every test fail
        // at setup.
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        RunStatsStore.instance = null;
        PrivateSpaceApplication.activeActivityCount = 0;
        // Each test expects the login check to be switched on, as it is at a fresh process start.
        BaseNeedReLoginActivity.isNeedCheckLogin = true;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        // Cleared even when no server was started, so a later test that never calls startServer
        // does not reach a stopped port.
        System.clearProperty(HttpUtils.SERVER_PROPERTY);
    }

    /** The replacement server on a free port, its settings file with each given pair replaced; the app is pointed at it. */
    public void startServer(File dir, String... replace) throws Exception {
        // The relative path resolves against the working directory, so the tests must run from the
        // module folder.
        String settings = new String(Files.readAllBytes(new File("stubs/appserver/settings.json").toPath()),
                StandardCharsets.UTF_8);
        // Arguments come in old, new pairs, applied in order with String.replace, so every
        // occurrence changes. For example, startServer(dir, "a", "b") turns each a into b, and an
        // odd count throws on the missing last element.
        for (int i = 0; i < replace.length; i += 2) {
            settings = settings.replace(replace[i], replace[i + 1]);
        }
        // mkdirs leaves alone any store.json the caller has already put in dir, as
        // HomeFragmentTest does.
        dir.mkdirs();
        File file = new File(dir, "settings.json");
        Files.write(file.toPath(), settings.getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system choose a free port; getPort returns the chosen port, which goes
        // into the property.
        server = new AppServer(0, file, new File(dir, "store.json")).start();
        // Must be set before the app makes any request, because this property is what points the
        // app at the server.
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    /**
     * A new process of the app once the agreement is given: a fresh Application of the manifest's
     * class, attached and created as Android does (the engine and the SDKs start).
     */
    public void startAgreedProcess() throws Exception {
        // Consent is stored first, since the new Application's start depends on the agreement
        // having been given.
        AppPrefs.setPrivateStartCounts(app, true);
        // Needs a public no-argument constructor on the application class.
        Application next = app.getClass().getConstructor().newInstance();
        // attach is called by reflection with the test application's base context, so the new
        // instance shares the same preferences and files.
        ReflectionHelpers.callInstanceMethod(Application.class, next, "attach",
                ClassParameter.from(Context.class, app.getBaseContext()));
        next.onCreate();
    }

    /** Runs the main looper, letting the network and timer threads work, until the condition holds (10 s at most). */
    public static boolean waitFor(BooleanSupplier condition) {
        // 200 rounds of 50 ms give the 10 s limit; the looper is idled before each check so that
        // posted callbacks have run.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt gives up at once and reports false.
                return false;
            }
        }
        return false;
    }

    /** The activity the app started last, waited for; null when none comes. */
    public Intent nextStarted() {
        // A one-slot array lets the lambda hand back the intent it polled, because captured locals
        // must be effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call uses up one started
        // activity.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    public String nextStartedName() {
        Intent next = nextStarted();
        // Returns null when nothing starts within the wait, so a name comparison fails cleanly
        // instead of throwing.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The activities started since the last call, the latest first. */
    public List<String> started() {
        List<String> names = new ArrayList<>();
        // Drains every started intent without waiting, which leaves none for a later nextStarted.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            names.add(next.getComponent().getClassName());
        }
        return names;
    }

    /** The first view under root that shows this text. */
    public static View withText(View root, String text) {
        // The search is depth first over children in index order, and the text is compared as a
        // plain string.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The loop condition doubles as the ViewGroup check, so a leaf view that does not match
        // returns null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a keypad screen's digit keys, then its confirm key if asked. */
    public static void enter(Activity screen, String digits, boolean confirm) {
        for (char c : digits.toCharArray()) {
            // Key ids are looked up by name, so digit 3 becomes active_key_digit_3_btn.
            screen.findViewById(screen.getResources().getIdentifier(
                    "active_key_digit_" + c + "_btn", "id", screen.getPackageName())).performClick();
        }
        if (confirm) {
            // ll_dig is the confirm key.
            screen.findViewById(R.id.ll_dig).performClick();
        }
    }

    /** Runs the action; a process exit in it (the app relaunching itself) ends the action, not the JVM. */
    @SuppressWarnings("removal")
    public static boolean trapExit(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        boolean[] exited = new boolean[1];
        // Every other permission passes, so only the exit is intercepted while the action runs.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                // Throwing here stops the exit before the JVM halts, and the flag records that an
                // exit was the cause.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // A SecurityException that did not come from an exit is rethrown, so real failures
            // still show.
            if (!exited[0]) {
                throw e;
            }
        } finally {
            // The earlier manager is restored even if the action fails, so later tests run without
            // this one.
            System.setSecurityManager(previous);
        }
        return exited[0];
    }
}
