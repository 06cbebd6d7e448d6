package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * Decodes the picture shown for a video: a frame of the video, or the file itself when it is
 * already a picture (a hidden video's saved cover).
 */
public class VideoDecoder {

    public Bitmap decode(String path) {
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        return frame != null ? frame : BitmapFactory.decodeFile(path);
    }
}
