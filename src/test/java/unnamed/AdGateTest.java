/*
 * Drives the dialog flow that gates an action behind a VIP offer and an ad. With no membership the
 * VIP dialog is closed, the ad dialog appears, and confirming plays a reward video or, with the ad
 * permissions, a splash before the listener's onConfirm. A local AppServer answers the ad and
 * settings requests, reached through the HttpUtils server property. The main looper is advanced by
 * whole seconds so that ads load, play and finish.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cy.privatespace.PrivateSpaceApplication;
import com.cy.privatespace.R;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AdGateTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ViewGroup content = activity.findViewById(android.R.id.content);
    private final List<String> calls = new ArrayList<>();
    /**
     * Records onConfirm and onCancel in order, so each test can check which ending the flow
     * reached and how often.
     */
    private final DialogFlowManager.DialogListener listener = new DialogFlowManager.DialogListener() {
        @Override
        public void onConfirm() {
            calls.add("confirm");
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }
    };
    private AppServer server;
    private File store;

    @Before
    public void setUp() throws IOException {
        // As the app starts: the application context kept, the shared managers fresh.
        PrivateSpaceApplication.appContext = activity.getApplicationContext();
        // The managers are shared singletons, so clearing them keeps one test's loaded ads and
        // dialogs out of the next.
        DialogFlowManager.instance = null;
        RewardVideoManager.instance = null;
        AdManager.instance = null;
        AppPrefs.setReviewed(activity, AdUtils.getVersionName(activity));
        store = File.createTempFile("appserver", ".json");
        // The temp file is deleted at once, so the server gets a unique path with no file in it
        // yet.
        store.delete();
        // Port 0 lets the system pick a free port, which getPort reports for the property below.
        server = new AppServer(0, new File("stubs/appserver/settings.json"), store).start();
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property stops later tests in the same run from sending requests to this
        // stopped server.
        System.clearProperty(HttpUtils.SERVER_PROPERTY);
        store.delete();
    }

    private void idle(int seconds) {
        // Runs main-looper tasks that fall due within the given seconds; idle(0) runs only those
        // due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Runs the gate with no membership: the VIP offer, closed, leaves the ad dialog. The source ids
     * are ones no screen uses, since ClickUtils keeps each id's last click for the whole run.
     */
    private AdDialog gate(int sourceId) {
        DialogFlowManager.getInstance().showDialog(activity, sourceId, listener);
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.close_button).performClick();
        AdDialog ad = DialogFlowManager.getInstance().adDialog;
        assertTrue(ad.isShowing());
        return ad;
    }

    @Test
    public void watchingTheRewardVideoConfirmsTheActionAndTheNextAdIsLoadedMeanwhile() {
        int children = content.getChildCount();
        AdDialog ad = gate(11);
        ad.findViewById(R.id.tv_confirm).performClick();
        ProgressDialog progress = DialogFlowManager.getInstance().progressDialog;
        assertTrue(progress.isShowing());
        assertEquals(activity.getString(R.string.dialog_float_ad_hint),
                ((TextView) progress.findViewById(R.id.tv_loading)).getText().toString());

        // Running the due tasks shows the reward video, adding one view to the content, and hides
        // the progress dialog; no confirm happens yet.
        idle(0);
        assertEquals(children + 1, content.getChildCount());
        assertFalse(progress.isShowing());
        assertTrue(calls.isEmpty());

        // After five seconds the video has finished: the action is confirmed, the ad dialog is
        // closed and the video view is removed.
        idle(5);
        assertEquals(Arrays.asList("confirm"), calls);
        assertFalse(ad.isShowing());
        assertEquals(children, content.getChildCount());

        // The second unlock plays the ad loaded while the first one showed.
        gate(11).findViewById(R.id.tv_confirm).performClick();
        // The view is added without any idling, because that ad was already loaded.
        assertEquals(children + 1, content.getChildCount());
        idle(5);
        assertEquals(Arrays.asList("confirm", "confirm"), calls);
        // Each confirmed watch is counted in prefs, two in total here.
        assertEquals(2, AppPrefs.getClickWatchAdCount(activity));
    }

    @Test
    public void withTheAdPermissionsASplashPlaysAndItsEndConfirms() {
        // Grants every permission DeviceUtils lists, which switches the flow from the reward video
        // to a splash.
        shadowOf(activity.getApplication()).grantPermissions(DeviceUtils.getPermissions(activity));
        AdDialog ad = gate(12);
        ad.findViewById(R.id.tv_confirm).performClick();
        idle(0);
        assertFalse(ad.isShowing());
        // The splash path shows no progress dialog at all.
        assertNull(DialogFlowManager.getInstance().progressDialog);
        int children = content.getChildCount();

        idle(5);
        assertEquals(Arrays.asList("confirm"), calls);
        // When the splash ends, its view is removed (one child fewer than while it played) and the
        // action is confirmed.
        assertEquals(children - 1, content.getChildCount());
    }

    @Test
    public void cancellingTheAdDialogCancelsTheAction() {
        // Cancel goes straight to onCancel, with no ad shown, and the flow drops its adDialog
        // reference.
        gate(17).findViewById(R.id.tv_cancel).performClick();
        assertEquals(Arrays.asList("cancel"), calls);
        assertNull(DialogFlowManager.getInstance().adDialog);
    }
}
