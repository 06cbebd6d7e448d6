/*
 * Given a database, it deletes each chosen package through one shared MusicDao and sends a single
 * message for the whole batch.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.cy.privatespace.entity.MusicBean;

import java.util.List;

/**
 * Deletes the chosen music packages with their songs: message 7, or 8 when songs are left.
 */
public class DeleteMusicsTask extends HandlerTask {
    public final MusicManager musicManager;
    public final List<MusicBean> packages;

    public DeleteMusicsTask(MusicManager musicManager, Handler handler, List<MusicBean> packages) {
        super(handler);
        this.musicManager = musicManager;
        this.packages = packages;
    }

    @Override
    public void run(SQLiteDatabase database) {
        MusicDao dao = new MusicDao(database);
        boolean ok = true;
        for (MusicBean bean : packages) {
            // &= runs every delete even after a failure, and ok stays false once any delete
            // returns false. For example, results true, false, true send 8, and an empty list
            // sends 7.
            ok &= musicManager.deletePackage(bean.getId(), dao);
        }
        handler.sendEmptyMessage(ok ? 7 : 8);
    }
}
