/*
 * Runs the same flow for video packages: one VideoDao over the given database, StorageHelper
 * deleting each package, and a single message for the combined result.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.cy.privatespace.entity.VideoBean;

import java.util.List;

/**
 * Deletes the chosen video packages with their videos: message 7, or 8 when videos are left.
 */
public class BatchDeleteTask extends HandlerTask {
    public final StorageHelper storageHelper;
    public final List<VideoBean> packages;

    public BatchDeleteTask(StorageHelper storageHelper, Handler handler, List<VideoBean> packages) {
        super(handler);
        this.storageHelper = storageHelper;
        this.packages = packages;
    }

    @Override
    public void run(SQLiteDatabase database) {
        VideoDao dao = new VideoDao(database);
        boolean ok = true;
        for (VideoBean bean : packages) {
            // The non-short-circuit &= keeps deleting after a failure. One false anywhere changes
            // the message, while an empty list still sends 7.
            ok &= storageHelper.deletePackage(bean.getId(), dao);
        }
        handler.sendEmptyMessage(ok ? 7 : 8);
    }
}
