package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.cy.privatespace.PrivateSpaceApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReturnAdTest {

    @Test
    public void returnAdShowsASplashFirstThenAFullScreenVideoAndEachCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrivateSpaceApplication.appContext = activity.getApplicationContext();
        AppPrefs.setReviewed(activity, AdUtils.getVersionName(activity));
        ViewGroup content = activity.findViewById(android.R.id.content);
        int children = content.getChildCount();
        // The first ad of the day is a splash; the next, with no ad permissions, a full-screen video.
        for (int i = 0; i < 2; i++) {
            AdManager.getInstance().requestAd(activity, 2);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(children + 1, content.getChildCount());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(children, content.getChildCount());
        }
        assertNotNull(AdManager.getInstance().fullScreenAd);
    }
}
