/*
 * Given a database, it hands an ImageDao over that database to ImageRepository.deletePackage and
 * turns the boolean result into a handler message.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

/**
 * Deletes one photo package with its photos: message 7, or 8 when photos are left.
 */
public class DeleteImageRunnable extends HandlerTask {
    public final ImageRepository repository;
    public final int packageId;

    public DeleteImageRunnable(ImageRepository repository, Handler handler, int packageId) {
        super(handler);
        this.repository = repository;
        this.packageId = packageId;
    }

    @Override
    public void run(SQLiteDatabase database) {
        // True sends 7 and false sends 8, so the handler can tell a full delete from one with
        // photos left.
        handler.sendEmptyMessage(repository.deletePackage(packageId, new ImageDao(database)) ? 7 : 8);
    }
}
