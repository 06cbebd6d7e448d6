/*
 * Drives the login dialog and the membership dialog by clicking their views in a Robolectric
 * activity, with a local AppServer answering their network calls. Each test starts a server on a
 * fresh store file and points HttpUtils at it through a system property; teardown stops the
 * server, clears the property, deletes the store and resets the payment answer. The await helper
 * polls on the test thread and idles the main looper between polls, so answers that the dialogs
 * post back to the main thread get delivered. Listener calls are recorded in order in one shared
 * list, and each test compares the whole sequence at the end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import appserver.AppServer;

import com.cy.privatespace.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The login and membership dialogs, against the replacement server in stubs/appserver. */
@RunWith(RobolectricTestRunner.class)
public class LoginVipDialogsTest {

    /**
     * One started activity for the whole instance hosts every dialog. JUnit builds a new instance
     * per test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Listener callbacks append here in the order they fire, so a single assertion checks both
     * which callbacks ran and their order.
     */
    private final List<String> calls = new ArrayList<>();
    private AppServer server;
    private File store;

    @Before
    public void startServer() throws Exception {
        // createTempFile makes a file with a unique name. Deleting it right away leaves a unique
        // path with nothing at it, which is then handed to the server as its store.
        store = File.createTempFile("appserver", ".json");
        store.delete();
        // Port 0 is passed, and the port actually bound is read back with getPort on the next
        // line.
        server = new AppServer(0, new File("stubs/appserver/settings.json"), store).start();
        // HttpUtils reads the server address from this property, so the dialogs' requests reach
        // the local server.
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(HttpUtils.SERVER_PROPERTY);
        store.delete();
        // The VIP test switches payments to answer paid. Resetting here means the next test starts
        // from unpaid answers whichever test ran first.
        PayManager.answerPaidForTest(false);
    }

