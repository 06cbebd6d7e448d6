/*
 * Reads and writes folder rows in the "package" table and pairs them with media rows in the
 * "imagevideo" table, for image, video and music folders. A folder's kind is the string "image",
 * "video" or "music" in its flie_type column. The list and single-folder lookups filter on that
 * column, then run per-folder queries on imagevideo by package_id and file_style to fill the
 * bean's count and, for images, the newest file path. Insert, rename and delete act on the package
 * table alone, and rename and delete refuse the row with _id 1. The first video and music folder
 * ids are cached in static fields shared by every instance.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cy.privatespace.entity.ImageBean;
import com.cy.privatespace.entity.MusicBean;
import com.cy.privatespace.entity.PackageObject;
import com.cy.privatespace.entity.VideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * class describe：图文、视频、音乐的文件夹、分类相关操作
 */

public class PackageDao {

    /**
     * Handle supplied by the caller; every method runs its SQL on it, and none opens or closes it.
     */
    public SQLiteDatabase database ;
    /**
     * Cached _id of the oldest video folder; -1 means not found yet, and because the field is
     * static every PackageDao sees the same value.
     */
    public static int defaultVideoPackageId = -1 ;
    /**
     * Cached _id of the oldest music folder, with the same -1 meaning and static sharing as the
     * video id.
     */
    public static int defaultMusicPackageId = -1 ;

    public PackageDao(SQLiteDatabase db) {
        database = db ;
    }

