/*
 * Sends the app's requests through each of its HTTP helpers to a local AppServer and checks the
 * replies, the failures, and that the callbacks arrive on the main thread. Each test starts a
 * fresh server on a free port with an empty store path, and HttpUtils.SERVER_PROPERTY sends
 * requests there whatever host the URL names. Answer implements all four callback interfaces, so
 * one object can be passed to any helper and then polled until an answer comes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import appserver.AppServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The app's requests, sent through its own helpers to the replacement server in stubs/appserver. */
@RunWith(RobolectricTestRunner.class)
public class AppServerHelpersTest {
    private AppServer server;
    private File store;

    /** Records the one answer a request gets, and checks it arrives on the main thread. */
    static class Answer implements HttpCallback, ResponseCallback, RequestCallback, StringCallback {
        String success;
        String failure;

        @Override
        public void onSuccess(String response) {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            success = response;
        }

        @Override
        public void onFailure(String errorMsg) {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            failure = errorMsg;
        }

        /**
         * Polls for up to 10 seconds, sleeping 10ms and running the main looper each time, since
         * the callbacks only run when the looper does. If time runs out, both fields may still be
         * null.
         */
        Answer await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (success == null && failure == null && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            return this;
        }
    }

    @Before
    public void startServer() throws IOException {
        store = File.createTempFile("appserver", ".json");
        store.delete();
        server = new AppServer(0, new File("stubs/appserver/settings.json"), store).start();
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(HttpUtils.SERVER_PROPERTY);
        store.delete();
    }

    /**
     * Turns alternating keys and values into text/plain parts; an odd number of arguments fails on
     * pairs[i + 1].
     */
    static Map<String, RequestBody> form(String... pairs) {
        Map<String, RequestBody> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], RequestBody.create(MediaType.parse("text/plain"), pairs[i + 1]));
        }
        return params;
    }

    @Test
    public void registeredUserCodeIsAcceptedByReportsAndUnregister() throws Exception {
        Answer registered = new Answer();
        // Registers the user code u42; the reply has code 1 and echoes the user code.
        HttpHelper.postMultipart(null, "https://api.service.example/AppSettings.ashx?type=79",
                form("usercode", "u42", "model", "手机", "packageName", "com.privatro.hiappde"), registered);
        JSONObject reply = new JSONObject(registered.await().success);
        assertEquals(1, reply.getInt("code"));
        assertEquals("u42", reply.getString("usercode"));

        Context context = RuntimeEnvironment.getApplication();
        // The code is stored in prefs, so the report below is made for the registered user.
        AppPrefs.setUserCode(context, "u42");
        Answer reported = new Answer();
        AdStatsReporter.report(context, null, 87, reported);
        assertEquals(1, new JSONObject(reported.await().success).getInt("code"));
        // Without a callback, postForm reports the server's refusal by throwing IOException.
        try {
            HttpUtils.postForm(null, "https://api.example/AppSettings.ashx?type=90",
                    form("userCode", "nobody", "appName", "a", "pkgName", "b"));
            fail("a report from an unknown user code is refused");
        } catch (IOException expected) {
        }

        Answer stranger = new Answer();
        NetUtils.post(null, "https://settings.example/AppSettings.ashx",
                form("usercode", "nobody", "mobilephone", "13800000000", "type", "89"), stranger);
        // Unregistering an unknown user code fails, while the registered u42 succeeds and comes
        // back with mobilePhone emptied.
        assertNotNull(stranger.await().failure);
        Answer unregistered = new Answer();
        NetUtils.post(null, "https://settings.example/AppSettings.ashx",
                form("usercode", "u42", "mobilephone", "13800000000", "type", "89"), unregistered);
        assertEquals("", new JSONObject(unregistered.await().success).getString("mobilePhone"));
    }

    @Test
    public void serverDownReachesTheFailureCallbacks() throws Exception {
        // With the server stopped, the connection fails, so both the GET and the form POST must
        // reach onFailure, and success stays null.
        server.stop();
        Answer got = new Answer();
        // Method references split Answer into the separate success and failure callbacks this
        // overload takes.
        HttpUtils.get(null, "https://as.mobo168.com/AppSettings.ashx?type=2002", got::onSuccess, got::onFailure);
        assertNotNull(got.await().failure);
        assertNull(got.success);
        Answer posted = new Answer();
        HttpUtils.postForm(null, "https://api.example/privatespace/getauthcode", form("num", "13800000000"), posted);
        assertNotNull(posted.await().failure);
    }

    @Test
    public void updateDialogShowsOnlyWhenTheServerFileOffersOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Answer none = new Answer();
        new UpdateChecker(activity, 0, 1, none).check();
        // The default settings file offers no update, so the checker reports {"update":false} and
        // opens no dialog.
        assertEquals("{\"update\":false}", none.await().success);
        assertNull(ShadowDialog.getLatestDialog());

        File offering = File.createTempFile("settings", ".json");
        // Copies the settings file with versionCode 0 and the empty version name swapped for 9 and
        // "2.0", so the server offers a newer version.
        Files.write(offering.toPath(), new String(Files.readAllBytes(new File("stubs/appserver/settings.json").toPath()),
                StandardCharsets.UTF_8).replace("\"versionCode\": 0, \"versionname\": \"\"", "\"versionCode\": 9, \"versionname\": \"2.0\"")
                .getBytes(StandardCharsets.UTF_8));
        server.stop();
        // The server restarts on the same port because the server property still points at it.
        server = new AppServer(server.getPort(), offering, store).start();
        Answer offered = new Answer();
        new UpdateChecker(activity, 0, 1, offered).check();
        offered.await();
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        // The dialog's text carries the offered version name "2.0".
        assertEquals("发现新版本2.0", dialog.versionText.getText().toString());
        offering.delete();
    }
}
