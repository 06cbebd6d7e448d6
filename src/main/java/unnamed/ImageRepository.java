/*
 * Finds the device's photos through the media library and moves photos into and out of the app's
 * hidden folder. The records are kept in step through the DAOs the caller passes in. hideImage
 * moves a file, then inserts its record and drops it from the media library. restorePhoto and
 * deletePhoto undo that for one file, and the package methods run them over every path recorded
 * for a package.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.cy.privatespace.entity.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The photos of the device and of the app's packages. A hidden photo is moved into the app's
 * hidden folder and recorded in the imagevideo table under its package; a restore moves it back
 * to the folder it came from.
 */
public class ImageRepository {
    public static final String TAG = "ImageRepository";
    public final Context context;

    public ImageRepository(Context context) {
        this.context = context;
    }

    /** The device's photos by folder path, newest first, as the media library lists them. */
    public HashMap<String, List<String>> getFolderMap() {
        HashMap<String, List<String>> folders = new HashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return folders;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Rows whose file is no longer on disk are skipped, as are photos already in the
            // hidden folder.
            if (path == null || !new File(path).isFile() || isHidden(path)) {
                continue;
            }
            String folder = new File(path).getParent();
            List<String> paths = folders.get(folder);
            if (paths == null) {
                paths = new ArrayList<>();
                folders.put(folder, paths);
            }
            // Rows arrive newest first, so each folder's list stays newest first. The HashMap
            // keeps no folder order.
            paths.add(path);
        }
        cursor.close();
        return folders;
    }

    public HashMap<String, List<String>> getFolderImages() {
        return getFolderMap();
    }

    /** Moves the photo at path into the hidden folder and records it in package packageId. */
    public boolean hideImage(String path, int packageId, ImageDao dao) {
        File source = new File(path);
        String newPath = hiddenPath(FileUtils.hiddenDir("image"), path);
        // Bounds and size are read before the move, while the file is still at path.
        // inJustDecodeBounds fills only outWidth and outHeight, without decoding pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        long size = source.length();
        // If the move fails, nothing is recorded and the media library is not touched.
        if (!FileUtils.move(path, newPath)) {
            return false;
        }
        Image image = new Image();
        image.filePathFrom = path;
        image.fileNameFrom = source.getName();
        image.filePathNew = newPath;
        image.time = String.valueOf(System.currentTimeMillis());
        image.size = String.valueOf(size);
        // Stored as width*height, for example "1920*1080".
        image.resolution = bounds.outWidth + "*" + bounds.outHeight;
        image.fileType = FileUtils.getSuffix(path);
        image.packageId = packageId;
        dao.insertImage(image);
        MediaStoreUtils.removeFromMediaStore(context, path);
        return true;
    }

    /** Moves the hidden photo at path back where it came from and drops its record. */
    public boolean restorePhoto(String path, ImageDao dao) {
        // The record is found by the hidden path, and it holds the original location.
        Image image = dao.getImageByPath(path);
        if (image == null || !FileUtils.move(path, image.filePathFrom)) {
            return false;
        }
        // The record is dropped only after the file is back, so a failed move leaves the file
        // hidden and its record intact.
        dao.deleteImageByPath(path);
        MediaStoreUtils.notifyFileChanged(context, image.filePathFrom);
        return true;
    }

    /** Restores every photo of the package, then removes the package (the default one stays). */
    public boolean restorePackage(int packageId, ImageDao dao) {
        boolean ok = true;
        for (String path : dao.getImagePaths(packageId)) {
            // &= does not short-circuit, so every photo is tried even after one fails. The package
            // is removed only if every photo came back.
            ok &= restorePhoto(path, dao);
        }
        if (ok) {
            new PackageDao(dao.database).deletePackage(packageId);
        }
        return ok;
    }

    public boolean renamePackage(int packageId, String name, PackageDao dao) {
        return dao.renamePackage(packageId, name);
    }

    /** Deletes the hidden photo at path and its record. */
    public void deletePhoto(String path, ImageDao dao) {
        new File(path).delete();
        dao.deleteImageByPath(path);
    }

    /** Deletes every photo of the package and the package itself (the default one stays). */
    public boolean deletePackage(int packageId, ImageDao dao) {
        for (String path : dao.getImagePaths(packageId)) {
            deletePhoto(path, dao);
        }
        new PackageDao(dao.database).deletePackage(packageId);
        // The result tells whether no record is left for the package after the deletes.
        return !dao.hasImagesInPackage(packageId);
    }

    /** Whether path lies in the app's hidden folder, which the scans leave out. */
    public static boolean isHidden(String path) {
        // The separators on both sides mean HIDDEN_ROOT must appear as a whole folder name in the
        // path, not as part of one.
        return path.contains(File.separator + FileUtils.HIDDEN_ROOT + File.separator);
    }

    /** Name of a file in the hidden folder: unique per source path, keeping the source name. */
    public static String hiddenPath(File dir, String sourcePath) {
        // The hex of the source path's String hash goes before the file name. A hash of 255 gives
        // ff_IMG_1.jpg, so same-named files from different folders get different names.
        return new File(dir, Integer.toHexString(sourcePath.hashCode()) + "_" + new File(sourcePath).getName()).getPath();
    }
}
