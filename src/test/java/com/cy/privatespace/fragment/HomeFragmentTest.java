/*
 * Runs the home tab's virtual space end to end after a full agreed start. startApp registers two
 * launcher apps whose packages nest and rewrites the rule rows in box_config, then calls
 * startAgreedProcess so the engine loads them. showHome adds a new HomeFragment to a plain
 * activity each time. The helpers read the grid through the adapter's appList, find tiles by their
 * label text, tap buttons on the latest dialog, and advance the looper clock to catch the screen's
 * delayed reload.
 */
package com.cy.privatespace.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cy.privatespace.HideAppExplainActivity;
import com.cy.privatespace.LocalAppActivity;
import com.cy.privatespace.R;
import com.cy.privatespace.StartTestBase;
import com.cy.privatespace.adapter.HideAppListAdapter;
import com.cy.privatespace.db.BoxDatabase;
import com.cy.privatespace.entity.BoxAppBean;
import com.cy.privatespace.entity.LocalAppBean;
import com.cy.privatespace.util.BoxRepository;
import com.zenvolix.lib.FCore;
import com.zenvolix.lib.rule.common.PackageRule;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.AdUtils;
import unnamed.AppPermissions;
import unnamed.AppPrefs;

/**
 * The home tab's virtual space once the app has started (agreement given: the engine starts, the
 * device's apps are scanned and the stored rules load): a device app is picked (with the search)
 * and imported behind the paid-action gate, launched, renamed and uninstalled; the compat toggle;
 * the function tiles and the help link.
 * HomeFragment sits in a plain activity, which hands it the picker's result as PrivacyActivity does.
 */
public class HomeFragmentTest extends StartTestBase {
    private static final String PKG = "com.example.game";
    /** A device app whose package begins PKG's, listed before it. */
    private static final String OTHER = "com.example";

