/*
 * Deletes one item on the given database and reports the outcome to the handler. The branch
 * depends on which constructor built the task.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

/**
 * One delete of a media screen. With a photo path: deletes that hidden photo, message 7. With a
 * video package id: deletes the package and its videos, message 7, or 8 when videos are left.
 */
public class SingleDeleteTask extends HandlerTask {
    public ImageRepository repository;
    public String path;
    public StorageHelper storageHelper;
    public int packageId;

    public SingleDeleteTask(ImageRepository repository, Handler handler, String path) {
        super(handler);
        this.repository = repository;
        this.path = path;
    }

    public SingleDeleteTask(StorageHelper storageHelper, Handler handler, int packageId) {
        super(handler);
        this.storageHelper = storageHelper;
        this.packageId = packageId;
    }

    @Override
    public void run(SQLiteDatabase database) {
        // Only the photo constructor sets repository; the package constructor leaves it null,
        // which selects the video branch.
        if (repository != null) {
            repository.deletePhoto(path, new ImageDao(database));
            handler.sendEmptyMessage(7);
        } else {
            // deletePackage's result picks the message, while the photo branch sends 7 without
            // checking anything.
            handler.sendEmptyMessage(storageHelper.deletePackage(packageId, new VideoDao(database)) ? 7 : 8);
        }
    }
}
