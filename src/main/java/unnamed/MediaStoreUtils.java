/*
 * Asks the system media scanner to index paths, removes library rows by file path, and formats a
 * song's duration and size strings. Scans are started without a completion callback, so the
 * library may lag behind the call. Both formatters use Locale.US, so digits and separators don't
 * change with the device language.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * The device's media library (MediaStore) as the media screens use it, and the labels of a song
 * row.
 */
public class MediaStoreUtils {
    public static final String TAG = "MediaStoreUtils";

    /** Before the hidden-audio screens open: has the scanner index the Music folder. */
    public static void prepare(Activity activity) {
        String music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
        MediaScannerConnection.scanFile(activity, new String[]{music}, null, null);
    }

    /** Has the scanner look at path again, so the library follows a file that came or went. */
    public static void notifyFileChanged(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** Drops the library row of the file at path, so galleries and players no longer list it. */
    public static void removeFromMediaStore(Context context, String path) {
        try {
            // The row is matched on the DATA column, which holds the file's absolute path; any
            // failure is only logged.
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (Exception e) {
            Logger.d(TAG, "remove failed: " + path + " " + e);
        }
    }

    /** A duration in milliseconds as m:ss, or h:mm:ss from an hour; text that is no number is 0:00. */
    public static String formatDuration(String duration) {
        long millis;
        try {
            millis = Long.parseLong(duration);
        } catch (NumberFormatException e) {
            // Long.parseLong also throws NumberFormatException for null, so a null duration shows
            // as 0:00 too.
            millis = 0;
        }
        long seconds = millis / 1000;
        // For example, "3725000" gives 3725 seconds, so h=1, m=2, s=5 and the result is "1:02:05";
        // "65000" gives "1:05".
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    /** A byte count as text, e.g. "3.25MB". Throws on text that is not a number. */
    public static String formatSize(String bytes) {
        double size = Double.parseDouble(bytes);
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // The size is divided by 1024 until it is under 1024 or the unit reaches GB. For example,
        // "3407872" goes to 3328 and then 3.25, giving "3.25MB". "512" stays "512B" with no
        // decimals, and larger sizes stay in GB, such as "5120.00GB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? (long) size + units[0] : String.format(Locale.US, "%.2f%s", size, units[unit]);
    }
}