    /**
     * 查询指定类型的文件夹是否存在
     * @param type 类型
     * @return 是否存在
     */
    public boolean hasPackageOfType(String type) {
        // Stays false if the query throws, so a database error reads the same as having no folder
        // of this type.
        boolean b = false ;
        try {
            //获取的集合，并判断是否为空
            Cursor c = database.rawQuery("select package_name from " + "package" + " WHERE " + "flie_type" + " = ? ", new String[]{type});
            // moveToFirst is true only when at least one row matches; for example, a single folder
            // with flie_type "video" makes hasPackageOfType("video") true.
            b = c.moveToFirst();
            c.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 插入文件夹
     * @param bean 文件夹信息
     */
    public void insertPackage(PackageObject bean) {

        // _id is not supplied, so the database assigns it; creat_time is written as the decimal
        // string of the millisecond time, which findPackage later turns back into a long with
        // Long.parseLong.
        database.execSQL("INSERT INTO " + "package" + "(" + "package_name" + "," + "flie_type" + ", " + "creat_time" + ", " + " child_count) VALUES( ?,?, ?, ?)",
                new Object[]{bean.getName(), bean.getType(), bean.getTime() + "", bean.getCount()});
    }

    /**
     * 重命名文件夹
     * @param id 文件夹ID
     * @param name 新的文件高名称
     * @return 是否重命名成功
     */
    public boolean renamePackage(int id, String name) {
        boolean b = false;
        // The folder with _id 1 is never renamed, and the caller gets the same false as for a
        // missing id.
        if (id == 1) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("package_name", name);
        // update returns the number of changed rows, so an id with no matching row gives false.
        b = (database.update("package", values, " _id = " + id, null)) == 0 ? false : true;
        return b;
    }

    //提供外部调用创建方法
    public void createPackage(String name, String type) {
        // Only name, time and type are set, so child_count is stored as whatever PackageObject
        // holds by default; the current time makes the new folder sort last in the creat_time
        // ascending lists.
        PackageObject po = new PackageObject();
        po.setName(name);
        po.setTime(System.currentTimeMillis());
        po.setType(type);
        insertPackage(po);
    }

    /**
     * 获取图片类型文件夹列表
     * @return 文件夹列表
     */
    public List<ImageBean> getImagePackages(Context context) {
        // Builds one bean per image folder, oldest first; each folder costs two more queries on
        // imagevideo, so N folders mean 2N+1 queries in all.
        List<ImageBean> list = new ArrayList<ImageBean>();

        Cursor packageC = database.rawQuery("SELECT " + "_id" + " , " + "package_name"
                        + " FROM " + "package" + " WHERE " + "flie_type" + " = ? "
                        + "ORDER BY creat_time ASC ",
                new String[]{"image"});
        if (packageC.moveToFirst()) {
            do {
                int packageId = packageC.getInt(packageC.getColumnIndex("_id"));
                String packageName = packageC.getString(packageC.getColumnIndex("package_name"));
                ImageBean ib = new ImageBean();
                ib.setId(packageId);
                ib.setFolderName(packageName);

                //获取最新图片路径
                Cursor img = database.rawQuery("SELECT " + "file_path_new" + " FROM " + "imagevideo" + " WHERE " + "package_id" +
                                " = " + ib.getId() + " AND " + "file_style" + " = ? " + "ORDER BY " + "time" + " DESC ",
                        new String[]{"image"});
                // Rows come newest first because of ORDER BY time DESC, so the first row is the
                // latest image; for a folder with no images the top path is left unset.
                if (img.moveToFirst()) {
                    ib.setTopImagePath(img.getString(img.getColumnIndex("file_path_new")));
                }

                Cursor count =

                        database.rawQuery("SELECT COUNT(package_id) AS num FROM " + "imagevideo" + " WHERE " + "package_id" +
                                        " = " + ib.getId() + " AND " + "file_style" + " = ? ",
                                new String[]{"image"});
                // A COUNT query yields one row even when nothing matches, so a folder holding 3
                // images sets 3 and an empty folder sets 0.
                if (count.moveToFirst()) {
                    ib.setImageCounts(count.getInt(count.getColumnIndex("num")));
                }

                // A folder stored under the name "default" is shown as 默认文件夹 when the saved
                // language is "zh" and as "default" otherwise; the stored row keeps its name.
                if ("default".equals(packageName)) {
                    if("zh".equals(AppPrefs.getLanguage(context))){
                        ib.setFolderName("默认文件夹");
                    }else{
                        ib.setFolderName("default");
                    }
                }
                list.add(ib);
                // Both per-folder cursors are closed before the next folder is read, so only the
                // outer cursor stays open across iterations.
                img.close();
                count.close();
            } while (packageC.moveToNext());
        }
        packageC.close();

        return list;
    }

    /**
     * 获取音乐类型文件夹列表
     * @return 文件夹列表
     */
    public List<MusicBean> getMusicPackages(Context context) {
        // Follows the same steps as getImagePackages for "music" folders, but only the item count
        // is copied into each bean; no top path is set.
        List<MusicBean> list = new ArrayList<MusicBean>();

        Cursor packageC = database.rawQuery("SELECT " + "_id" + " , " + "package_name"
                        + " FROM " + "package" + " WHERE " + "flie_type" + " = ? "
                        + "ORDER BY creat_time ASC ",
                new String[]{"music"});
        if (packageC.moveToFirst()) {
            do {
                int packageId = packageC.getInt(packageC.getColumnIndex("_id"));
                String packageName = packageC.getString(packageC.getColumnIndex("package_name"));

                MusicBean mb = new MusicBean();
                mb.setId(packageId);
                mb.setFolderName(packageName);

                Cursor img = database.rawQuery("SELECT " + "file_path_new" + " FROM " + "imagevideo" + " WHERE " + "package_id" +
                                " = " + mb.getId() + " AND " + "file_style" + " = ? " + "ORDER BY " + "time" + " DESC ",
                        new String[]{"music"});

                Cursor count = database.rawQuery("SELECT COUNT(package_id) AS num FROM " + "imagevideo" + " WHERE " + "package_id" +
                                " = " + mb.getId() + " AND " + "file_style" + " = ? ",
                        new String[]{"music"});
                if (count.moveToFirst()) {
                    mb.setMusicCounts(count.getInt(count.getColumnIndex("num")));
                }

                if ("default".equals(packageName)) {
                    if("zh".equals(AppPrefs.getLanguage(context))){
                        mb.setFolderName("默认文件夹");
                    }else{
                        mb.setFolderName("default");
                    }
                }
                list.add(mb);
                img.close();
                count.close();
            } while (packageC.moveToNext());
        }
        packageC.close();

        return list;
    }

    /**
     * 获取视频类型文件夹列表
     * @return 文件夹列表
     */
    public List<VideoBean> getVideoPackages(Context context) {
        // Follows the same steps as getMusicPackages for "video" folders, copying only the item
        // count and localising the "default" name.
        List<VideoBean> list = new ArrayList<VideoBean>();

        Cursor packageC = database.rawQuery("SELECT " + "_id" + " , " + "package_name"
                        + " FROM " + "package" + " WHERE " + "flie_type" + " = ? "
                        + "ORDER BY creat_time ASC ",
                new String[]{"video"});
        if (packageC.moveToFirst()) {
            do {
                int packageId = packageC.getInt(packageC.getColumnIndex("_id"));
                String packageName = packageC.getString(packageC.getColumnIndex("package_name"));

                VideoBean vb = new VideoBean();
                vb.setId(packageId);
                vb.setFolderName(packageName);

                Cursor img = database.rawQuery("SELECT " + "file_path_new" + " FROM " + "imagevideo" + " WHERE " + "package_id" +
                                " = " + vb.getId() + " AND " + "file_style" + " = ? " + "ORDER BY " + "time" + " DESC ",
                        new String[]{"video"});

                Cursor count = database.rawQuery("SELECT COUNT(package_id) AS num FROM " + "imagevideo" + " WHERE " + "package_id" +                                " = " + vb.getId() + " AND " + "file_style" + " = ? ",
                        new String[]{"video"});
                if (count.moveToFirst()) {
                    vb.setVideoCounts(count.getInt(count.getColumnIndex("num")));
                }

                if ("default".equals(packageName)) {
                    if("zh".equals(AppPrefs.getLanguage(context))){
                        vb.setFolderName("默认文件夹");
                    }else{
                        vb.setFolderName("default");
                    }

                }
                list.add(vb);
                img.close();
                count.close();
            } while (packageC.moveToNext());
        }
        packageC.close();

        return list;
    }

    /**
     * Looks up the oldest music folder only while the cached value is -1; once found, the id is
     * kept for the rest of the process and later calls skip the query, while with no music folder
     * the result stays -1 and each call queries again.
     */
    public int getDefaultMusicPackageId(){
        if(defaultMusicPackageId == -1){
            Cursor packageC = database.rawQuery("SELECT " + "_id"
                            + " FROM " + "package" + " WHERE " + "flie_type" + " = ? "
                            + "ORDER BY creat_time ASC ",
                    new String[]{"music"});
            if (packageC.moveToFirst()) {
                defaultMusicPackageId = packageC.getInt(packageC.getColumnIndex("_id"));
            }
            packageC.close();
        }
        return defaultMusicPackageId;
    }

    /**
     * Same lookup and caching as getDefaultMusicPackageId, applied to video folders and the
     * defaultVideoPackageId field.
     */
    public int getDefaultVideoPackageId(){
        if(defaultVideoPackageId == -1){
            Cursor packageC = database.rawQuery("SELECT " + "_id"
                            + " FROM " + "package" + " WHERE " + "flie_type" + " = ? "
                            + "ORDER BY creat_time ASC ",
                    new String[]{"video"});
            if (packageC.moveToFirst()) {
                defaultVideoPackageId = packageC.getInt(packageC.getColumnIndex("_id"));
            }
            packageC.close();
        }
        new StringBuilder().append("getDefaultVideoPackagesID: ").append(defaultVideoPackageId);
        return defaultVideoPackageId;
    }

    /**
     * 获取指定图片类型文件夹信息
     * @param packageId 文件夹ID
     * @return 图片类型文件夹
     */
    public ImageBean getImagePackage(int packageId) {
        // A new bean is returned even when no image folder has this id; in that case its fields
        // keep their bean defaults, so a miss cannot be told apart by a null result.
        ImageBean ib = new ImageBean();

        Cursor packageC = database.rawQuery("SELECT " + "_id" + " , " + "package_name"
                        + " FROM " + "package" + " WHERE " + "flie_type" + " = ? "
                        + "AND " + "_id" + " = ? ",
                new String[]{"image",packageId + ""});
        if (packageC.moveToFirst()) {
            ib.setId(packageC.getInt(packageC.getColumnIndex("_id")));
            ib.setFolderName(packageC.getString(packageC.getColumnIndex("package_name")));

            Cursor img = database.rawQuery("SELECT " + "file_path_new" + " FROM " + "imagevideo" + " WHERE " + "package_id" +
                            " = " + ib.getId() + " AND " + "file_style" + " = ? " + "ORDER BY " + "time" + " DESC ",
                    new String[]{"image"});
            // The newest image path is read from the first row of the DESC-ordered query, as in
            // getImagePackages.
            if (img.moveToFirst()) {
                ib.setTopImagePath(img.getString(img.getColumnIndex("file_path_new")));
            }

            Cursor count =

                    database.rawQuery("SELECT COUNT(package_id) AS num FROM " + "imagevideo" + " WHERE " + "package_id" +                                        " = " + ib.getId() + " AND " + "file_style" + " = ? ",
                            new String[]{"image"});
            if (count.moveToFirst()) {
                ib.setImageCounts(count.getInt(count.getColumnIndex("num")));
            }

            img.close();
            count.close();
        }
        packageC.close();

        return ib;
    }

    /**
     * 获取指定音乐类型文件夹信息
     * @param packageId 文件夹ID
     * @return 音乐类型文件夹
     */
    public MusicBean getMusicPackage(int packageId) {
        // Works like getImagePackage for a "music" folder, filling only id, name and count; an
        // unmatched id yields an unfilled bean.
        MusicBean mb = new MusicBean();

        Cursor packageC = database.rawQuery("SELECT " + "_id" + " , " + "package_name"
                        + " FROM " + "package" + " WHERE " + "flie_type" + " = ? "
                        + "AND " + "_id" + " = ? ",
                new String[]{"music",packageId + ""});
        if (packageC.moveToFirst()) {
            mb.setId(packageC.getInt(packageC.getColumnIndex("_id")));
            mb.setFolderName(packageC.getString(packageC.getColumnIndex("package_name")));

            Cursor img = database.rawQuery("SELECT " + "file_path_new" + " FROM " + "imagevideo" + " WHERE " + "package_id" +
                            " = " + mb.getId() + " AND " + "file_style" + " = ? " + "ORDER BY " + "time" + " DESC ",
                    new String[]{"music"});

            Cursor count = database.rawQuery("SELECT COUNT(package_id) AS num FROM " + "imagevideo" + " WHERE " + "package_id" +
                            " = " + mb.getId() + " AND " + "file_style" + " = ? ",
                    new String[]{"music"});
            if (count.moveToFirst()) {
                mb.setMusicCounts(count.getInt(count.getColumnIndex("num")));
            }

            img.close();
            count.close();
        }
        packageC.close();

        return mb;
    }

    /**
     * 获取指定视频类型文件夹信息
     * @param packageId 文件夹ID
     * @return 视频类型文件夹
     */
    public VideoBean getVideoPackage(int packageId) {
        // Works like getMusicPackage for a "video" folder, filling id, name and count, or
        // returning an unfilled bean when the id does not match.
        VideoBean vb = new VideoBean();

        Cursor packageC = database.rawQuery("SELECT " + "_id" + " , " + "package_name"
                        + " FROM " + "package" + " WHERE " + "flie_type" + " = ? "
                        + "AND " + "_id" + " = ? ",
                new String[]{"video",packageId + ""});
        if (packageC.moveToFirst()) {
            vb.setId(packageC.getInt(packageC.getColumnIndex("_id")));
            vb.setFolderName(packageC.getString(packageC.getColumnIndex("package_name")));

            Cursor img = database.rawQuery("SELECT " + "file_path_new" + " FROM " + "imagevideo" + " WHERE " + "package_id" +
                            " = " + vb.getId() + " AND " + "file_style" + " = ? " + "ORDER BY " + "time" + " DESC ",
                    new String[]{"video"});

            Cursor count = database.rawQuery("SELECT COUNT(package_id) AS num FROM " + "imagevideo" + " WHERE " + "package_id" +                                " = " + vb.getId() + " AND " + "file_style" + " = ? ",
                    new String[]{"video"});
            if (count.moveToFirst()) {
                vb.setVideoCounts(count.getInt(count.getColumnIndex("num")));
            }

            img.close();
            count.close();
        }
        packageC.close();

        return vb;
    }

    /**
     * 查询文件夹基本信息
     * @param packageName 文件夹名字
     * @param fileStyle 1 为图片，2 为视频，其他为音乐
     * @return 文件夹信息，不存在时为 null
     */
    public PackageObject findPackage(String packageName, int fileStyle) {
        // Maps fileStyle to a type string: 1 gives "image", 2 gives "video", and any other value,
        // such as 0 or 3, gives "music".
        String type = "music" ;
        if(fileStyle == 1)
            type = "image";
        else if(fileStyle == 2)
            type = "video";

        PackageObject po = null;
        Cursor c = database.rawQuery(
                "SELECT " + "_id"
                        + "," + "package_name"
                        + "," + "flie_type"
                        + ", " + "creat_time"
                        + "," + "child_count"
                        + " FROM " + "package"
                        + " WHERE " + "package_name" + " = ? "
                        + "AND " + "flie_type" + " = ? "
                , new String[]{packageName, type});
        // Only the first matching row is used, so if several folders share this name and type, the
        // rest are ignored.
        if (c.moveToFirst()) {
            po = new PackageObject();
            po.setCount(c.getInt(c.getColumnIndex("child_count")));
            String t = c.getString(c.getColumnIndex("creat_time"));
            // A creat_time that is not a valid long is skipped, leaving the time at the bean
            // default while the other fields are still filled.
            try {
                po.setTime(Long.parseLong(t));
            } catch (Exception e) {
            }
            po.setId(c.getInt(c.getColumnIndex("_id")));
            po.setName(c.getString(c.getColumnIndex("package_name")));
            po.setType(c.getString(c.getColumnIndex("flie_type")));
        }
        c.close();

        return po;
    }

    /**
     * 删除文件夹
     * @param id 文件夹ID
     * @return 是否删除成功
     */
    public boolean deletePackage(int id) {
        boolean b = false;
        // The folder with _id 1 can never be deleted; this method removes only the package row and
        // does not touch imagevideo rows with that package_id.
        if (id == 1) {
            return false;
        }
        // delete returns the number of removed rows, so an unknown id gives false.
        b = (database.delete("package", " _id = " + id, null)) == 0 ? false : true;

        return b;
    }

    /**
     * Same as getImagePackage: the image folder with this id.
     */
    public ImageBean queryById(int packageId) {
        return getImagePackage(packageId);
    }

    /**
     * Same as hasPackageOfType.
     */
    public boolean hasPackageType(String type) {
        return hasPackageOfType(type);
    }

    /**
     * Same as insertPackage.
     */
    public void addPackage(PackageObject bean) {
        insertPackage(bean);
    }

}
