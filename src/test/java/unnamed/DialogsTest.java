/*
 * Robolectric tests that drive the app's bottom sheets and its confirm, comment, loading and ad
 * dialogs, a status-check helper and the agreement dialog. Each dialog is shown on one set-up
 * Activity and its views are clicked by resource id. Every callback appends to the shared calls
 * list, so each test can assert which listeners ran and in what order. JUnit makes a new instance
 * for each test method, so every test starts with a fresh activity and an empty list. Tests that
 * hand work to another thread poll: they sleep briefly, drain the main Looper and check again, for
 * at most 500 rounds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.privatespace.R;
import com.cy.privatespace.adapter.ReplaceAppIconAdapter;
import com.cy.privatespace.entity.ReplaceIconBean;
import com.cy.privatespace.entity.Video;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * setup() takes the activity through create, start and resume, so dialogs built on it can be
     * shown.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Listeners record here, and the tests compare the whole list, so both order and duplicates
     * count.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Every caller shows the dialog first, so the view lookup finds the dialog's inflated content.
     */
    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void bottomMenuReportsEveryRowAndDeleteConfirmCarriesThePinnedId() {
        BottomDialog.ConfirmDialogBuilder menu = new BottomDialog.ConfirmDialogBuilder(activity);
        // Records the resource entry name of the clicked view, so the expected list reads as id
        // names rather than raw integers.
        menu.setClickListener(v -> calls.add(activity.getResources().getResourceEntryName(v.getId())));
        // Type 1 is the menu whose share, delete and cancel rows are clicked below.
        menu.setType(1);
        BottomDialog dialog = menu.create();
        dialog.show();
        click(dialog, R.id.lay_dialog_share);
        click(dialog, R.id.lay_dialog_delete);
        click(dialog, R.id.lay_dialog_cancel);
        // One listener receives every row, including cancel, in click order.
        assertEquals(List.of("lay_dialog_share", "lay_dialog_delete", "lay_dialog_cancel"), calls);

        BottomDialog.ConfirmDialogBuilder delete = new BottomDialog.ConfirmDialogBuilder(activity);
        // Type 5 is the delete confirmation, and it is built with build() rather than create().
        delete.setType(5);
        List<Integer> ids = new ArrayList<>();
        delete.setConfirmListener(v -> ids.add(v.getId()));
        BottomDialog confirm = delete.build();
        confirm.show();
        assertEquals(activity.getString(R.string.dialog_delete_selected),
                ((TextView) confirm.findViewById(R.id.tv_message)).getText().toString());
        click(confirm, R.id.tv_cancel);
        click(confirm, R.id.tv_confirm);
        // Cancel reports its own view id, but confirm reports the fixed value 2131297793 rather
        // than tv_confirm's id, which is the pinned id the test name refers to.
        assertEquals(List.of(R.id.tv_cancel, 2131297793), ids);
    }

    @Test
    public void shareSheetOffersAReadableCopyOfTheHiddenVideo() throws Exception {
        // FileProvider keeps its roots in a static cache; each test has its own storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so it must be made accessible before the cache can be read and
        // cleared.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        File hidden = File.createTempFile("hidden", ".mp4");
        Files.write(hidden.toPath(), "plain video bytes".getBytes(StandardCharsets.UTF_8));
        // The file is encrypted in place, so sharing must decrypt it; the plain-bytes check at the
        // end proves the shared copy was decrypted.
        FileCrypto.encrypt(hidden.getPath());
        Video video = new Video();
        // filePathNew points at the encrypted file, while fileNameFrom is both the name shown in
        // the sheet and the name of the shared copy.
        video.filePathNew = hidden.getPath();
        video.fileNameFrom = "holiday.mp4";
        BottomDialog.ConfirmDialogBuilder builder = new BottomDialog.ConfirmDialogBuilder(activity);
        // Type 2 is the share sheet for a single video.
        builder.setType(2);
        builder.setVideo(video);
        BottomDialog dialog = builder.create();
        dialog.show();
        assertEquals("holiday.mp4", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        click(dialog, R.id.tv_share);
        // Tapping share closes the sheet at once, before the copy and the chooser are ready.
        assertFalse(dialog.isShowing());
        Intent chooser = null;
        // The copy is made off the main thread and the chooser is started later, so the loop idles
        // the main Looper every 5 ms for up to 500 rounds, about 2.5 s.
        for (int i = 0; i < 500 && chooser == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        // The started intent is a chooser that wraps the real ACTION_SEND intent under
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI comes from the app's FileProvider, whose authority is the package name
        // plus ".fileprovider".
        assertEquals(activity.getPackageName() + ".fileprovider", uri.getAuthority());
        // The decrypted copy goes into cacheDir/LocalVideo under its visible name.
        File copy = new File(activity.getCacheDir(), "LocalVideo/holiday.mp4");
        assertTrue(uri.getPath().endsWith("LocalVideo/holiday.mp4"));
        assertEquals("plain video bytes", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        // Only the temporary source is removed here; the decrypted copy stays in the cache folder.
        hidden.delete();
    }

    @Test
    public void iconGridStartsAtTheIconInUseAndPicksTheTappedOne() {
        // The preference is set before the adapter is built, because the assertions right after
        // construction expect it to start on item 2.
        AppPrefs.setCurrentAppIconItemId(activity, 2);
        List<ReplaceIconBean> icons = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // Every bean starts unselected, so the selection seen at position 2 must come from the
            // adapter.
            icons.add(new ReplaceIconBean(null, "icon" + i, false));
        }
        ReplaceAppIconAdapter adapter = new ReplaceAppIconAdapter(activity, icons);
        assertEquals(2, adapter.getSelectedPosition());
        assertTrue(icons.get(2).isSelected());
        RecyclerView grid = new RecyclerView(activity);
        // With 3 columns the 6 icons fill two rows, so child 4 is the middle cell of the second
        // row.
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        grid.setAdapter(adapter);
        // Without an exact measure and layout pass the RecyclerView would create no children, and
        // getChildAt(4) would find nothing to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 900, 1200);
        // The tap moves the selection from 2 to 4 and clears the flag on the old bean.
        grid.getChildAt(4).performClick();
        assertEquals(4, adapter.getSelectedPosition());
        assertTrue(icons.get(4).isSelected());
        assertFalse(icons.get(2).isSelected());
    }

    @Test
    public void confirmTypesCloseThemselvesAndReportOnlyConfirm() {
        BottomDialog.ConfirmDialogBuilder builder = new BottomDialog.ConfirmDialogBuilder(activity);
        // Type 3 is a message confirmation that closes itself on either button.
        builder.setType(3);
        builder.setMessage("确认删除视频吗？");
        builder.setOnConfirmListener(v -> calls.add("confirm"));
        BottomDialog dialog = builder.create();
        dialog.show();
        // Cancel closes the dialog without calling the confirm listener.
        click(dialog, R.id.tv_cancel);
        assertFalse(dialog.isShowing());
        // The same dialog is shown again after dismissal to test the confirm path.
        dialog.show();
        click(dialog, R.id.tv_confirm);
        assertFalse(dialog.isShowing());
        // Only the confirm tap was recorded.
        assertEquals(List.of("confirm"), calls);
    }

    @Test
    public void folderMenusShowTheirTextAndModes() {
        // This is a different builder from ConfirmDialogBuilder; with type 4, mode 1 hides the
        // delete row.
        BottomDialog.Builder builder = new BottomDialog.Builder(activity);
        builder.setType(4);
        builder.setMode(1);
        BottomDialog menu = builder.create();
        menu.show();
        assertEquals(View.GONE, menu.findViewById(R.id.delete).getVisibility());

        BottomDialog.ConfirmDialogBuilder photo = new BottomDialog.ConfirmDialogBuilder(activity);
        // Mode 10 is the photo-folder menu; its text goes into tv_hide_package, which also acts as
        // the button.
        photo.setMode(10);
        photo.setText("加密隐藏'相机'的全部图片");
        photo.setOnClickListener(v -> calls.add("hide"));
        BottomDialog photoMenu = photo.build();
        photoMenu.show();
        assertEquals("加密隐藏'相机'的全部图片",
                ((TextView) photoMenu.findViewById(R.id.tv_hide_package)).getText().toString());
        click(photoMenu, R.id.tv_hide_package);
        assertEquals(List.of("hide"), calls);
    }

    @Test
    public void commentDialogReportsEachButton() {
        CommentDialog.OnButtonClickListener listener = new CommentDialog.OnButtonClickListener() {
            @Override
            public void onPositiveClick() {
                calls.add("positive");
            }

            @Override
            public void onNegativeClick() {
                calls.add("negative");
            }
        };
        // The listener is given at construction, while the message and button text are set
        // afterwards but before show.
        CommentDialog dialog = new CommentDialog(activity, listener, 2131821262);
        dialog.setMessage("求好评");
        dialog.setPositiveText("马上去评分");
        dialog.show();
        assertEquals("马上去评分", ((TextView) dialog.findViewById(R.id.tv_confirm)).getText().toString());
        assertEquals("求好评", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // The positive button closes the dialog, so it is shown again before the negative tap.
        click(dialog, R.id.tv_confirm);
        assertFalse(dialog.isShowing());
        dialog.show();
        click(dialog, R.id.tv_cancel);
        assertEquals(List.of("positive", "negative"), calls);
    }

    @Test
    public void loadingDialogShowsItsTextAndTheHelperClosesIt() {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setLoadingText("正在启动...");
        dialog.show();
        assertEquals("正在启动...", ((TextView) dialog.findViewById(R.id.tv_loading)).getText().toString());
        // The static helper is expected to close a dialog that this test created directly with
        // new.
        LoadingDialogHelper.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void adDialogRoutesItsButtonsAndHidesCloseUnlessCloseable() {
        AdDialog dialog = new AdDialog(activity);
        // The closeable flag is set before show, and with false the cancel view is hidden.
        dialog.setAdCloseable(false);
        dialog.show();
        // The callback is attached after show, so the buttons must look it up when clicked.
        dialog.setCallback(new AdDialog.Callback() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onRetry() {
                calls.add("retry");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        });
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        click(dialog, R.id.tv_confirm);
        // Confirm reports but keeps the dialog open, while retry closes it.
        assertTrue(dialog.isShowing());
        click(dialog, R.id.tv_retry);
        assertFalse(dialog.isShowing());
        // The cancel view is hidden, but performClick still reaches its handler.
        click(dialog, R.id.tv_cancel);
        assertEquals(List.of("confirm", "retry", "cancel"), calls);
    }

    @Test
    public void unlockHelperRunsTheCheckOffTheUiThreadThenReportsOnIt() throws Exception {
        // The check runs twice, first with isEnabled true and then with it false.
        for (boolean enabled : new boolean[]{true, false}) {
            new UnlockHelper().start(activity, new StatusChecker() {
                @Override
                public boolean isEnabled() {
                    // Records whether isEnabled ran on the main thread or another thread.
                    calls.add(Looper.myLooper() == Looper.getMainLooper() ? "ui" : "worker");
                    return enabled;
                }

                @Override
                public boolean isReady() {
                    calls.add("ready");
                    return false;
                }

                @Override
                public boolean isActive() {
                    calls.add("active");
                    return false;
                }
            }, R.string.common_loading);
            // Each round waits for two new entries: the isEnabled call, then isReady or isActive.
            int expected = calls.size() + 2;
            for (int i = 0; i < 500 && calls.size() < expected; i++) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The dialog shown while the check runs must be closed once the result is reported.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // Expected trace: an enabled check leads to isReady, a disabled one to isActive, and
        // isEnabled runs off the main thread both times.
        assertEquals(List.of("worker", "ready", "worker", "active"), calls);
    }

    @Test
    public void agreementDialogLinksOpenTheDocuments() {
        CustomerServiceUtils.showAgreementDialog(activity, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, R.id.tv_privacy_policy);
        // The started intent carries the policy URL as its data.
        assertEquals(CustomerServiceUtils.PRIVACY_POLICY_URL, shadowOf(activity).getNextStartedActivity().getDataString());
        click(dialog, R.id.tv_user_agreement);
        assertEquals(CustomerServiceUtils.USER_AGREEMENT_URL, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
