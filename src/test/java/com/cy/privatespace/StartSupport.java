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

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import appserver.AppServer;
import unnamed.AppPrefs;
import unnamed.DatabaseManager;
import unnamed.HttpUtils;
import unnamed.RunStatsStore;

/**
 * What the start tests and the start runner share: the replacement server the app is pointed at,
 * waiting for the main looper and the network, the activities the app starts, and a process exit.
 */
public class StartSupport {

    /** Clears what the app keeps in static fields, which outlive one test's application. */
    public static void reset() {
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        RunStatsStore.instance = null;
        PrivateSpaceApplication.activeActivityCount = 0;
        BaseNeedReLoginActivity.isNeedCheckLogin = true;
        BaseNeedReLoginActivity.skipNextCheck = false;
    }

    /** The replacement server on a free port, answering from the given settings; the app is pointed at it. */
    public static AppServer startServer(String settingsJson, File dir) throws Exception {
        dir.mkdirs();
        File settings = new File(dir, "settings.json");
        Files.write(settings.toPath(), settingsJson.getBytes(StandardCharsets.UTF_8));
        AppServer server = new AppServer(0, settings, new File(dir, "store.json")).start();
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        return server;
    }

    public static String defaultSettings() throws Exception {
        return new String(Files.readAllBytes(new File("stubs/appserver/settings.json").toPath()), StandardCharsets.UTF_8);
    }

    /** Runs the main looper, and lets the network and timer threads work, until the condition holds (10 s at most). */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** The next activity the app started, waiting for it; null when none comes. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    public static String nextStartedName() {
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The names of the activities started since the last call, the latest first. */
    public static List<String> started() {
        List<String> names = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            names.add(next.getComponent().getClassName());
        }
        return names;
    }

    /**
     * What a new process of the app does once the agreement is given: a fresh Application of the
     * manifest's class, attached and created as Android does (the engine, the box rules, the SDKs).
     */
    public static void startAgreedProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs.setPrivateStartCounts(app, true);
        Application next = app.getClass().getConstructor().newInstance();
        ReflectionHelpers.callInstanceMethod(Application.class, next, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
        next.onCreate();
    }

    /** The first view under root that shows this text. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the keypad keys of a BaseLoginActivity, one digit each, then its confirm key if asked. */
    public static void enter(Activity activity, String digits, boolean confirm) {
        for (char c : digits.toCharArray()) {
            activity.findViewById(activity.getResources().getIdentifier(
                    "active_key_digit_" + c + "_btn", "id", activity.getPackageName())).performClick();
        }
        if (confirm) {
            activity.findViewById(R.id.ll_dig).performClick();
        }
    }

    /** Runs the action; a process exit inside it (the app relaunching itself) ends the action instead of the JVM. */
    @SuppressWarnings("removal")
    public static boolean trapExit(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        boolean[] exited = new boolean[1];
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            if (!exited[0]) {
                throw e;
            }
        } finally {
            System.setSecurityManager(previous);
        }
        return exited[0];
    }
}
