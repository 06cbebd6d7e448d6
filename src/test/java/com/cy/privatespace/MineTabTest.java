/*
 * Drives the mine tab end to end under Robolectric. Each test seeds preferences, the database or
 * the server's store file, then attaches a fresh MineFragment to a bare activity with open(). It
 * then clicks rows and checks views, toasts, started intents, component states and the JSON the
 * server kept. setUp must run before open(), since it clears the static click history and restarts
 * the server on the temporary folder that store() reads. Server replies are awaited with waitFor,
 * while the main looper is advanced by hand wherever timers or posted work matter.
 */
package com.cy.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.cy.privatespace.fragment.MineFragment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AdUtils;
import unnamed.AppPermissions;
import unnamed.AppPrefs;
import unnamed.ClickUtils;
import unnamed.CustomerServiceUtils;
import unnamed.DatabaseManager;
import unnamed.LoginDialog;
import unnamed.VipDialog;
import unnamed.VipStore;

/**
 * The mine tab's jobs, each from the tab through the screens and dialogs it opens, against the
 * replacement server. The tab sits in a plain activity, as PrivacyActivity holds it.
 */
public class MineTabTest extends StartTestBase {
    /**
     * Eleven-digit signed-in number; the header is expected to mask it as 138****0000, keeping the
     * first three and last four digits.
     */
    private static final String PHONE = "13800000000";
    /**
     * Set by open() and read by tests that check which activity the tab started.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // The click guards keep each id's last click for the whole run.
        ReflectionHelpers.<Map<?, ?>>getStaticField(ClickUtils.class, "lastClickTimes").clear();
        // Each test gets a server working on the fresh temporary folder, so store.json starts
        // absent and store() returns an empty string until something is written.
        startServer(tmp.getRoot());
        shadowOf(app).grantPermissions(AppPermissions.REQUIRED);
    }

    /**
     * commitNow attaches the fragment synchronously, so its public view fields are filled before
     * this returns and tests can click them at once.
     */
    private MineFragment open() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        MineFragment mine = MineFragment.newInstance();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        return mine;
    }

    /**
     * Always writes memberType 1; expiry is epoch millis, so now plus 86400000 (one day) makes an
     * active member and 0 an expired one, and an empty phone means no number is bound.
     */
    private void member(String phone, long expiry) {
        AppPrefs.setUserInfo(app, "{\"mobilePhone\":\"" + phone
                + "\",\"memberType\":\"1\",\"memberExpireTime\":\"" + expiry + "\"}");
    }

    /** What the replacement server keeps; empty until it has kept something. */
    private String store() {
        // A missing or unreadable file yields an empty string, so waitFor conditions such as
        // store().contains(PHONE) stay false instead of throwing.
        try {
            return new String(Files.readAllBytes(new File(tmp.getRoot(), "store.json").toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private int state(String component) {
        // Prefixes the package path, so "RecycleActivity2" is looked up as
        // com.cy.privatespace.RecycleActivity2.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, "com.cy.privatespace." + component));
    }

    @Test
    public void headerShowsLoginEmailIconMembershipAndAccount() {
        // A user row holding an email makes the header show the password row and that address.
        DatabaseManager.getInstance().getDatabase().execSQL("INSERT INTO user(pwd, email) VALUES('1234', 'me@mail.cn')");
        AppPrefs.setReviewed(app, AdUtils.getVersionName(app));
        // Item id 2 is expected to show replace_alias_name3; the icon test later sees item 4 show
        // replace_alias_name5.
        AppPrefs.setCurrentAppIconItemId(app, 2);
        member(PHONE, System.currentTimeMillis() + 86400000L);
        MineFragment mine = open();

        assertEquals(View.VISIBLE, mine.passwordRow.getVisibility());
        assertEquals(app.getString(R.string.change_email_title), text(mine.emailLabelText));
        assertEquals("me@mail.cn", text(mine.emailText));
        assertEquals(app.getString(R.string.replace_alias_name3), text(mine.levelText));
        assertEquals(View.GONE, mine.loginText.getVisibility());
        assertEquals("138****0000", text(mine.bindPhoneText));
        // Compared with whatever VipStore reports, so the check follows VipStore's own formatting
        // rather than a fixed string.
        assertEquals(new VipStore(app).getVipInfo().toString(), text(mine.vipText));
    }

    @Test
    public void bindPhoneRefusesAWrongCodeThenSignsInWithTheTextedOne() throws Exception {
        // Active membership but no bound phone, so the header asks for a number.
        member("", System.currentTimeMillis() + 86400000L);
        MineFragment mine = open();
        assertEquals("请绑定手机号防止信息丢失", text(mine.bindPhoneText));
        mine.bindPhoneIcon.performClick();
        LoginDialog login = mine.bindPhoneDialog;
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_code)).setText("000000");
        // The all-zero code was never issued, so sign-in is refused with a toast and the dialog
        // stays open.
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(waitFor(() -> "验证码错误！！！".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(login.isShowing());

        // Requesting a code makes the server keep it under authCodes keyed by phone; the test
        // reads it back from store.json rather than from the app.
        login.findViewById(R.id.tv_get_code).performClick();
        assertTrue(waitFor(() -> store().contains(PHONE)));
        String code = new JSONObject(store()).getJSONObject("authCodes").getString(PHONE);
        ((EditText) login.findViewById(R.id.et_code)).setText(code);
        login.findViewById(R.id.tv_login).performClick();
        // The fragment drops its bindPhoneDialog reference once sign-in succeeds, which is what
        // the wait watches.
        assertTrue(waitFor(() -> mine.bindPhoneDialog == null));
        assertFalse(login.isShowing());
        assertEquals("138****0000", text(mine.bindPhoneText));
        // After signing in, the vip line shows the join-membership prompt, not the one-day
        // membership member() wrote earlier.
        assertEquals("开通会员用户，尊享属特权", text(mine.vipText));
    }

    @Test
    public void loginPromptOpensMembershipWhichThePaymentStandInLeavesUnpaid() {
        AppPrefs.setReviewed(app, AdUtils.getVersionName(app));
        MineFragment mine = open();
        mine.loginText.performClick();
        VipDialog vip = (VipDialog) ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        // One second lets the countdown tick, so it reads 29 minutes and some seconds left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(vip.countdownText).startsWith("距优惠结束：00:29:"));
        // The 39.9 option with WeChat pay sets the title PayManager records; nothing is paid, so
        // the dialog stays open, expiry stays in the past and the login prompt remains.
        vip.findViewById(R.id.option_39).performClick();
        vip.findViewById(R.id.wechat_pay_layout).performClick();
        vip.findViewById(R.id.btn_start).performClick();
        assertEquals("微信支付39.9元", unnamed.PayManager.orderTitle);
        assertTrue(vip.isShowing());
        assertTrue(new VipStore(app).getExpireTime() < System.currentTimeMillis());
        assertEquals(View.VISIBLE, mine.loginText.getVisibility());
    }

    @Test
    public void unregisterClearsTheAccountOnTheServerAndLogoutResetsIt() throws Exception {
        Files.write(new File(tmp.getRoot(), "store.json").toPath(), "{\"devices\":{\"u1\":{}}}".getBytes());
        // The running server has already loaded its store, so it is restarted to pick up the
        // seeded device u1.
        server.stop();
        startServer(tmp.getRoot());
        AppPrefs.setUserCode(app, "u1");
        // Expiry 0: signed in with PHONE but no longer a member.
        member(PHONE, 0);
        MineFragment mine = open();
        mine.unregisterRow.performClick();
        assertTrue(mine.unregisterDialog.isShowing());
        mine.unregisterDialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(waitFor(() -> "注销用户成功！".equals(ShadowToast.getTextOfLatestToast())));
        // The server records the unregistered number in its loggedOff array, and the app clears
        // the local phone.
        assertTrue(new JSONObject(store()).getJSONArray("loggedOff").toString().contains(PHONE));
        assertEquals("", new VipStore(app).getPhone());
        assertEquals(View.VISIBLE, mine.loginText.getVisibility());

        // With the phone already cleared, logout only warns that nobody is signed in.
        mine.logoutRow.performClick();
        assertEquals("您还未完成登录操作！", ShadowToast.getTextOfLatestToast());
        member(PHONE, 0);
        mine.logoutRow.performClick();
        assertEquals("账号退出成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("", new VipStore(app).getPhone());
        assertEquals(View.VISIBLE, mine.loginText.getVisibility());

        // Another account signed in: unregistering sends its own number.
        member("13700001111", 0);
        mine.unregisterRow.performClick();
        mine.unregisterDialog.findViewById(R.id.tv_confirm).performClick();
        // The second number reaching the store shows the request is built from the current user
        // info, not from a value kept from the first unregister.
        assertTrue(waitFor(() -> store().contains("13700001111")));
    }

    @Test
    public void customerServicePageGetsItsBridgeWhichStoresFeedbackAndAsksForTheCode() throws Exception {
        AppPrefs.setUserCode(app, "u1");
        // Robolectric records started activities without launching them, so the screen is rebuilt
        // from that intent with a recentlyurl extra added.
        open().serviceRow.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CustomerServiceActivity.class.getName(), started.getComponent().getClassName());
        CustomerServiceActivity service = Robolectric.buildActivity(CustomerServiceActivity.class,
                started.putExtra("recentlyurl", "https://page.example/a")).setup().get();
        assertTrue(shadowOf(service.webView).getLastLoadedUrl().startsWith(
                "https://static.vendor.example/feedback/browser/customer_feedback.html?v="));
        // The page reaches the app through the object registered under the name "toApp".
        CustomerServiceActivity.FeedbackJsBridge toApp =
                (CustomerServiceActivity.FeedbackJsBridge) shadowOf(service.webView).getJavascriptInterface("toApp");

        // getFeedBacParam returns JSON holding the user code, the package name and the recentlyurl
        // extra.
        JSONObject param = new JSONObject(toApp.getFeedBacParam());
        assertEquals("u1", param.getString("userid"));
        assertEquals(app.getPackageName(), param.getString("packagename"));
        assertEquals("https://page.example/a", param.getString("recentlyurl"));
        toApp.setFeedbackContent("{\"content\":\"闪退\"}");
        // Feedback content is stored verbatim under FeedbackContent.
        assertEquals("{\"content\":\"闪退\"}", AppPrefs.getPrefs(app).getString("FeedbackContent", null));

        // Besides setting the FeedbackState flag, the call leads, once the looper has run for a
        // second, to a request whose data lands in the store.
        toApp.setFeedbackState();
        assertTrue(AppPrefs.getPrefs(app).getBoolean("FeedbackState", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(waitFor(() -> store().contains("10000000000")));

        // No WeChat package exists in the test environment, so goWxKf only shows a toast.
        toApp.goWxKf();
        assertEquals("未安装微信，无法添加客服微信", ShadowToast.getTextOfLatestToast());

        // A link stays in the page, where toApp answers, on the feedback site only; others open outside.
        WebViewClient client = shadowOf(service.webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(service.webView, "https://static.vendor.example/feedback/browser/faq.html"));
        assertTrue(client.shouldOverrideUrlLoading(service.webView, "https://page.example/a"));
        // An outside link is handed to another activity through an intent whose data is the link
        // itself.
        assertEquals("https://page.example/a", shadowOf(service).getNextStartedActivity().getDataString());
    }

    @Test
    public void privacyPolicyAndUserAgreementOpenTheirPages() {
        MineFragment mine = open();
        mine.privacyPolicyRow.performClick();
        // Each row starts an activity whose data is the matching URL constant.
        assertEquals(CustomerServiceUtils.PRIVACY_POLICY_URL, shadowOf(host).getNextStartedActivity().getDataString());
        mine.userAgreementRow.performClick();
        assertEquals(CustomerServiceUtils.USER_AGREEMENT_URL, shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void replaceIconEnablesThePickedAliasThroughTheMembersGate() {
        AppPrefs.setReviewed(app, AdUtils.getVersionName(app));
        member(PHONE, System.currentTimeMillis() + 86400000L);
        MineFragment mine = open();
        // Picks 2 then 4, so after the second pick the first alias must have been turned off
        // again.
        for (int pick : new int[]{2, 4}) {
            // A second apart, as the gate lets one paid action through a second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            mine.levelRow.performClick();
            // Idling lets the dialog's list lay out its children before getChildAt reads them.
            shadowOf(Looper.getMainLooper()).idle();
            ((RecyclerView) mine.replaceIconDialog.findViewById(R.id.icon_list)).getChildAt(pick).performClick();
            mine.replaceIconDialog.findViewById(R.id.ad_button).performClick();
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state("RecycleActivity" + pick));
        }
        // Only the last pick stays enabled: RecycleActivity2 goes back to disabled and
        // SplashActivity stays disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state("RecycleActivity2"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state("SplashActivity"));
        // Rereads the saved choice, so item 4 now labels the level as replace_alias_name5.
        mine.refreshUserState();
        assertEquals(app.getString(R.string.replace_alias_name5), text(mine.levelText));
    }

    @Test
    public void languageScreenSavesTheChoiceAndTheTextAndCheckFollow() {
        // Built on its own rather than reached through the tab.
        SwithLanguageActivity screen = Robolectric.buildActivity(SwithLanguageActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_language);
        // Row 1 is English: the choice is saved as "en", the app resources switch so the title
        // reads Language, and the check moves from row 0 to row 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("en", AppPrefs.getLanguage(app));
        assertEquals("Language", app.getString(R.string.switch_language_title));
        assertFalse(((ToggleButton) list.getChildAt(0).findViewById(R.id.toggleColl)).isChecked());
        assertTrue(((ToggleButton) list.getChildAt(1).findViewById(R.id.toggleColl)).isChecked());
    }

    @Test
    public void versionLineShowsTheAppVersion() {
        // The version text is the version name after "版本" and one space.
        assertEquals("版本 " + AdUtils.getVersionName(app), text(open().versionText));
    }
}
