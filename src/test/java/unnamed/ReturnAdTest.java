package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import com.cy.privatespace.InputCodeActivity;
import com.cy.privatespace.PrivateSpaceApplication;
import com.cy.privatespace.forgetpwd.SignEmailActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReturnAdTest {

    @Test
    public void returnAdShowsASplashFirstThenAFullScreenVideoAndEachCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrivateSpaceApplication.appContext = activity.getApplicationContext();
        AppPrefs.setReviewed(activity, AdUtils.getVersionName(activity));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Baseline count; the ad views are added to this same content view, so every assert
        // compares against it.
        int children = content.getChildCount();
        // The first ad of the day is a splash; the next, with no ad permissions, a full-screen video.
        for (int i = 0; i < 2; i++) {
            AdManager.getInstance().requestAd(activity, 2);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(children + 1, content.getChildCount());
            // Five seconds equals BlankAdView.PLAY_MS, so the posted end runs and the ad's view is
            // removed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(children, content.getChildCount());
        }
        // After both ads have closed, the manager still holds the full-screen video ad object.
        assertNotNull(AdManager.getInstance().fullScreenAd);
    }

    /** Back after more than five minutes away, a screen under the re-login base or the lock asks for the ad once. */
    @Test
    public void screenBackAfterFiveMinutesShowsOneReturnAd() {
        Application app = RuntimeEnvironment.getApplication();
        PrivateSpaceApplication.appContext = app;
        AppPrefs.setReviewed(app, AdUtils.getVersionName(app));
        for (Class<? extends Activity> screen : List.of(SignEmailActivity.class, InputCodeActivity.class)) {
            // Pause and stop stand for leaving the screen, and the restart below brings it back to
            // the front.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup().pause().stop();
            ViewGroup content = controller.get().findViewById(android.R.id.content);
            int children = content.getChildCount();
            // Written after the stop so that this is the value present on restart: 6 × 60 × 1000 =
            // 360000 ms ago, one minute past the five-minute limit.
            AppPrefs.getPrefs(app).edit().putLong("name_pausetime", System.currentTimeMillis() - 6 * 60 * 1000).commit();
            controller.restart();
            shadowOf(Looper.getMainLooper()).idle();
            // The screen's name labels a failure, and exactly one extra child means exactly one ad
            // view was added.
            assertEquals(screen.getName(), children + 1, content.getChildCount());
        }
    }
}
