/*
 * Hiding goes through one private copy routine, which makes the target's folders and deletes a
 * partial target on any IOException. moveFile adds FileCrypto.encrypt after the copy, and move
 * tries a rename before copying. Hidden files sit under HIDDEN_ROOT, with a .nomedia marker
 * written in that root when a style folder is first made.
 */
package unnamed;

import android.app.Activity;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File steps of the media screens. The screens call several of them under more than one name;
 * each name runs the same step.
 */
public class FileUtils {
    public static final String TAG = "FileUtils";
    /** Root of the files the app hides, on the shared storage, kept out of the media scanner. */
    public static final String HIDDEN_ROOT = ".privatespace";

    /**
     * Storage guard of the media screens: true, with a toast, when the shared storage is not
     * mounted, so the screen cannot read or hide files.
     */
    public static boolean isBlocked(Activity activity) {
        // Only MEDIA_MOUNTED passes; a read-only mount blocks too, since nothing could be written
        // there.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        Toast.makeText(activity, "存储卡不可用", Toast.LENGTH_SHORT).show();
        return true;
    }

    public static boolean isInvalidState(Activity activity) {
        return isBlocked(activity);
    }

    public static boolean shouldFinish(Activity activity) {
        return isBlocked(activity);
    }

    public static boolean shouldExit(Activity activity) {
        return isBlocked(activity);
    }

    public static boolean isStorageUnavailable(Activity activity) {
        return isBlocked(activity);
    }

    /** Bytes free on the shared storage, where hidden files are kept. */
    public static long getAvailableSpace() {
        // getUsableSpace counts the space this app may use, and gives 0 when the size can't be
        // read.
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    public static long getFreeSpace() {
        return getAvailableSpace();
    }

    public static long getAvailableSize() {
        return getAvailableSpace();
    }

    /**
     * The folder that keeps hidden files of one style ("image", "video" or "music"). It is made on
     * first use, with a .nomedia marker.
     */
    public static File hiddenDir(String style) {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), HIDDEN_ROOT), style);
        // The marker goes in HIDDEN_ROOT, which covers every style folder, and is written only
        // when this call made the folder. If mkdirs fails, the path is returned all the same.
        if (!dir.isDirectory() && dir.mkdirs()) {
            try {
                new File(dir.getParentFile(), ".nomedia").createNewFile();
            } catch (IOException e) {
                Logger.d(TAG, "nomedia: " + e);
            }
        }
        return dir;
    }

    /**
     * Hide step of a video or song: copies from to to and encodes the copy (FileCrypto). The
     * source stays; the caller deletes it once the copy is recorded.
     */
    public static boolean moveFile(String from, String to) {
        if (!copy(new File(from), new File(to))) {
            return false;
        }
        // A copy that can't be coded is deleted, so no readable duplicate stays in the hidden
        // folder.
        if (!FileCrypto.encrypt(to)) {
            new File(to).delete();
            return false;
        }
        return true;
    }

    public static boolean canMove(String from, String to) {
        return moveFile(from, to);
    }

    /** Moves a file as it is, by rename, or by copy and delete across file systems. */
    public static boolean move(String from, String to) {
        File source = new File(from);
        File target = new File(to);
        if (!source.isFile()) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // renameTo works within one file system; otherwise the bytes are copied and the source
        // deleted. A failed delete returns false with the copy left at target.
        if (source.renameTo(target)) {
            return true;
        }
        return copy(source, target) && source.delete();
    }

    /** Copies src into dir under name. */
    public static boolean copyFile(String src, String dir, String name) {
        // copy makes dir when it is missing, and an existing file with that name is overwritten.
        return copy(new File(src), new File(dir, name));
    }

    public static void deleteDir(File dir) {
        FileHelper.INSTANCE.deleteDir(dir);
    }

    /** The extension after the last dot of the file name, or null when it has none. */
    public static String getSuffix(String path) {
        if (path == null) {
            return null;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the file name is read, so dots in folder names don't count. a.mp4 gives mp4,
        // x.tar.gz gives gz and .nomedia gives nomedia, while "name." and noext give null.
        return dot < 0 || dot == name.length() - 1 ? null : name.substring(dot + 1);
    }

    private static boolean copy(File source, File target) {
        if (!source.isFile()) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Logger.d(TAG, "copy failed: " + source + " -> " + target + " " + e);
            // The partial target is deleted, so a failed copy leaves no truncated file behind.
            target.delete();
            return false;
        }
    }
}
