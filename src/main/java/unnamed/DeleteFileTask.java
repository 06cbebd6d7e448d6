/*
 * Given a database, it wraps it in a VideoDao and has VideoManager delete the video at path. It
 * then sends message 7 whatever happened; this task never sends 8.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

/**
 * Deletes one hidden video: message 7.
 */
public class DeleteFileTask extends HandlerTask {
    public final VideoManager videoManager;
    public final String path;

    public DeleteFileTask(VideoManager videoManager, Handler handler, String path) {
        super(handler);
        this.videoManager = videoManager;
        this.path = path;
    }

    @Override
    public void run(SQLiteDatabase database) {
        videoManager.deleteVideo(path, new VideoDao(database));
        handler.sendEmptyMessage(7);
    }
}
