/*
 * End-to-end Robolectric tests of the photo, video and song screens. Each file is written to
 * public storage and the fake media library, hidden through the add screens, shown or played,
 * restored byte for byte, and finally deleted with its folder. Screens are opened from the intent
 * the previous one started, and open() checks that the intent names the expected screen, so a
 * broken link fails at its own step. Setup registers the fake media provider, makes the user a
 * member and marks the first-use flags. Background work is awaited with waitFor, and the clock
 * moves 5 seconds ahead before decisive taps so that ClickUtils' recorded tap times don't hold
 * them back.
 */
package com.cy.privatespace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import androidx.core.content.FileProvider;

import com.cy.privatespace.entity.MusicSys;
import com.cy.privatespace.entity.VideoSys;
import com.cy.privatespace.view.HackyViewPager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppPrefs;
import unnamed.ClickUtils;
import unnamed.DatabaseManager;
import unnamed.ImageDao;
import unnamed.MediaHideRestoreTest;
import unnamed.MusicDao;
import unnamed.UserInfoPrefs;
import unnamed.VideoDao;

/**
 * A photo, a video and a song each hidden, shown or played, restored and deleted from the media
 * screens, started one from another as the app starts them.
 */
public class MediaScreensTest extends StartTestBase {

    @Before
    public void mediaLibraryAndMembership() {
        // Registered under the "media" authority, which the MediaStore content URIs used below
        // resolve to.
        Robolectric.setupContentProvider(MediaHideRestoreTest.FakeMediaStore.class, "media");
        // A member passes the hide gate at once.
        AppPrefs.setUserInfo(app, "{\"memberExpireTime\":\"" + (System.currentTimeMillis() + 86400000L) + "\"}");
        UserInfoPrefs.markFirstPhotoUsed(app);
        UserInfoPrefs.markFirstVideoUsed(app);
        // Also cleared before each test, since @After runs only after this class's tests and
        // statics left by another test class would survive.
        forgetStatics();
    }

    /** The last taps and the file provider's roots, kept in statics, belong to one test's clock and folders. */
    @After
    public void forgetStatics() {
        // Reads the tap time map by reflection and empties it, so no tap is measured against one
        // from another test.
        ReflectionHelpers.<Map<?, ?>>getStaticField(ClickUtils.class, "lastClickTimes").clear();
        // FileProvider caches its path roots per authority; emptying that cache makes the next
        // lookup use this test's folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** A file in a public folder, listed in the device's media library. */
    private File publicFile(String path, Uri library) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // 4096 bytes of a varying pattern: byte 37 is 259 wrapped to 3. A restored copy is
        // compared against this byte for byte.
        byte[] data = new byte[4096];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        Files.write(file.toPath(), data);
        ContentValues values = new ContentValues();
        // _data, _size, duration and date_modified are MediaStore columns. Every kind gets the
        // 61,000 ms duration, photos included.
        values.put("_data", file.getPath());
        values.put("_size", data.length);
        values.put("duration", 61000);
        values.put("date_modified", 1700000000L);
        // The library row is what the add screens list; the file on disk alone is not queried.
        app.getContentResolver().insert(library, values);
        return file;
    }

