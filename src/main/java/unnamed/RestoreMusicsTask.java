/*
 * Restores each chosen music package through MusicManager, sharing one MusicDao over the given
 * database and reporting progress to the handler.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.cy.privatespace.entity.MusicBean;

import java.util.List;

/**
 * Restores the chosen music packages: message 11 after each package (arg1 = packages done), then
 * 6, or 2222 when a song could not be put back.
 */
public class RestoreMusicsTask extends HandlerTask {
    public final MusicManager musicManager;
    public final List<MusicBean> packages;

    public RestoreMusicsTask(MusicManager musicManager, Handler handler, List<MusicBean> packages) {
        super(handler);
        this.musicManager = musicManager;
        this.packages = packages;
    }

    @Override
    public void run(SQLiteDatabase database) {
        MusicDao dao = new MusicDao(database);
        boolean ok = true;
        for (int i = 0; i < packages.size(); i++) {
            // Checked before each package, so a cancel stops between packages and sends no final
            // message.
            if (cancelled) {
                return;
            }
            // &= still runs every later restore after a failure; three packages with the second
            // failing send progress 1, 2, 3, then 2222.
            ok &= musicManager.restorePackage(packages.get(i).getId(), dao);
            sendProgress(i + 1);
        }
        handler.sendEmptyMessage(ok ? 6 : 2222);
    }
}
