/*
 * Reads and writes image rows in the shared imagevideo table, where file_style "image" sets images
 * apart from other rows and file_path_new is the lookup key. The caller supplies an open
 * SQLiteDatabase, and each query opens a Cursor and closes it before returning. Rows are grouped
 * by package_id, which the per-package queries and deletes use to work on one group at a time.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cy.privatespace.entity.Image;

import java.util.ArrayList;
import java.util.List;

public class ImageDao {
    public SQLiteDatabase database;

    public ImageDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * 表中是否有记录
     */
    public boolean hasImages() {
        // Has no file_style filter, so a row of any style counts; moveToFirst is false on an empty
        // result.
        Cursor cursor = database.rawQuery("select file_path_from from imagevideo", null);
        boolean is = cursor.moveToFirst();
        cursor.close();
        return is;
    }

    /**
     * 添加一个图片记录
     */
    public void insertImage(Image image) {
        // The bound values must stay in the same order as the column list; file_style is always
        // stored as "image" so that the other queries here find the row.
        database.execSQL("INSERT INTO imagevideo(file_path_from,file_name_from, file_path_new, time, size,resolution,file_type,file_style,package_id) VALUES( ?,?, ?, ?, ?,?, ?, ?,?)",
                new Object[]{
                        image.filePathFrom,
                        image.fileNameFrom,
                        image.filePathNew,
                        image.time,
                        image.size,
                        image.resolution,
                        image.fileType,
                        "image",
                        image.packageId
                });
    }

    public static final String TAG = "b00";

    /**
     * 删除图片
     */
    public void deleteImageByPath(String path) {
        // Removes only image rows with this path; rows of other styles with the same path are
        // kept.
        database.delete("imagevideo", " file_path_new = ? AND file_style = ?", new String[]{path, "image"});
        Logger.log(TAG, "删除path:" + path);
    }

    public boolean deleteImagesByPackage(int packageId) {
        // Returns true when any row was removed, e.g. three matching rows give affectRows 3 and
        // true, and no match gives 0 and false.
        int affectRows = database.delete("imagevideo", " package_id = " + packageId + " AND file_style = ? ", new String[]{"image"});
        Logger.log(TAG, "删除path:" + packageId);
        return affectRows != 0;
    }

    public boolean hasImagesInPackage(int packageId) {
        // packageId is bound as text through "" + packageId, matching the string-only bind
        // arguments of rawQuery.
        Cursor cursor = database.rawQuery("SELECT _id FROM imagevideo WHERE file_style = ? AND package_id = ?",
                new String[]{"image", "" + packageId});
        boolean is = cursor.moveToFirst();
        cursor.close();
        return is;
    }

    /**
     * 获取一批图片路径
     */
    public List<String> getImagePaths(int packageId) {
        List<String> paths = new ArrayList<>();
        // Newest first by _id, e.g. ids 5, 9, 7 yield the paths of 9, 7, 5; with no rows the list
        // is empty, not null.
        Cursor cursor = database.rawQuery("SELECT file_path_new FROM imagevideo WHERE file_style = ? and package_id = ? order by _id desc",
                new String[]{"image", "" + packageId});
        if (cursor.moveToFirst()) {
            do {
                paths.add(cursor.getString(cursor.getColumnIndex("file_path_new")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        Logger.log(TAG, "数目：" + paths.size());
        for (int i = 0; i < paths.size(); i++) {
            Logger.log(TAG, "路径:" + i + " ：" + paths.get(i));
        }
        return paths;
    }

    /**
     * 通过一个路径获取图片记录
     */
    public Image getImageByPath(String path) {
        // Returns null when no image row has this path.
        Cursor cursor = database.rawQuery("SELECT file_path_from,file_name_from,size,resolution,time,package_id FROM imagevideo WHERE file_path_new = ? AND file_style = ?",
                new String[]{path, "image"});
        Image image = null;
        if (cursor.moveToFirst()) {
            // If several rows share the path, each one replaces image, so the last row read wins;
            // filePathNew and fileType are not selected and are not filled in.
            do {
                image = new Image();
                image.filePathFrom = cursor.getString(cursor.getColumnIndex("file_path_from"));
                image.fileNameFrom = cursor.getString(cursor.getColumnIndex("file_name_from"));
                image.size = cursor.getString(cursor.getColumnIndex("size"));
                image.resolution = cursor.getString(cursor.getColumnIndex("resolution"));
                image.time = cursor.getString(cursor.getColumnIndex("time"));
                // A NULL package_id leaves image.packageId untouched instead of reading it through
                // getInt.
                if (!cursor.isNull(cursor.getColumnIndex("package_id"))) {
                    image.packageId = cursor.getInt(cursor.getColumnIndex("package_id"));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return image;
    }
}
