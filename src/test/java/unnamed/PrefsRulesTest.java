/*
 * Checks rules the app keeps in preferences and small helpers: the channel read from manifest
 * meta-data, same-day and elapsed-day tests on stored date text, the once-a-day splash check, the
 * stored user info and membership expiry, saved server settings, renamed box apps, the language
 * choice and double-click rejection. Each helper reads the application context's stored values, so
 * a value written by one call is what the next call in the same test sees. Dates are stored as
 * text in yyyy-MM-dd HH:mm:ss format, which stamp produces.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class PrefsRulesTest {

    /**
     * Milliseconds in 24 hours: 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Uses the same text format as the stored dates, so the test can write dates the helpers can
     * parse.
     */
    private static String stamp(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    @Test
    public void channelComesFromTheManifestMetaData() {
        // Without UMENG_CHANNEL meta-data, the channel is official.
        assertEquals("official", ChannelUtil.getChannel(context));
        Bundle metaData = new Bundle();
        metaData.putString("UMENG_CHANNEL", ChannelConstants.SEAP);
        // Replaces the package's application meta-data, so later channel reads see SEAP.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
        assertTrue(ChannelUtil.isChannel(context, ChannelConstants.SEAP));
        assertFalse(ChannelUtil.isChannel(context, ChannelConstants.DIGITAL));
        // The events go to the real Umeng agent with the channel as label.
        ChannelUtil.reportEvent(context, "激活", ChannelUtil.getChannel(context));
    }

    @Test
    public void sameDayAndElapsedDaysReadTheStoredDates() {
        long now = System.currentTimeMillis();
        assertTrue(ChannelUtil.isSameDay(new Date(now), stamp(now)));
        // A stamp from 24 hours earlier, or the text 0, is not the same day.
        assertFalse(ChannelUtil.isSameDay(new Date(now), stamp(now - DAY)));
        assertFalse(ChannelUtil.isSameDay(new Date(now), "0"));
        // 5 DAY / 2 is 60 hours back, which gives 2.5 days within 0.01.
        assertEquals(2.5, ChannelUtil.elapsedDays(stamp(now - 5 * DAY / 2)), 0.01);
        // A day alone counts from its midnight: yesterday is one whole day ago.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now - DAY));
        // A date with no time is read from its midnight, so yesterday gives at least one whole day
        // and the int cast gives 1.
        assertEquals(1, (int) ChannelUtil.elapsedDays(yesterday));
        // The text 0 gives zero days rather than an error.
        assertEquals(0, ChannelUtil.elapsedDays("0"), 0);
    }

    @Test
    public void splashIsTheFirstAdOfTheDay() {
        // The splash check passes until onSplashRequested records today. Writing a SPLASH_DATE
        // from the day before makes it pass again.
        assertTrue(AdUtils.checkSplashCondition(context));
        DeviceUtils.onSplashRequested(context);
        assertFalse(AdUtils.checkSplashCondition(context));
        AppPrefs.getPrefs(context).edit().putString("SPLASH_DATE", stamp(System.currentTimeMillis() - DAY)).commit();
        assertTrue(AdUtils.checkSplashCondition(context));
    }

    @Test
    public void vipExpiryIsReadFromTheStoredUserInfo() {
        long future = System.currentTimeMillis() + DAY;
        // The expiry is stored as millisecond text, and the phone is masked to its first three and
        // last four digits.
        AppPrefs.setUserInfo(context, "{\"mobilePhone\":\"13812345678\",\"memberType\":\"1\",\"memberExpireTime\":\"" + future + "\"}");
        VipStore vip = new VipStore(context);
        assertEquals(future, vip.getExpireTime());
        assertEquals("138****5678", vip.getAccount());
        // With an expiry one day ahead, the stored info does not count as outdated.
        assertFalse(AppPrefs.isUserInfoOutdated(context));

        // The expiry may also be date text, parsed in the stamp format. A date already past makes
        // the info outdated.
        AppPrefs.setUserInfo(context, "{\"memberExpireTime\":\"2020-01-02 03:04:05\"}");
        assertEquals(stamp(new VipStore(context).getExpireTime()), "2020-01-02 03:04:05");
        assertTrue(AppPrefs.isUserInfoOutdated(context));

        // What Mine's logout stores: no phone, no membership.
        AppPrefs.setUserInfo(context, "{\"mobilePhone\":\"\",\"memberType\":\"4\",\"memberExpireTime\":\"0\"}");
        // An expiry of 0 reads as 0, yet the logout info still counts as stored user info.
        assertEquals(0, new VipStore(context).getExpireTime());
        assertTrue(AppPrefs.hasUserInfo(context));
    }

    @Test
    public void serverSettingsAreReadBackThroughTheAppsGetters() {
        // The saved settings JSON is read back through separate getters. useWeChatKf set to 1
        // reads as true.
        DeviceUtils.saveConfig(context, "{\"commentSwitch\":2,\"commentType\":3,\"useWeChatKf\":1}");
        assertEquals(2, AppPrefs.getCommentSwitch(context));
        assertEquals(3, AppPrefs.getCommentType(context));
        assertTrue(AppPrefs.isUseWeChatKf(context));
        // Text that is not JSON leaves the earlier settings in place.
        DeviceUtils.saveConfig(context, "not json");
        assertEquals(2, AppPrefs.getCommentSwitch(context));

        assertFalse(AppPrefs.isBoxMode(context));
        // Version type 1 turns on box mode, which is off by default.
        AppPrefs.setVersionType(context, "1");
        assertTrue(AppPrefs.isBoxMode(context));
    }

    @Test
    public void renamedBoxAppsAreKeptWhereTheBoxListReadsThem() {
        Map<String, String> names = new HashMap<>();
        names.put("微信", "计算器");
        AppPrefs.setEditBoxAppNames(context, names);
        // After a name is removed, the map read back can be edited and stored again. The app then
        // lists under its new name, with one entry in the map.
        AppPrefs.removeName(context, "微信");
        Map<String, String> renamed = AppPrefs.getEditBoxAppNames(context);
        renamed.put("微信", "日历");
        AppPrefs.setEditBoxAppNames(context, renamed);
        assertTrue(AppPrefs.getEditBoxAppName(context).contains("微信"));
        assertEquals("日历", AppPrefs.getEditBoxAppNames(context).get("微信"));
        assertEquals(1, AppPrefs.getEditBoxAppNames(context).size());
    }

    @Test
    public void languageChoiceMarksItsRowAndIsReadBack() {
        LanguageManager manager = new LanguageManager(context);
        // The first language row is chosen by default. After setLanguage and saveLanguage, only
        // the second row is marked, and en is stored.
        assertEquals("1", manager.getLanguageList().get(0).get("ischoose"));
        manager.setLanguage("en");
        manager.saveLanguage();
        assertEquals("0", manager.getLanguageList().get(0).get("ischoose"));
        assertEquals("1", manager.getLanguageList().get(1).get("ischoose"));
        assertEquals("en", AppPrefs.getLanguage(context));
    }

    @Test
    public void secondClickWithinASecondIsRefusedPerControl() {
        // A click on one id is refused within a second of the last one, while a different id is
        // tracked separately. Once the clock moves exactly 1000 ms on, the same id passes again.
        assertFalse(ClickUtils.isFastClick(1));
        assertTrue(ClickUtils.isFastClick(1));
        assertFalse(ClickUtils.isFastClick(2));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        assertFalse(ClickUtils.isFastClick(1));
    }
}
