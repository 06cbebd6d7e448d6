/*
 * Restores each chosen photo package through ImageRepository, with one ImageDao over the given
 * database serving every package.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.cy.privatespace.entity.ImageBean;

import java.util.List;

/**
 * Restores the chosen photo packages: message 11 after each package (arg1 = packages done), then 6,
 * or 2222 when a photo could not be put back.
 */
public class RestoreRunnable extends HandlerTask {
    public final ImageRepository repository;
    public final List<ImageBean> packages;

    public RestoreRunnable(ImageRepository repository, Handler handler, List<ImageBean> packages) {
        super(handler);
        this.repository = repository;
        this.packages = packages;
    }

    @Override
    public void run(SQLiteDatabase database) {
        ImageDao dao = new ImageDao(database);
        boolean ok = true;
        for (int i = 0; i < packages.size(); i++) {
            // A cancel seen at the top of the loop ends the run between packages, with no closing
            // message.
            if (cancelled) {
                return;
            }
            // Because &= always evaluates its right side, a failed package doesn't stop later
            // ones; an empty list sends 6 at once.
            ok &= repository.restorePackage(packages.get(i).getId(), dao);
            sendProgress(i + 1);
        }
        handler.sendEmptyMessage(ok ? 6 : 2222);
    }
}
