/*
 * Follows the app's cold start screen by screen under Robolectric. Each activity is built from the
 * intent the previous one started, for at most ten steps. The server, launch intent,
 * started-intent reader, exit trap and relaunch setup come from StartTestBase and are called here
 * in the order the start needs: server first, then the launcher intent. The run passes when the
 * chain of screens reaches InputCodeActivity or PrivacyActivity.
 */
package com.cy.privatespace;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start command (README): the replacement server from stubs/appserver with the app
 * pointed at it, then the app as Android starts it: the Application from the manifest,
 * SplashActivity from the launcher intent, then each activity that the one before starts. On a
 * first run the agreement is accepted, as a user would. It prints the chain of screens and saves a
 * PNG of each under target/start/. Left out of the plain test run; run with -Dtest=AppStartRunner.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartRunner extends StartTestBase {

    @Test
    public void startTheApp() throws Exception {
        // Screenshots go straight into target/start, and the server gets its own subfolder there.
        File out = new File("target/start");
        startServer(new File(out, "server"));
        // The manifest's launcher intent picks the first screen. A null intent skips the loop,
        // leaves the chain empty and fails the final check.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<String> chain = new ArrayList<>();
        // The cap of 10 stops screens that keep starting each other, so at most ten shots are
        // written.
        for (int step = 1; intent != null && step <= 10; step++) {
            String name = intent.getComponent().getClassName();
            // The class named by the intent is loaded by reflection; asSubclass throws
            // ClassCastException if it isn't an Activity.
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                    .setup().get();
            // Read right after setup so it belongs to this screen, before the agreement click
            // below can start another.
            Intent next = nextStarted();
            // The latest dialog may come from an earlier screen, so it counts only while it is
            // still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean showing = dialog != null && dialog.isShowing();
            // Putting the step number first keeps the files in start order, e.g.
            // "1-SplashActivity.png".
            String shot = step + "-" + activity.getClass().getSimpleName() + ".png";
            save(activity, showing ? dialog : null, new File(out, shot));
            chain.add(activity.getClass().getSimpleName() + " (" + shot + ")");
            // Only a splash that started nothing and shows a dialog is treated as the first-run
            // agreement.
            if (next == null && activity instanceof SplashActivity && showing) {
                // The agreement: accepting it starts the SDKs and relaunches the app in a new process.
                trapExit(() -> dialog.findViewById(R.id.tv_confirm).performClick());
                // The click is what starts the next screen, so the started intent is read again
                // after it.
                next = nextStarted();
                startAgreedProcess();
                chain.add("agreed, relaunched");
            }
            intent = next;
        }
        System.out.println("Screens: " + String.join(" -> ", chain));
        // The list's toString joins the entries inside brackets. The regex only asks that either
        // screen appears anywhere in it.
        assertTrue(chain.toString().matches(".*(InputCodeActivity|PrivacyActivity).*"));
    }

    /** Draws the activity's window, and a dialog it shows over it, into a PNG. */
    private static void save(Activity activity, Dialog dialog, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Math.max keeps a view with no size yet at 1 pixel, because createBitmap rejects a width
        // or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White first, so areas the decor view leaves unpainted aren't saved as transparent.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // A translucent black wash dims the screen behind the dialog. Alpha 0x99 is 153 of
            // 255, about 60% opaque.
            canvas.drawColor(0x99000000);
            // Centres the dialog. With w360dp at xhdpi the bitmap is 720 px wide, so a 600 px
            // dialog shifts right by 60. Dividing by 2f keeps half pixels.
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // Creates target/start on the first shot. The result is ignored, since an existing folder
        // also returns false.
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