    /**
     * Checks the condition once, then rechecks every 10 ms for up to 10 seconds, idling the main
     * looper between checks so posted results run. If the time runs out, the assertion message is
     * the latest toast, which is usually the error the dialog showed.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        boolean reached = done.getAsBoolean();
        while (!reached && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            reached = done.getAsBoolean();
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), reached);
    }

    /**
     * Returns the resource id the drawable was created from, so a background can be compared with
     * a drawable resource.
     */
    private int drawableId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void loginDialogChecksInputThenLogsInWithTheTextedCode() throws Exception {
        LoginDialog dialog = new LoginDialog(activity);
        dialog.show();
        dialog.setListener(new LoginDialog.OnLoginListener() {
            @Override
            public void onLoginSuccess() {
                calls.add("success");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        EditText phone = dialog.findViewById(R.id.et_phone);
        TextView getCode = dialog.findViewById(R.id.tv_get_code);
        // With the phone field empty, the click only toasts and sends no request.
        getCode.performClick();
        assertEquals("手机号不能为空哦！", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000000");
        getCode.performClick();
        // The label switches to the waiting text at once, before the server has answered.
        assertEquals("获取中", getCode.getText().toString());
        // The countdown starts a second after the server has answered.
        await(() -> {
            // Each poll advances the main looper's clock by a second, which lets the delayed
            // countdown start and its first tick run. Polling stops once the label reads 59s.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return getCode.getText().toString().equals("59s");
        });

        // Login checks the code before the agreement box: first with no code, then with a valid
        // code but the box unchecked, each click fails with its own toast.
        dialog.findViewById(R.id.tv_login).performClick();
        assertEquals("请填写验证码！", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_code)).setText(requestCode("13800000000"));
        dialog.findViewById(R.id.tv_login).performClick();
        assertEquals("请仔细阅读服务协议和隐私政策后勾选同意！", ShadowToast.getTextOfLatestToast());
        ((CheckBox) dialog.findViewById(R.id.cb_agreement)).setChecked(true);
        // With a phone, a server-issued code and the box checked, the login runs asynchronously.
        // The test waits for a listener call and then checks that it was success, the toast was
        // shown and the dialog dismissed itself.
        dialog.findViewById(R.id.tv_login).performClick();
        await(() -> !calls.isEmpty());
        assertEquals(List.of("success"), calls);
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        LoginDialog again = new LoginDialog(activity);
        again.show();
        // The second dialog reuses the first dialog's listener field, so its cancel is recorded
        // after the earlier success in the same list.
        again.setListener(dialog.listener);
        again.findViewById(R.id.tv_login_cancel).performClick();
        assertFalse(again.isShowing());
        assertEquals(List.of("success", "cancel"), calls);
    }

    /** Asks the server for a new code for this phone, as the text message would bring it. */
    private String requestCode(String phone) throws Exception {
        // Sends the phone as the multipart form field num with a plain-text body, then reads
        // authcode from the JSON reply.
        MediaType type = MediaType.parse("text/plain");
        Map<String, RequestBody> params = new HashMap<>();
        params.put("num", RequestBody.create(type, phone));
        return new JSONObject(HttpUtils.postForm(activity,
                "https://api.example/privatespace/getauthcode", params)).getString("authcode");
    }

    @Test
    public void vipDialogPicksPlanAndPayTypeAndReportsPaidOrCancel() {
        // The offer ends in 9 min 5 s: the clock reads it with two digits each.
        AppPrefs.setMemberDiscountTime(activity, System.currentTimeMillis() + (9 * 60 + 5) * 1000 + 900);
        VipDialog dialog = new VipDialog(activity);
        dialog.setSourceId(3);
        dialog.show();
        // Idling the main looper runs the countdown update the dialog posts when shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("距优惠结束：00:09:05", ((TextView) dialog.findViewById(R.id.coupon_countdown)).getText().toString());
        dialog.setListener(new VipDialog.PayListener() {
            @Override
            public void onPaid() {
                calls.add("paid");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        // Before any click, option_49 already has the selected background.
        assertEquals(R.drawable.vip_option_selected, drawableId(dialog.findViewById(R.id.option_49).getBackground()));
        // Choosing option_19 moves the selected background to it and removes it from option_49.
        // Clicking pay_layout marks that pay type as selected.
        dialog.findViewById(R.id.option_19).performClick();
        dialog.findViewById(R.id.pay_layout).performClick();
        assertEquals(R.drawable.vip_option_selected, drawableId(dialog.findViewById(R.id.option_19).getBackground()));
        assertEquals(R.drawable.vip_option_normal, drawableId(dialog.findViewById(R.id.option_49).getBackground()));
        assertEquals(R.drawable.pay_type_selected, drawableId(dialog.findViewById(R.id.pay_layout).getBackground()));

        // Not yet logged in here: paying asks for the login first, and pays once it succeeds.
        dialog.findViewById(R.id.btn_start).performClick();
        // With no login, the start button opens resultDialog instead of paying.
        assertTrue(dialog.resultDialog.isShowing());
        // Calling its listener directly acts as a successful login without going through the
        // server.
        dialog.resultDialog.listener.onLoginSuccess();
        assertFalse(AppPrefs.isMemberLoginLocalRecord(activity));
        assertFalse(dialog.isShowing());
        // The payment stand-in answers unpaid, so nobody is told.
        assertEquals("支付宝支付19.9元", PayManager.orderTitle);
        // The order title names the 19.9 price of the chosen plan. Because payment answered
        // unpaid, neither onPaid nor onCancel was called.
        assertTrue(calls.isEmpty());

        // With payment answering paid, startPayment calls onPaid, which adds paid to the list.
        PayManager.answerPaidForTest(true);
        dialog.startPayment();

        VipDialog other = new VipDialog(activity);
        other.show();
        other.setListener(dialog.listener);
        // The close button dismisses the dialog and reports cancel through the shared listener,
        // which follows the earlier paid entry.
        other.findViewById(R.id.close_button).performClick();
        assertFalse(other.isShowing());
        assertEquals(List.of("paid", "cancel"), calls);
    }
}
