/*
 * Lists the device's audio files for hiding, and restores or deletes hidden songs. scanFolders
 * reads the media library and works out each song's hidden path in advance. restoreMusic decodes a
 * hidden file in place, moves it back, drops its MusicDao row and rescans the old path. The
 * package methods run the per-song step over every row of a package, then remove the package
 * through a PackageDao on the same database.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.cy.privatespace.entity.Music;
import com.cy.privatespace.entity.MusicSys;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The songs of the device and of the app's packages. A hidden song is kept encoded (FileCrypto) in
 * the hidden folder; a restore decodes it and moves it back to the folder it came from.
 */
public class MusicManager {
    public static final String TAG = "MusicManager";
    public final Context context;

    public MusicManager(Context context) {
        this.context = context;
    }

    /**
     * The device's songs by folder path, as the media library lists them. Each carries the path it
     * gets in the hidden folder when it is hidden.
     */
    public HashMap<String, List<MusicSys>> scanFolders() {
        HashMap<String, List<MusicSys>> folders = new HashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION},
                null, null, MediaStore.Audio.Media.DATE_MODIFIED + " DESC");
        // When the library can't be queried the cursor is null, and the result is an empty map
        // rather than an error.
        if (cursor == null) {
            return folders;
        }
        File hiddenDir = FileUtils.hiddenDir("music");
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Rows with no path are skipped, as are paths that are no longer regular files and
            // paths ImageRepository.isHidden accepts.
            if (path == null || !new File(path).isFile() || ImageRepository.isHidden(path)) {
                continue;
            }
            MusicSys music = new MusicSys();
            music.filePathFrom = path;
            music.fileNameFrom = new File(path).getName();
            music.filePathNew = ImageRepository.hiddenPath(hiddenDir, path);
            music.size = String.valueOf(cursor.getLong(1));
            music.duration = String.valueOf(cursor.getLong(2));
            // Songs are grouped by parent folder, and the library's newest-modified-first order
            // carries over into each list.
            String folder = new File(path).getParent();
            List<MusicSys> list = folders.get(folder);
            if (list == null) {
                list = new ArrayList<>();
                folders.put(folder, list);
            }
            list.add(music);
        }
        cursor.close();
        return folders;
    }

    public HashMap<String, List<MusicSys>> getAllMusicGroups() {
        return scanFolders();
    }

    public boolean restoreMusic(Music music, MusicDao dao) {
        // The file is decoded in place before the move, so what reaches the original folder is
        // already decoded.
        if (!FileCrypto.decrypt(music.filePathNew)) {
            return false;
        }
        if (!FileUtils.move(music.filePathNew, music.filePathFrom)) {
            // If the move fails, the file is encoded again so the hidden copy isn't left decoded.
            // The record stays, and false is returned.
            FileCrypto.encrypt(music.filePathNew);
            return false;
        }
        // The record is removed only after the file is back, and the rescan lets the library list
        // it again.
        dao.deleteByPath(music.filePathNew);
        MediaStoreUtils.notifyFileChanged(context, music.filePathFrom);
        return true;
    }

    /** Restores every song of the package, then removes the package (the default one stays). */
    public boolean restorePackage(int packageId, MusicDao dao) {
        boolean ok = true;
        for (Music music : dao.queryByPackageId(packageId)) {
            // &= keeps going after a failure, so every song is tried, and one false makes the
            // whole result false.
            ok &= restoreMusic(music, dao);
        }
        // The package is removed only when every song came back; otherwise it stays with the songs
        // that failed.
        if (ok) {
            new PackageDao(dao.database).deletePackage(packageId);
        }
        return ok;
    }

    public boolean renamePackage(int packageId, String name, PackageDao dao) {
        return dao.renamePackage(packageId, name);
    }

    /** Deletes the hidden song at path and its record. */
    public void deleteMusic(String path, MusicDao dao) {
        new File(path).delete();
        dao.deleteByPath(path);
    }

    /** Deletes every song of the package and the package itself (the default one stays). */
    public boolean deletePackage(int packageId, MusicDao dao) {
        for (Music music : dao.queryByPackageId(packageId)) {
            deleteMusic(music.filePathNew, dao);
        }
        new PackageDao(dao.database).deletePackage(packageId);
        // The result is true when no music row of the package is left after the deletes.
        return dao.queryByPackageId(packageId).isEmpty();
    }
}
