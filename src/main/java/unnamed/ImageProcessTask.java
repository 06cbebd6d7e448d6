/*
 * Worker job that moves each chosen photo into a package through ImageRepository and reports after
 * every photo and once at the end. A cancel stops it before the next photo.
 */
package unnamed;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import java.util.List;

/**
 * Hides the chosen photos into a package: message 11 after each photo (arg1 = photos done), 3 at
 * the end.
 */
public class ImageProcessTask extends HandlerTask {
    public static final String TAG = "ImageProcessTask";
    public final ImageRepository repository;
    public final List<String> paths;
    public final int packageId;

    public ImageProcessTask(Activity activity, ImageRepository repository, Handler handler, List<String> paths, int packageId) {
        super(handler);
        this.repository = repository;
        this.paths = paths;
        this.packageId = packageId;
    }

    @Override
    public void run(SQLiteDatabase database) {
        ImageDao dao = new ImageDao(database);
        for (int i = 0; i < paths.size(); i++) {
            if (cancelled) {
                return;
            }
            // A photo that cannot be hidden is only logged and still counted. An uncancelled run
            // over 3 paths therefore sends progress 1, 2, 3 and then message 3.
            if (!repository.hideImage(paths.get(i), packageId, dao)) {
                Logger.d(TAG, "not hidden: " + paths.get(i));
            }
            sendProgress(i + 1);
        }
        handler.sendEmptyMessage(3);
    }
}
