package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.FileOutputStream;

/**
 * Video steps of the hide job: the cover picture kept beside a hidden video, and the library row
 * of the video.
 */
public class VideoMediaUtils {
    public static final String TAG = "VideoMediaUtils";

    /** Writes a JPEG frame of the video src to dst; nothing is written when no frame decodes. */
    public static void createThumbnail(String dst, String src) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(src, MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(dst)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            Logger.d(TAG, "thumbnail failed: " + dst + " " + e);
        }
    }

    public static void removeFromMediaStore(Context context, String path) {
        MediaStoreUtils.removeFromMediaStore(context, path);
    }
}
