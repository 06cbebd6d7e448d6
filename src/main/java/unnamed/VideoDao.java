/*
 * Writes, lists and removes the video rows of the imagevideo table with SQL on the given database.
 * Every statement fixes file_style to video, so image rows in the same table are left alone.
 * VideoManager reads rows by folder and deletes them by hidden path after a restore or delete.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cy.privatespace.entity.Video;
import com.cy.privatespace.entity.VideoSys;

import java.util.ArrayList;
import java.util.List;

/**
 * Video rows of the shared imagevideo table (file_style "video").
 */
public class VideoDao {
    public SQLiteDatabase database;

    public VideoDao(SQLiteDatabase database) {
        this.database = database;
    }

    public void insert(VideoSys video) {
        // The bound values follow the column list in order; file_style is always the literal
        // video, whatever the object holds.
        database.execSQL("INSERT INTO imagevideo(file_path_from, file_name_from, file_path_new, time, size, file_style, package_id)"
                        + " VALUES(?, ?, ?, ?, ?, ?, ?)",
                new Object[]{video.filePathFrom, video.fileNameFrom, video.filePathNew, video.time, video.size,
                        "video", video.packageId});
    }

    /**
     * The videos of one folder, newest first.
     */
    public List<Video> queryByPackageId(int packageId) {
        List<Video> videos = new ArrayList<>();
        // Ordering by _id descending puts the last inserted row first. The column order here sets
        // the getter indexes used below.
        Cursor c = database.rawQuery("SELECT file_path_from, file_name_from, file_path_new, time, size, package_id"
                        + " FROM imagevideo WHERE file_style = ? AND package_id = ? ORDER BY _id DESC",
                new String[]{"video", "" + packageId});
        while (c.moveToNext()) {
            Video video = new Video();
            video.filePathFrom = c.getString(0);
            video.fileNameFrom = c.getString(1);
            video.filePathNew = c.getString(2);
            video.time = c.getString(3);
            // time and size are read back as strings, whatever types insert bound.
            video.size = c.getString(4);
            video.packageId = c.getInt(5);
            videos.add(video);
        }
        c.close();
        return videos;
    }

    public void deleteByPath(String filePathNew) {
        // Removes every video row with that path, so duplicates go together; image rows with the
        // same path stay.
        database.delete("imagevideo", "file_path_new = ? AND file_style = ?", new String[]{filePathNew, "video"});
    }
}
