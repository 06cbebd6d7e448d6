/*
 * Restores each chosen video package through StorageHelper, with one VideoDao over the given
 * database, and reports progress to the handler.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.cy.privatespace.entity.VideoBean;

import java.util.List;

/**
 * Restores the chosen video packages: message 11 after each package (arg1 = packages done), then
 * 6, or 2222 when a video could not be put back.
 */
public class RestoreVideosTask extends HandlerTask {
    public final StorageHelper storageHelper;
    public final List<VideoBean> packages;

    public RestoreVideosTask(StorageHelper storageHelper, Handler handler, List<VideoBean> packages) {
        super(handler);
        this.storageHelper = storageHelper;
        this.packages = packages;
    }

    @Override
    public void run(SQLiteDatabase database) {
        VideoDao dao = new VideoDao(database);
        boolean ok = true;
        for (int i = 0; i < packages.size(); i++) {
            // Tested before each package: cancelling leaves the remaining packages untouched and
            // sends no closing message.
            if (cancelled) {
                return;
            }
            // A failure is remembered but the loop goes on; with packages 1 and 3 of 4 failing,
            // progress still runs 1 to 4, then 2222.
            ok &= storageHelper.restorePackage(packages.get(i).getId(), dao);
            sendProgress(i + 1);
        }
        handler.sendEmptyMessage(ok ? 6 : 2222);
    }
}