    /** An app on the device's launcher. */
    private void deviceApp(String pkg, String label) throws Exception {
        // sourceDir uses the same /data/app/<pkg>/base.apk path that the tests later pass to
        // FCore.installPackageAsUser.
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.sourceDir = "/data/app/" + pkg + "/base.apk";
        ai.nonLocalizedLabel = label;
        ActivityInfo main = new ActivityInfo();
        main.packageName = pkg;
        main.name = pkg + ".MainActivity";
        main.applicationInfo = ai;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = ai;
        // Installing the package alone does not list it on the launcher; the MAIN and LAUNCHER
        // filter on its activity is what lets a launcher query find it.
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, main.name), launcher);
    }

    @Before
    public void startApp() throws Exception {
        deviceApp(PKG, "Game");
        deviceApp(OTHER, "Alpha");
        shadowOf(app).grantPermissions(AppPermissions.REQUIRED);
        AppPrefs.setVersionType(app, "1"); // the server's settings: the box mode
        // The box database outlives one test's application.
        BoxDatabase.Companion.getDatabase().getOpenHelper().getWritableDatabase().execSQL("DELETE FROM box_config");
        // Five rows for PKG under user 0: two with empty values, one naming an activity and one
        // naming a process. storedRulesReachTheEngineAtStart expects these as two flags and two
        // blacklist entries. The row of type 999 must add nothing, as the blacklist size of 2
        // asserts.
        for (Object[] rule : new Object[][]{{200, ""}, {206, ""}, {97, PKG + ".AdActivity"},
                {112, PKG + ":push"}, {999, "ignored"}}) {
            BoxDatabase.Companion.getDatabase().getOpenHelper().getWritableDatabase().execSQL(
                    "INSERT INTO box_config (packageName, userId, type, value) VALUES (?, 0, ?, ?)",
                    new Object[]{PKG, rule[0], rule[1]});
        }
        // Runs last, so the new process starts with these rows, the permissions and the box mode
        // already in place.
        startAgreedProcess();
    }

    private static HomeFragment showHome() {
        // The fragment goes into a bare Activity through the platform FragmentManager; commitNow
        // adds it at once, and idling then runs whatever its start posts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HomeFragment home = HomeFragment.newInstance();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static List<String> names(HomeFragment home) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's appList field directly, so the names are the grid's data, including
        // the add tile.
        for (BoxAppBean app : ((HideAppListAdapter) ((RecyclerView) home.getView().findViewById(R.id.rv_mobile)).getAdapter()).appList) {
            names.add(app.getName());
        }
        return names;
    }

    private static View tile(HomeFragment home, String name) {
        // withText finds the label, and the label's parent is the view that takes the tile's
        // clicks.
        return (View) withText(home.getView().findViewById(R.id.rv_mobile), name).getParent();
    }

    private static void tap(int id) {
        // Always targets the most recent dialog, so taps must follow the order in which the screen
        // opens its dialogs.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Runs the main looper with its clock (the screen reloads 1 s after a change) until the condition holds. */
    private static boolean reloadedWhen(java.util.function.BooleanSupplier condition) {
        // Each round first moves the looper clock on by 1 s, so the screen's delayed reload runs
        // within one round; waitFor still stops after 10 s.
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void pickedDeviceAppIsImportedReportedAndLaunched() throws Exception {
        File dir = tmp.newFolder();
        // The store is seeded with device u42 before the server starts, so the server already
        // holds the user code set below; the import report is later read back from this same file.
        Files.write(new File(dir, "store.json").toPath(), "{\"devices\":{\"u42\":{}}}".getBytes(StandardCharsets.UTF_8));
        startServer(dir);
        AppPrefs.setUserCode(app, "u42");
        // A member passes the paid-action gate at once.
        AppPrefs.setUserInfo(app, "{\"memberExpireTime\":\"" + (System.currentTimeMillis() + 86400000L) + "\"}");
        // Marking the running version reviewed turns badges on, so the 双开 badge can be read later.
        AppPrefs.setReviewed(app, AdUtils.getVersionName(app));
        HomeFragment home = showHome();
        // Nothing is installed in the space yet, so the grid holds only the add tile.
        assertEquals(Collections.singletonList("添加游戏(应用)"), names(home));

        tile(home, "添加游戏(应用)").performClick();
        Intent pick = nextStarted();
        assertEquals(LocalAppActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is built from the intent the fragment started, so any extras the fragment put
        // on it arrive.
        ActivityController<LocalAppActivity> controller = Robolectric.buildActivity(LocalAppActivity.class, pick).setup();
        LocalAppActivity picker = controller.get();
        // The picker's list loads in the background; the wait ends once both launcher apps from
        // startApp are listed.
        assertTrue(waitFor(() -> picker.adapter.getItemCount() == 2));
        // The device's apps are listed again while the picker is open: a list it was handed stays
        // as it was, and the picker shows the new list.
        List<LocalAppBean> handed = BoxRepository.INSTANCE.getLocalAppList();
        deviceApp("com.example.notes", "Notes");
        BoxRepository.initLocalAppListNew();
        assertTrue(waitFor(() -> picker.adapter.getItemCount() == 3));
        assertEquals(2, handed.size());
        EditText search = picker.findViewById(R.id.edit_query);
        // A query that matches nothing shows the empty view. Ga matches Game, so the empty view
        // hides again and Game takes position 0.
        search.setText("Chat");
        assertEquals(View.VISIBLE, picker.findViewById(R.id.local_app_empty).getVisibility());
        search.setText("Ga");
        assertEquals(View.GONE, picker.findViewById(R.id.local_app_empty).getVisibility());
        // Idled so that the filtered list is laid out before the row at position 0 is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) picker.findViewById(R.id.app_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(picker.isFinishing());
        // The picker finishes with result code 101, and the same value is then passed to the
        // fragment as both request and result code.
        assertEquals(101, shadowOf(picker).getResultCode());
        // The picker is torn down before its result is handed to the fragment.
        controller.pause().stop().destroy();

        home.onActivityResult(101, 101, shadowOf(picker).getResultIntent());
        // Confirming the dialog that the result opens starts the import; membership lets it
        // through at once.
        tap(R.id.tv_confirm);
        // The picked package itself is imported, not Alpha whose package its name begins with.
        assertTrue(waitFor(() -> names(home).equals(Arrays.asList("Game", "添加游戏(应用)"))));
        // Still on the device's launcher, it is badged as a second copy.
        assertEquals("双开", ((TextView) tile(home, "Game").findViewById(R.id.badge)).getText().toString());
        // The import report reaches the server in the background, so the store file is polled for
        // the package's pkgName entry. The spacing inside the expected text must match how
        // AppServer writes the file.
        assertTrue(waitFor(() -> {
            try {
                return new String(Files.readAllBytes(new File(dir, "store.json").toPath()), StandardCharsets.UTF_8)
                        .contains("\"pkgName\": \"" + PKG + "\"");
            } catch (Exception e) {
                return false;
            }
        }));

        tile(home, "Game").performClick();
        Intent launched = nextStarted();
        // The launch intent names the picked package itself.
        assertEquals(PKG, launched.getComponent().getPackageName());
    }

    @Test
    public void renamedAppShowsItsNameAfterTheReloadAndUninstallRemovesItAndItsRules() throws Exception {
        // Both device apps go straight into FCore's user 0 from the paths startApp registered, so
        // the grid opens with Game and Alpha and the picker is not needed.
        FCore.get().installPackageAsUser(new File("/data/app/" + PKG + "/base.apk"), 0);
        FCore.get().installPackageAsUser(new File("/data/app/" + OTHER + "/base.apk"), 0);
        HomeFragment home = showHome();
        // The long press is consumed: the release does not also launch the app.
        assertTrue(tile(home, "Game").performLongClick());
        // The long press opens an action dialog, and the rename action then opens a dialog with
        // the name field.
        tap(R.id.tv_action_rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_app_name)).setText("My Alpha");
        tap(R.id.tv_confirm);
        // The new name appears only after the screen's delayed reload, so reloadedWhen advances
        // the clock until it does.
        assertTrue(reloadedWhen(() -> names(home).contains("My Alpha")));
        assertFalse(names(home).contains("Game"));
        // Alpha, whose label the new name holds, keeps its own.
        assertTrue(names(home).contains("Alpha"));

        tile(home, "My Alpha").performLongClick();
        // Uninstall asks for confirmation in a further dialog.
        tap(R.id.tv_action_uninstall);
        tap(R.id.tv_confirm);
        assertTrue(reloadedWhen(() -> names(home).equals(Arrays.asList("Alpha", "添加游戏(应用)"))));
        // Only Alpha is left installed in the engine for user 0.
        assertEquals(1, FCore.get().getInstalledApplications(0).size());
        List<?>[] rules = new List<?>[1];
        // The DAO call runs on a separate thread and is joined, so its result is in place before
        // the check.
        Thread query = new Thread(() -> rules[0] = BoxDatabase.Companion.getDatabase().boxDao().getRules(PKG, 0));
        query.start();
        query.join();
        assertTrue(rules[0].isEmpty());
    }

    @Test
    public void compatToggleFlipsAndPersists() {
        // Alpha is hidden from the device's launcher: it has no launch entry.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(OTHER, OTHER + ".MainActivity"));
        // Alpha is the only app installed in the space for this test.
        FCore.get().installPackageAsUser(new File("/data/app/" + OTHER + "/base.apk"), 0);
        HomeFragment home = showHome();
        View toggle = home.getView().findViewById(R.id.ll_change_compat);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        // The first click turns compat mode on and stores it.
        toggle.performClick();
        assertTrue(AppPrefs.isCompatibleAppHide(app));
        // Launched through the system, it has nothing to start.
        tile(home, "Alpha").performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        // A second HomeFragment reads the stored toggle when it is created, so its icon shows the
        // open state.
        ImageView icon = showHome().getView().findViewById(R.id.iv_compat);
        assertEquals(R.drawable.ic_compat_open, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // A second click turns compat mode off again.
        toggle.performClick();
        assertFalse(AppPrefs.isCompatibleAppHide(app));
    }

    @Test
    public void functionTilesAndTheHelpLinkOpenTheirScreens() {
        // External storage is reported as mounted before the tiles are tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeFragment home = showHome();
        View functions = home.getView().findViewById(R.id.rv_functions);
        // Each pair maps a tile label to the simple name of an activity in com.cy.privatespace; a
        // tile that starts nothing makes the comparison fail against null.
        String[][] tiles = {{"私人图片", "EncyPhotoPackageActivity"}, {"私密视频", "EncyVideoPackageActivity"},
                {"隐藏音频", "EncyMusicPackageActivity"}, {"密码", "SetPwdActivity"}, {"意见反馈", "CustomerServiceActivity"}};
        for (String[] tile : tiles) {
            ((View) withText(functions, tile[0]).getParent()).performClick();
            assertEquals("com.cy.privatespace." + tile[1], nextStartedName());
        }

        home.getView().findViewById(R.id.tv_instruction).performClick();
        // The help screen is built from the intent that the link started.
        HideAppExplainActivity help = Robolectric.buildActivity(HideAppExplainActivity.class, nextStarted()).setup().get();
        assertEquals(app.getString(R.string.app_hide_tips_title_review),
                ((TextView) help.findViewById(R.id.explain_title)).getText().toString());
        help.findViewById(R.id.explain_close).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void storedRulesReachTheEngineAtStart() {
        // Read from the engine right after the start in startApp, with no screen shown, so these
        // values come only from the box_config rows.
        PackageRule rule = FCore.get().getRules().get(PKG);
        // Every row was inserted with userId 0, so the rule holds just that one user.
        assertEquals(Collections.singleton(0), rule.getUserIds());
        assertEquals(new HashSet<>(Arrays.asList("hidePath", "disableKill")), rule.getFlags());
        assertEquals(Collections.singletonList(PKG + ".AdActivity"), rule.getBlacklists().get("activity"));
        assertEquals(Collections.singletonList(PKG + ":push"), rule.getBlacklists().get("process"));
        assertEquals(2, rule.getBlacklists().size());
    }
}
