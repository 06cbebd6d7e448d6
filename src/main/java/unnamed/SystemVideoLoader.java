/*
 * Queries the media store for video paths, sizes and modification times. It skips entries missing
 * on disk or already hidden and buckets the rest into lists keyed by day. Each entry is given its
 * target path under the hidden video folder.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.cy.privatespace.entity.VideoSys;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The device's videos, as the media library lists them, grouped by the day they were made. Each
 * carries the path it gets in the hidden folder when it is hidden.
 */
public class SystemVideoLoader {
    public final Context context;

    public SystemVideoLoader(Context context) {
        this.context = context;
    }

    /** Videos by day ("yyyy-MM-dd"), newest first. */
    public HashMap<String, List<VideoSys>> loadVideosByDate() {
        HashMap<String, List<VideoSys>> groups = new HashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_MODIFIED},
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        // A null cursor yields an empty map rather than an error.
        if (cursor == null) {
            return groups;
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        File hiddenDir = FileUtils.hiddenDir("video");
        while (cursor.moveToNext()) {
            // Column indexes follow the projection: 0 is the path, 1 the size, 2 the modification
            // time.
            String path = cursor.getString(0);
            if (path == null || !new File(path).isFile() || ImageRepository.isHidden(path)) {
                continue;
            }
            VideoSys video = new VideoSys();
            video.filePathFrom = path;
            video.fileNameFrom = new File(path).getName();
            video.filePathNew = ImageRepository.hiddenPath(hiddenDir, path);
            video.size = String.valueOf(cursor.getLong(1));
            // The modification time is in seconds; multiplying by 1000 gives milliseconds, so
            // 1700000000 becomes 1700000000000.
            video.time = String.valueOf(cursor.getLong(2) * 1000);
            // The day key uses the device's default time zone. Each list keeps the cursor's
            // newest-first order, but the HashMap's keys have no order.
            String key = day.format(new Date(cursor.getLong(2) * 1000));
            List<VideoSys> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(video);
        }
        cursor.close();
        return groups;
    }
}
