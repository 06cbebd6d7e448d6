/*
 * Sets the data and type of a caller's view intent to a file, choosing the URI form by API level,
 * and returns that same intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Fills a view intent with a file for an outside app. From Android 7 the file goes out through
 * the app's FileProvider; the caller falls back to its own player when no app takes it.
 */
public class FileIntentUtils {

    public static Intent buildFileIntent(Context context, Intent intent, String mimeType, File file, boolean writable) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match the FileProvider the app declares, and the file must lie
            // under its paths, or getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writable) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            // Before API level N a plain file URI is used, and no grant flags are added.
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mimeType);
        return intent;
    }

    public static Intent buildIntent(Context context, Intent intent, String mimeType, File file, boolean writable) {
        return buildFileIntent(context, intent, mimeType, file, writable);
    }
}
