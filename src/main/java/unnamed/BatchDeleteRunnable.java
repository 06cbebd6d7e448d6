/*
 * Runs with the database it is handed and deletes each chosen package through the repository, all
 * with one ImageDao. It then sends a single result message to the handler.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.cy.privatespace.entity.ImageBean;

import java.util.List;

/**
 * Deletes the chosen photo packages with their photos: message 7, or 8 when photos are left.
 */
public class BatchDeleteRunnable extends HandlerTask {
    public final ImageRepository repository;
    public final List<ImageBean> packages;

    public BatchDeleteRunnable(ImageRepository repository, Handler handler, List<ImageBean> packages) {
        super(handler);
        this.repository = repository;
        this.packages = packages;
    }

    @Override
    public void run(SQLiteDatabase database) {
        ImageDao dao = new ImageDao(database);
        boolean ok = true;
        for (ImageBean bean : packages) {
            // &= does not short-circuit, so every package is still deleted after one fails. ok
            // stays true only if all succeed, and an empty list counts as success.
            ok &= repository.deletePackage(bean.getId(), dao);
        }
        handler.sendEmptyMessage(ok ? 7 : 8);
    }
}