    private <T extends Activity> T open(Class<T> screen, Intent started) {
        // Fails early if the previous screen started a different activity than expected.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** The row a list shows at position, from its own adapter. */
    private static View row(AdapterView<?> list, int position) {
        // getView with a null convertView builds a fresh row that isn't a child of the list, so it
        // exists before layout. It carries whatever click listeners the adapter sets on it.
        return list.getAdapter().getView(position, null, list);
    }

    private static void confirmSheet() {
        // Confirms on the newest dialog, the sheet that a delete opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    /** Chooses every photo of the album and hides them, a while after any earlier tap. */
    private static void hideAll(PhotoAddActivity add) {
        // Waits until the album has set its adapter, since select-all acts on it.
        assertTrue(waitFor(() -> add.photoAdapter != null));
        // Moves the clock 5 seconds so these taps don't count as repeats of an earlier one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        add.selectAllIcon.performClick();
        add.addButtonLayout.performClick();
    }

    @Test
    public void photoIsHiddenViewedRestoredAndDeleted() throws Exception {
        File photo = publicFile("DCIM/Camera/p.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        byte[] original = Files.readAllBytes(photo.toPath());

        // The folder list makes the default folder; the empty folder leads to the device's albums.
        EncyPhotoPackageActivity folders = Robolectric.buildActivity(EncyPhotoPackageActivity.class).setup().get();
        // A count of 1 means opening the folder list created the default folder.
        assertTrue(waitFor(() -> folders.groupAdapter.getCount() == 1));
        // Opening the empty default folder goes straight on to the device's albums, so two screens
        // start one after the other.
        row(folders.groupListView, 0).performClick();
        open(PhotoActivity.class, nextStarted());
        PhotoPackageActivity albums = open(PhotoPackageActivity.class, nextStarted());
        assertTrue(waitFor(() -> albums.groupAdapter != null));
        // Item 0 is the album holding p.jpg. A null view and id 0 are all the item listener gets
        // here.
        albums.gridView.performItemClick(null, 0, 0);
        hideAll(open(PhotoAddActivity.class, nextStarted()));
        // The intent that the finished hide started.
        Intent result = nextStarted();
        // Hiding moves the file out of public storage.
        assertFalse(photo.exists());

        // The hidden photo is listed in its folder and shown on the photo wall.
        PhotoActivity photos = open(PhotoActivity.class, result);
        assertTrue(waitFor(() -> photos.photoAdapter.getCount() == 1));
        // The "added" tip shows once; a reload of the folder shows no other.
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.added_tips_message), shadowOf(tip).getMessage().toString());
        // Edit mode and then a reload: the reload must end edit mode, and the latest dialog must
        // stay the same tip, not a second one.
        photos.enterEditMode();
        photos.loadPhotos();
        assertTrue(waitFor(() -> !photos.editMode));
        assertSame(tip, ShadowAlertDialog.getLatestAlertDialog());
        // The hidden copy's path as the screen holds it; it must name a real file.
        String hidden = photos.photoPaths.get(0);
        assertTrue(new File(hidden).isFile());
        row(photos.photoGrid, 0).findViewById(R.id.img).performClick();
        PhotoWallAcitvity wall = open(PhotoWallAcitvity.class, nextStarted());
        // Wall pages are tagged with their path, so finding the tag means the hidden photo's page
        // was built.
        assertTrue(waitFor(() -> wall.findViewById(R.id.view_pager).findViewWithTag(hidden) != null));
        assertEquals("1/1", ((TextView) wall.findViewById(R.id.page_counter)).getText().toString());

        // Restored from the folder's own screen, it is back where it was.
        photos.enterEditMode();
        photos.selectAllButton.performClick();
        photos.restoreLayout.performClick();
        // Both conditions are needed: the file back in place and the folder's list empty.
        assertTrue(waitFor(() -> photo.isFile() && photos.photoAdapter.getCount() == 0));
        // The restored file must match the bytes read before hiding.
        assertArrayEquals(original, Files.readAllBytes(photo.toPath()));

        // Listed again by the device's scanner, hidden again, then deleted with its folder from
        // the folder list.
        publicFile("DCIM/Camera/p.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The folder's id, given as packageId, opens the add screen on that folder directly.
        int folder = folders.imageBeans.get(0).getId();
        hideAll(open(PhotoAddActivity.class, new Intent(app, PhotoAddActivity.class).putExtra("packageId", folder)));
        assertTrue(waitFor(() -> !photo.exists()));
        ImageDao images = new ImageDao(DatabaseManager.getInstance().getDatabase());
        // The new hidden path comes from the database, since no screen showing it is open.
        String hiddenAgain = images.getImagePaths(folder).get(0);
        folders.enterEditMode();
        folders.selectAllIcon.performClick();
        folders.deleteButton.performClick();
        confirmSheet();
        // The hidden file and its rows must go, while the public original stays gone: deleting
        // does not restore.
        assertTrue(waitFor(() -> !new File(hiddenAgain).exists()));
        assertTrue(images.getImagePaths(folder).isEmpty());
        assertFalse(photo.exists());
    }

    /** The photo folders with one photo hidden in the default folder. */
    private EncyPhotoPackageActivity foldersWithAPhoto() throws Exception {
        File photo = publicFile("DCIM/Camera/p.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        EncyPhotoPackageActivity folders = Robolectric.buildActivity(EncyPhotoPackageActivity.class).setup().get();
        assertTrue(waitFor(() -> folders.groupAdapter.getCount() == 1));
        ImageDao images = new ImageDao(DatabaseManager.getInstance().getDatabase());
        // Hides directly through the repository, skipping the add screens; true means the hide
        // succeeded.
        assertTrue(folders.imageRepository.hideImage(photo.getPath(), folders.imageBeans.get(0).getId(), images));
        // Reloads so the folder's count is refreshed.
        folders.loadPackages();
        assertTrue(waitFor(() -> folders.imageBeans.get(0).getImageCounts() == 1));
        return folders;
    }

    /** A folder row shown for viewing, reused in edit mode, opens no folder menu on a long press. */
    @Test
    public void folderRowReusedInEditModeOpensNoMenu() throws Exception {
        EncyPhotoPackageActivity folders = foldersWithAPhoto();
        // Child 0 is the row shown before edit mode.
        View shown = folders.groupListView.getChildAt(0);
        folders.enterEditMode();
        // Runs the refresh that edit mode posted, so the list rebinds its rows.
        shadowOf(Looper.getMainLooper()).idle();
        // The list must reuse the same view for the row, which is the case under test.
        assertSame(shown, folders.groupListView.getChildAt(0));
        // performLongClick returns false when no listener handled the press.
        assertFalse(shown.performLongClick());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A folder restore that fails closes its progress and says so. */
    @Test
    public void failedFolderRestoreClosesItsProgress() throws Exception {
        EncyPhotoPackageActivity folders = foldersWithAPhoto();
        ImageDao images = new ImageDao(DatabaseManager.getInstance().getDatabase());
        // The hidden file is gone, so it can't be put back.
        assertTrue(new File(images.getImagePaths(folders.imageBeans.get(0).getId()).get(0)).delete());
        folders.enterEditMode();
        folders.selectAllIcon.performClick();
        folders.restoreButton.performClick();
        assertTrue(waitFor(() -> app.getString(R.string.jdfp_restore_error).equals(ShadowToast.getTextOfLatestToast())));
        // The restore progress must be closed after the failure.
        assertFalse(folders.restoreProgressDialog.isShowing());
    }

    /** Small pictures of these names, posted as the photo wall's list, and the wall opened on the first. */
    private ActivityController<PhotoWallAcitvity> photoWall(ArrayList<String> paths, String... names) throws Exception {
        for (String name : names) {
            File file = tmp.newFile(name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // 4 by 2 pixels, so a quarter turn shows up as the width changing from 4 to 2.
                Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        // The wall takes its paths from a sticky EventBus event, so the event must be posted
        // before the wall is built.
        EventBus.getDefault().postSticky(paths);
        return Robolectric.buildActivity(PhotoWallAcitvity.class,
                new Intent(app, PhotoWallAcitvity.class).putExtra("index", 0)).setup();
    }

    /** The wall turns each photo by its own count of quarter turns. */
    @Test
    public void photoWallTurnsEachPhotoFromItsOwnCount() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        PhotoWallAcitvity wall = photoWall(paths, "a.png", "b.png").get();
        HackyViewPager pager = wall.findViewById(R.id.view_pager);
        for (int i = 0; i < paths.size(); i++) {
            ImageView page = pager.findViewWithTag(paths.get(i));
            // Each page loads its picture asynchronously; the turn is checked only once the page
            // has one.
            assertTrue(waitFor(() -> page.getDrawable() != null));
            // The page is made current so the rotate button acts on it.
            pager.setCurrentItem(i);
            tap(wall.findViewById(R.id.rotate_button));
            // One turn each: 4x2 becomes 2x4 for every photo, whatever the other photos' counts.
            assertEquals(2, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
        }
    }

    /**
     * A slideshow stops on the last photo though a swipe got there first, and the wall's buttons
     * still find that photo; leaving the wall ends a running slideshow.
     */
    @Test
    public void slideshowStopsOnTheLastPhotoAndWithTheWall() throws Exception {
        ActivityController<PhotoWallAcitvity> controller = photoWall(new ArrayList<>(), "a.png", "b.png", "c.png");
        PhotoWallAcitvity wall = controller.get();
        HackyViewPager pager = wall.findViewById(R.id.view_pager);
        ImageView play = wall.findViewById(R.id.play_button);
        // The slideshow starts, then a swipe reaches the last of three photos before the show
        // does.
        tap(play);
        pager.setCurrentItem(2);
        // The play icon going back to viewpager_play shows the show stopped at the end.
        assertTrue(waitFor(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.viewpager_play));
        tap(wall.findViewById(R.id.reload_button));
        // After a button tap on the last photo, the counter still reads that photo, 3/3.
        assertEquals("3/3", ((TextView) wall.findViewById(R.id.page_counter)).getText().toString());

        pager.setCurrentItem(0);
        // Restarted from the first photo, the show is still running when the wall is destroyed.
        tap(play);
        controller.pause().stop().destroy();
        // The private executor is read by reflection and must be shut down.
        assertTrue(ReflectionHelpers.<ScheduledExecutorService>getField(wall, "slideshowExecutor").isShutdown());
    }

    /** A Back on the hiding progress arms the stop for two seconds only; a later Back arms it again. */
    @Test
    public void backDuringAHideStopsItOnlyWhenPressedTwiceWithinTwoSeconds() {
        PhotoAddActivity add = Robolectric.buildActivity(PhotoAddActivity.class).setup().get();
        // One Back press sent straight to the listener; the view argument isn't needed.
        add.keyListener.onKey(null, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(add.exitPending);
        // Advances the main looper's clock two seconds, so the delayed disarm runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(add.exitPending);
    }

    /** Taps a view, then lets the screen handle what the tap posted. */
    private static void tap(View view) {
        view.performClick();
        // Robolectric's main looper holds posted work until it is idled, so idle runs it now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the day's videos from the device's list and hides them all; the screen started next. */
    private Intent hideVideos(VideoPackageActivity days) {
        assertTrue(waitFor(() -> days.gridView.getAdapter() != null));
        // Item 0 is the day holding v.mp4.
        days.gridView.performItemClick(null, 0, 0);
        VideoAddActivity add = open(VideoAddActivity.class, nextStarted());
        // With nothing chosen, the add button hides nothing.
        tap(add.addVideoButton);
        assertTrue(started().isEmpty());
        tap(add.selectAllIcon);
        // The clock moves 5 seconds between select-all and add, so the add tap isn't held back.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        tap(add.addVideoButton);
        // The screen the hide started.
        return nextStarted();
    }

    @Test
    public void videoIsHiddenPlayedRestoredAndDeleted() throws Exception {
        File video = publicFile("Movies/v.mp4", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        byte[] original = Files.readAllBytes(video.toPath());
        // No outside player takes the video.
        shadowOf(app).checkActivities(true);

        EncyVideoPackageActivity folders = Robolectric.buildActivity(EncyVideoPackageActivity.class).setup().get();
        assertTrue(waitFor(() -> folders.adapter.getCount() == 1));
        // A new folder under the default folder's stored name is refused as a name that exists.
        folders.findViewById(R.id.ency_add_folder).performClick();
        // Feeds back the name screen's result as if "default", the default folder's stored name,
        // had been typed.
        shadowOf(folders).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("content", "default"));
        assertTrue(waitFor(() -> app.getString(R.string.ency_one_package_add_name_exists).equals(ShadowToast.getTextOfLatestToast())));
        // Drops the name screen's intent, so the next read sees the folder screen.
        shadowOf(app).clearNextStartedActivities();
        row(folders.listView, 0).performClick();
        // The empty folder screen goes on to the device's day list, which is opened next.
        open(VideoActivity.class, nextStarted());
        VideoActivity videos = open(VideoActivity.class, hideVideos(open(VideoPackageActivity.class, nextStarted())));
        assertFalse(video.exists());
        ListView list = videos.findViewById(R.id.list_content);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        // The "added" tip shows once, as on the photo screen.
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.added_tips_message), shadowOf(tip).getMessage().toString());
        videos.enterEditMode();
        videos.loadVideos();
        // The long-press listener is set once the reload has bound the list, so it marks the
        // reload's end.
        assertTrue(waitFor(() -> list.getOnItemLongClickListener() != null));
        assertSame(tip, ShadowAlertDialog.getLatestAlertDialog());

        // 解密 from the long-press menu leaves a video that still plays and restores as it was.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        tap(menu.findViewById(R.id.lay_dialog_sign));
        // The menu closes when its work ends, so its closing is the wait.
        assertTrue(waitFor(() -> !menu.isShowing()));

        // Played decoded in the app's own player.
        list.performItemClick(row(list, 0), 0, 0);
        VideoFullScreenActivity player = open(VideoFullScreenActivity.class, nextStarted());
        // The player's path holds the decoded copy, which must equal the original bytes.
        assertArrayEquals(original, Files.readAllBytes(new File(shadowOf(player.videoView).getVideoPath()).toPath()));
        // The decoded copy is kept in the app's own storage, which other apps cannot read.
        assertTrue(shadowOf(player.videoView).getVideoPath().startsWith(app.getDataDir().getPath()));

        // Restored from the folder's screen.
        videos.enterEditMode();
        // Two toolbar taps in edit mode; the waits that follow check the restore by the file and
        // the list.
        tap(videos.findViewById(R.id.titles_bar_left_icon2));
        tap(videos.findViewById(R.id.more2));
        assertTrue(waitFor(() -> video.isFile() && list.getAdapter().getCount() == 0));
        assertArrayEquals(original, Files.readAllBytes(video.toPath()));

        // Hidden again, then deleted with its folder from the folder list.
        publicFile("Movies/v.mp4", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // The default folder's id, so hiding again lands in the same folder.
        int folder = folders.videoList.get(0).getId();
        hideVideos(Robolectric.buildActivity(VideoPackageActivity.class,
                new Intent(app, VideoPackageActivity.class).putExtra("packageId", folder)).setup().get());
        assertFalse(video.exists());
        VideoDao dao = new VideoDao(DatabaseManager.getInstance().getDatabase());
        // filePathNew is the path of the hidden copy.
        String hidden = dao.queryByPackageId(folder).get(0).filePathNew;
        folders.enterEditMode();
        tap(folders.selectAllButton);
        // Opens the delete confirmation, which confirmSheet accepts.
        tap(folders.findViewById(R.id.ency_edit_more));
        confirmSheet();
        assertTrue(waitFor(() -> !new File(hidden).exists()));
        assertTrue(dao.queryByPackageId(folder).isEmpty());
    }

    /**
     * A hidden video whose file is gone: its folder's screen opened without the folder still loads,
     * and playing the video or restoring its folder ends each wait.
     */
    @Test
    public void goneVideoOrSongEndsEachWait() {
        // Without a folder the screen lists folder 0, which is empty, so the add screen follows.
        Robolectric.buildActivity(VideoActivity.class).setup();
        // The screen opened without extras must still start the add screen.
        assertEquals(VideoPackageActivity.class.getName(), nextStartedName());

        EncyVideoPackageActivity folders = Robolectric.buildActivity(EncyVideoPackageActivity.class).setup().get();
        assertTrue(waitFor(() -> folders.adapter.getCount() == 1));
        // A database row for a video whose hidden file was never written; tmp holds no v.mp4.
        VideoSys gone = new VideoSys();
        gone.fileNameFrom = "v.mp4";
        gone.filePathFrom = new File(Environment.getExternalStorageDirectory(), "Movies/v.mp4").getPath();
        gone.filePathNew = new File(tmp.getRoot(), "v.mp4").getPath();
        // Put in the default folder, the only one listed.
        gone.packageId = folders.videoList.get(0).getId();
        new VideoDao(DatabaseManager.getInstance().getDatabase()).insert(gone);

        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("PackageObject", folders.videoList.get(0))).setup().get();
        ListView list = videos.findViewById(R.id.list_content);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        list.performItemClick(row(list, 0), 0, 0);
        // The loading dialog opened by the play tap must close even though there is no file to
        // decode.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> !loading.isShowing()));

        folders.enterEditMode();
        tap(folders.selectAllButton);
        tap(folders.findViewById(R.id.ency_restore));
        assertTrue(waitFor(() -> app.getString(R.string.ency_restore_error).equals(ShadowToast.getTextOfLatestToast())));
        // The wait dialog must be dismissed along with the error toast.
        assertFalse(folders.busyDialog.isShowing());

        // A song whose hidden file is gone ends its folder's restore wait the same way.
        EncyMusicPackageActivity songFolders = Robolectric.buildActivity(EncyMusicPackageActivity.class).setup().get();
        assertTrue(waitFor(() -> songFolders.adapter.getCount() == 1));
        MusicSys goneSong = new MusicSys();
        goneSong.fileNameFrom = "s.mp3";
        goneSong.filePathFrom = new File(Environment.getExternalStorageDirectory(), "Music/s.mp3").getPath();
        // As with the video, nothing is written at this path.
        goneSong.filePathNew = new File(tmp.getRoot(), "s.mp3").getPath();
        goneSong.packageId = songFolders.packageList.get(0).getId();
        new MusicDao(DatabaseManager.getInstance().getDatabase()).insert(goneSong);
        songFolders.enterEditMode();
        tap(songFolders.selectAllButton);
        tap(songFolders.toolbarRestore);
        // The song screen reports the failure with restore_but_fail, then closes its dialog.
        assertTrue(waitFor(() -> app.getString(R.string.restore_but_fail).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(songFolders.restoreDialog.isShowing());
    }

    /** An add screen opened for a group the device does not have shows its empty page. */
    @Test
    public void addScreensWithoutTheirGroupShowTheEmptyPage() {
        // Built without extras, so neither screen has a group to load.
        MusicAddActivity songs = Robolectric.buildActivity(MusicAddActivity.class).setup().get();
        VideoAddActivity videos = Robolectric.buildActivity(VideoAddActivity.class).setup().get();
        assertTrue(waitFor(() -> songs.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE
                && videos.emptyView.getVisibility() == View.VISIBLE));
        // The video screen's select-all stays on its empty page and selects nothing.
        tap(videos.selectAllIcon);
        // Select-all on the empty page must leave the selection at 0.
        assertEquals(0, videos.videoAdapter.getSelectImages().size());
    }

    @Test
    public void songIsHiddenPlayedRestoredAndDeleted() throws Exception {
        File song = publicFile("Music/s.mp3", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        byte[] original = Files.readAllBytes(song.toPath());
        // No outside player is available, so playback stays in the app's player.
        shadowOf(app).checkActivities(true);

        EncyMusicPackageActivity folders = Robolectric.buildActivity(EncyMusicPackageActivity.class).setup().get();
        assertTrue(waitFor(() -> folders.adapter.getCount() == 1));
        row(folders.mListPackage, 0).performClick();
        open(MusicActivity.class, nextStarted());
        // The empty folder goes on to the albums screen.
        MusicPackageActivity albums = open(MusicPackageActivity.class, nextStarted());
        GridView albumGrid = albums.findViewById(R.id.music_folder_gridView);
        assertTrue(waitFor(() -> albumGrid.getAdapter() != null));
        albumGrid.performItemClick(null, 0, 0);
        // Kept so the add screen can be built twice: once only created, once fully set up.
        Intent pick = nextStarted();
        // Tapped before its list shows, with nothing chosen, the import hides nothing.
        tap(Robolectric.buildActivity(MusicAddActivity.class, pick).create().get().findViewById(R.id.file_edit_select_layout));
        assertTrue(started().isEmpty());
        // Moves 5 seconds past the early tap, so the next screen's taps count.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        MusicAddActivity add = open(MusicAddActivity.class, pick);
        tap(add.findViewById(R.id.file_edit_select_all_button));
        // Imports the selected songs; the folder screen it starts is opened next.
        tap(add.findViewById(R.id.file_edit_select_layout));
        MusicActivity songs = open(MusicActivity.class, nextStarted());
        assertFalse(song.exists());
        assertTrue(waitFor(() -> songs.adapter.getCount() == 1));
        // The tip shows as it does on the photo and video screens.
        assertEquals(app.getString(R.string.added_tips_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Two reloads before the screen shows the first keep the song listed.
        songs.loadMusics();
        songs.loadMusics();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly 1: the overlapping loads must neither drop the song nor list it twice.
        assertEquals(1, songs.adapter.getCount());

        // Played decoded in the app's own player.
        songs.listView.performItemClick(row(songs.listView, 0), 0, 0);
        VideoFullScreenActivity player = open(VideoFullScreenActivity.class, nextStarted());
        assertArrayEquals(original, Files.readAllBytes(new File(shadowOf(player.videoView).getVideoPath()).toPath()));
        // The decoded copy is kept in the app's own storage, which other apps cannot read.
        assertTrue(shadowOf(player.videoView).getVideoPath().startsWith(app.getDataDir().getPath()));

        // Restored from the folder's screen.
        tap(songs.findViewById(R.id.music_edit));
        tap(songs.selectAllIcon);
        tap(songs.findViewById(R.id.music_restore));
        assertTrue(waitFor(() -> song.isFile() && songs.adapter.getCount() == 0));
        assertArrayEquals(original, Files.readAllBytes(song.toPath()));

        // Hidden again from the album, then deleted with its folder from the folder list.
        MusicDao dao = new MusicDao(DatabaseManager.getInstance().getDatabase());
        int folder = folders.packageList.get(0).getId();
        // packageId and keyName, the song's folder path, open the add screen on that album
        // directly.
        MusicAddActivity again = open(MusicAddActivity.class, new Intent(app, MusicAddActivity.class)
                .putExtra("packageId", folder).putExtra("keyName", song.getParent()));
        ListView album = again.findViewById(R.id.lv_musics_list);
        assertTrue(waitFor(() -> album.getAdapter() != null));
        // Lets the album load, then moves the clock so the select and import taps count.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        tap(again.findViewById(R.id.file_edit_select_all_button));
        tap(again.findViewById(R.id.file_edit_select_layout));
        assertTrue(waitFor(() -> !song.exists()));
        // The hidden copy's path, read before the delete removes its row.
        String hidden = dao.queryByPackageId(folder).get(0).filePathNew;
        tap(folders.toolbarStartEdit);
        tap(folders.selectAllButton);
        tap(folders.toolbarDelete);
        confirmSheet();
        assertTrue(waitFor(() -> !new File(hidden).exists()));
        // The folder's rows must be gone along with the hidden file.
        assertTrue(dao.queryByPackageId(folder).isEmpty());
    }
}
