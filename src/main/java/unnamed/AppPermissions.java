/*
 * Chooses the permission set once, when the class loads. From Android 13 it holds the three media
 * read permissions; before that, read and write external storage.
 */
package unnamed;

import android.Manifest;
import android.os.Build;

/**
 * The storage permissions that the hidden photos, videos and music need (request code 5000).
 */
public class AppPermissions {

    public static final String[] REQUIRED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
