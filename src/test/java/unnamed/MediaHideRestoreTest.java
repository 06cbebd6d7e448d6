/*
 * Runs photos, videos and songs through the same managers and tasks the screens use: hide into a
 * package, list, restore to the original path, and delete. Files are created under external
 * storage and registered in FakeMediaStore, a content provider registered under the media
 * authority and backed by an in-memory SQLite table. The scans and store removals read and change
 * that table. Each task runs synchronously on the test thread. It reports to a main-looper Handler
 * that records each message's what, and idling the looper afterwards collects the sequence the
 * test compares. The database singleton is rebuilt before each test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.cy.privatespace.entity.MusicBean;
import com.cy.privatespace.entity.MusicSys;
import com.cy.privatespace.entity.VideoBean;
import com.cy.privatespace.entity.VideoSys;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A photo, a video and a song each go from a public folder into a package, are listed there,
 * come back where they were, and are deleted, through the managers and tasks the screens run.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaHideRestoreTest {
    private Application app;
    private SQLiteDatabase db;
    private final List<Integer> messages = new ArrayList<>();
    /**
     * Records the what of every message it receives, in order. run clears and returns the same
     * list.
     */
    private Handler handler;

    /** The device's media library as the scans read it: one table of files, by kind. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * In-memory database with one table for images, videos and songs, told apart by the kind
         * column.
         */
        private SQLiteDatabase files;

        @Override
        public boolean onCreate() {
            files = SQLiteDatabase.create(null);
            files.execSQL("CREATE TABLE files(_id INTEGER PRIMARY KEY, kind TEXT, _data TEXT, _size INTEGER,"
                    + " duration INTEGER, date_modified INTEGER)");
            return true;
        }

        private static String kind(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The caller's selection and arguments are ignored, so a query returns every row of
            // that kind.
            return files.query("files", projection, "kind = ?", new String[]{kind(uri)}, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            values.put("kind", kind(uri));
            // The new row id is appended to the library URI, as the media store returns item URIs.
            return Uri.withAppendedPath(uri, "" + files.insert("files", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletion applies the caller's selection to the whole table, whatever the kind, so
            // removals by _data path work for every library.
            return files.delete("files", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change no rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Using the media authority means the app's queries on MediaStore URIs reach this
        // provider.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // Clearing the singleton makes getInstance build a new manager instead of reusing one from
        // an earlier test.
        DatabaseManager.instance = null;
        db = DatabaseManager.getInstance().getDatabase();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
    }

    /**
     * The 2048 bytes depend on the index and the name's length, so files with names of different
     * lengths differ in content. The row records the path, size, a 61-second duration and a fixed
     * modification time.
     */
    private File publicFile(String dir, String name, Uri library) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        file.getParentFile().mkdirs();
        byte[] data = new byte[2048];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31 + name.length());
        }
        Files.write(file.toPath(), data);
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_size", data.length);
        values.put("duration", 61000);
        values.put("date_modified", 1700000000L);
        app.getContentResolver().insert(library, values);
        return file;
    }

    private List<Integer> run(HandlerTask task) {
        messages.clear();
        // The task runs on the test thread. Its messages are posted to the main looper, so they
        // arrive only during the idle call that follows.
        task.run();
        shadowOf(Looper.getMainLooper()).idle();
        return messages;
    }

    @Test
    public void photoIsHiddenListedRestoredAndDeleted() throws Exception {
        File photo = publicFile("DCIM/Camera", "p.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        byte[] original = Files.readAllBytes(photo.toPath());
        ImageRepository repository = new ImageRepository(app);
        // The repository groups picked paths by folder, and the photo's folder is the key.
        List<String> picked = repository.getFolderMap().get(photo.getParent());
        ImageDao dao = new ImageDao(db);

        // The photo is hidden into package 1. It leaves its folder and the library, its row lists
        // the new path, and the package counts one image.
        assertEquals(List.of(11, 3), run(new ImageProcessTask(null, repository, handler, picked, 1)));
        assertFalse(photo.exists());
        assertTrue(repository.getFolderMap().isEmpty());
        List<String> hidden = dao.getImagePaths(1);
        assertEquals(1, hidden.size());
        assertEquals(1, new PackageDao(db).getImagePackage(1).getImageCounts());

        // Restoring writes back the original bytes at the original path and removes the package
        // row.
        assertEquals(List.of(11, 6), run(new RestoreTask(repository, handler, hidden)));
        assertArrayEquals(original, Files.readAllBytes(photo.toPath()));
        assertTrue(dao.getImagePaths(1).isEmpty());

        // Hiding again gives a new hidden path to delete, which PackageTask removes from disk and
        // from the database.
        run(new ImageProcessTask(null, repository, handler, picked, 1));
        hidden = dao.getImagePaths(1);
        assertEquals(List.of(11, 7), run(new PackageTask(repository, handler, hidden)));
        assertFalse(new File(hidden.get(0)).exists());
        assertTrue(dao.getImagePaths(1).isEmpty());
    }

    @Test
    public void videoIsHiddenEncodedRestoredAndDeleted() throws Exception {
        File clip = publicFile("Movies", "c.mp4", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        byte[] original = Files.readAllBytes(clip.toPath());
        SystemVideoLoader loader = new SystemVideoLoader(app);
        // Videos are grouped by date, and the test takes the first video of the first group.
        VideoSys video = loader.loadVideosByDate().values().iterator().next().get(0);
        int pkg = new PackageDao(db).getDefaultVideoPackageId();
        VideoDao dao = new VideoDao(db);
        hide(video, pkg, dao);

        assertFalse(clip.exists());
        // The removal from the store leaves the scan with no videos.
        assertTrue(loader.loadVideosByDate().isEmpty());
        assertEquals(video.filePathNew, dao.queryByPackageId(pkg).get(0).filePathNew);
        // The hidden copy's bytes differ from the original, because moveFile codes them.
        assertFalse(java.util.Arrays.equals(original, Files.readAllBytes(new File(video.filePathNew).toPath())));

        VideoBean bean = new VideoBean();
        // Restoring works by package: a bean carrying the package id stands for every video in it.
        bean.setId(pkg);
        StorageHelper helper = new StorageHelper(app);
        assertEquals(List.of(11, 6), run(new RestoreVideosTask(helper, handler, Collections.singletonList(bean))));
        assertArrayEquals(original, Files.readAllBytes(clip.toPath()));
        assertTrue(dao.queryByPackageId(pkg).isEmpty());

        hide(video, pkg, dao);
        // Deleting a single hidden file reports only 7, with no preceding 11.
        assertEquals(List.of(7), run(new DeleteFileTask(helper, handler, video.filePathNew)));
        assertFalse(new File(video.filePathNew).exists());
        assertTrue(dao.queryByPackageId(pkg).isEmpty());
    }

    /** The hide steps of VideoAddActivity's MoveVideosTask. */
    private void hide(VideoSys video, int pkg, VideoDao dao) {
        video.packageId = pkg;
        assertTrue(FileUtils.moveFile(video.filePathFrom, video.filePathNew));
        FileDeleter.delete(video.filePathFrom);
        dao.insert(video);
        VideoMediaUtils.removeFromMediaStore(app, video.filePathFrom);
    }

    @Test
    public void songIsHiddenIntoANewPackageRestoredAndDeletedWithIt() throws Exception {
        File song = publicFile("Music", "s.mp3", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        byte[] original = Files.readAllBytes(song.toPath());
        MusicManager manager = new MusicManager(app);
        PackageDao packages = new PackageDao(db);
        packages.createPackage("歌", "music");
        MusicBean bean = new MusicBean();
        // The new package is looked up by name and 3 to get the id that the bean and the hidden
        // song share.
        bean.setId(packages.findPackage("歌", 3).getId());
        MusicDao dao = new MusicDao(db);
        // The scan maps folders to their songs, and the song is the first entry under its own
        // folder.
        MusicSys music = manager.scanFolders().get(song.getParent()).get(0);
        hide(music, bean.getId(), dao);

        assertFalse(song.exists());
        assertTrue(manager.scanFolders().isEmpty());
        assertEquals(1, packages.getMusicPackage(bean.getId()).getMusicCounts());

        assertEquals(List.of(11, 6), run(new RestoreMusicsTask(manager, handler, Collections.singletonList(bean))));
        assertArrayEquals(original, Files.readAllBytes(song.toPath()));
        assertTrue(dao.queryByPackageId(bean.getId()).isEmpty());

        // A package with the same name is created again and its id re-read before the song is
        // hidden once more.
        packages.createPackage("歌", "music");
        bean.setId(packages.findPackage("歌", 3).getId());
        hide(music, bean.getId(), dao);
        // Deleting by package id removes the hidden file and leaves no package under that name.
        assertEquals(List.of(7), run(new DeleteMusicTask(manager, handler, bean.getId())));
        assertFalse(new File(music.filePathNew).exists());
        assertEquals(null, packages.findPackage("歌", 3));
    }

    /** The hide steps of MusicPackageActivity's MoveFilesTask. */
    private void hide(MusicSys music, int pkg, MusicDao dao) {
        music.packageId = pkg;
        assertTrue(FileUtils.moveFile(music.filePathFrom, music.filePathNew));
        FileDeleter.delete(music.filePathFrom);
        dao.insert(music);
        MediaStoreUtils.removeFromMediaStore(app, music.filePathFrom);
    }
}
