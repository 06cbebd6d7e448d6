/*
 * Restores the chosen hidden photos one path at a time through ImageRepository, sharing one
 * ImageDao over the given database.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import java.util.List;

/**
 * Restores the chosen hidden photos: message 11 after each (arg1 = photos done), 6 at the end.
 */
public class RestoreTask extends HandlerTask {
    public final ImageRepository repository;
    public final List<String> paths;

    public RestoreTask(ImageRepository repository, Handler handler, List<String> paths) {
        super(handler);
        this.repository = repository;
        this.paths = paths;
    }

    @Override
    public void run(SQLiteDatabase database) {
        ImageDao dao = new ImageDao(database);
        for (int i = 0; i < paths.size(); i++) {
            // A cancel stops the run before the next photo and sends no final message.
            if (cancelled) {
                return;
            }
            // Nothing from restorePhoto is checked, so a run that is not cancelled always ends
            // with 6.
            repository.restorePhoto(paths.get(i), dao);
            sendProgress(i + 1);
        }
        handler.sendEmptyMessage(6);
    }
}
