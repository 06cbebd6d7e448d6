/*
 * When run with a database, deletes each listed path in order through ImageRepository.deletePhoto,
 * using one ImageDao for the whole list. After each path it sends message 11 with arg1 set to the
 * number handled so far, for example 2 after the second path. The cancelled flag is checked before
 * each path; once set, the loop returns early and the final message 7 is never sent.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import java.util.List;

public class PackageTask extends HandlerTask {

    public static final String TAG = "pk";
    public ImageRepository packageProcessor;

    public List<String> paths;

    public PackageTask(ImageRepository packageProcessor
            , Handler handler
            , List<String> paths) {
        super(handler);
        this.packageProcessor = packageProcessor;
        this.paths = paths;
    }

    @Override
    public void run(SQLiteDatabase sqLiteDatabase) {

        ImageDao dao = new ImageDao(sqLiteDatabase);
        for (int i = 0; i < paths.size(); i++) {
            if (cancelled) {
                Logger.debug(TAG, "停止处理：----------------------------------------" + cancelled);
                return;
            }

            Logger.debug(TAG, "正常处理：" + cancelled);
            String path = paths.get(i);
            processItem(path, dao);
            Message messagem = handler.obtainMessage();
            messagem.what = 11;
            messagem.arg1 = (i + 1) ;
            handler.sendMessage(messagem);
        }
        handler.sendEmptyMessage(7);
    }

    /**
     * Synchronized on this task, so concurrent calls on the same instance run one path at a time.
     */
    public final synchronized void processItem(String path, ImageDao dao) {
        packageProcessor.deletePhoto(path, dao);
    }

}
