package unnamed;

import android.content.Context;
import android.os.Handler;

import com.cy.privatespace.entity.Video;

import java.io.File;
import java.util.List;

/**
 * The hidden videos of the app's packages. A hidden video is kept encoded (FileCrypto) in the
 * hidden folder, with its cover picture beside it (same path without the extension); a restore
 * decodes it and moves it back to the folder it came from.
 */
public class VideoManager {
    public static final String TAG = "VideoManager";
    public final Context context;

    public VideoManager(Context context) {
        this.context = context;
    }

    public boolean restoreVideo(Video video, VideoDao dao) {
        if (!FileCrypto.decrypt(video.filePathNew)) {
            return false;
        }
        if (!FileUtils.move(video.filePathNew, video.filePathFrom)) {
            FileCrypto.encrypt(video.filePathNew);
            return false;
        }
        new File(coverPath(video.filePathNew)).delete();
        dao.deleteByPath(video.filePathNew);
        MediaStoreUtils.notifyFileChanged(context, video.filePathFrom);
        return true;
    }

    /** Restores the videos one by one, with message 11 after each (arg1 = videos done). */
    public boolean restoreVideos(Handler handler, List<Video> videos, VideoDao dao) {
        boolean ok = true;
        for (int i = 0; i < videos.size(); i++) {
            ok &= restoreVideo(videos.get(i), dao);
            handler.sendMessage(handler.obtainMessage(11, i + 1, 0));
        }
        return ok;
    }

    /** Deletes the hidden video at path, its cover and its record. */
    public void deleteVideo(String path, VideoDao dao) {
        new File(path).delete();
        new File(coverPath(path)).delete();
        dao.deleteByPath(path);
    }

    public void deleteVideos(List<Video> videos, VideoDao dao) {
        for (Video video : videos) {
            deleteVideo(video.filePathNew, dao);
        }
    }

    /** Restores every video of the package, then removes the package (the default one stays). */
    public boolean restorePackage(int packageId, VideoDao dao) {
        boolean ok = true;
        for (Video video : dao.queryByPackageId(packageId)) {
            ok &= restoreVideo(video, dao);
        }
        if (ok) {
            new PackageDao(dao.database).deletePackage(packageId);
        }
        return ok;
    }

    public boolean renamePackage(int packageId, String name, PackageDao dao) {
        return dao.renamePackage(packageId, name);
    }

    /** Deletes every video of the package and the package itself (the default one stays). */
    public boolean deletePackage(int packageId, VideoDao dao) {
        deleteVideos(dao.queryByPackageId(packageId), dao);
        new PackageDao(dao.database).deletePackage(packageId);
        return dao.queryByPackageId(packageId).isEmpty();
    }

    /** Where the cover picture of a hidden video is kept: its path without the extension. */
    public static String coverPath(String videoPath) {
        int dot = videoPath.lastIndexOf('.');
        return dot > videoPath.lastIndexOf(File.separatorChar) ? videoPath.substring(0, dot) : videoPath + ".jpg";
    }
}
