/*
 * Reads and writes the music rows of the imagevideo table. Other media kinds share this table and
 * are told apart by file_style, so every query and delete here filters on "music". A row ties the
 * original path and name to the hidden file's path, with duration and size kept as text.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cy.privatespace.entity.Music;
import com.cy.privatespace.entity.MusicSys;

import java.util.ArrayList;
import java.util.List;

/**
 * Music rows of the shared imagevideo table (file_style "music").
 */
public class MusicDao {
    public SQLiteDatabase database;

    public MusicDao(SQLiteDatabase database) {
        this.database = database;
    }

    public void insert(MusicSys music) {
        // The style is fixed to "music" whatever the MusicSys holds, so queryByPackageId always
        // finds a row written here.
        database.execSQL("INSERT INTO imagevideo(file_path_from, file_name_from, file_path_new, duration, size, file_style, package_id)"
                        + " VALUES(?, ?, ?, ?, ?, ?, ?)",
                new Object[]{music.filePathFrom, music.fileNameFrom, music.filePathNew, music.duration, music.size,
                        "music", music.packageId});
    }

    /**
     * The songs of one folder, newest first.
     */
    public List<Music> queryByPackageId(int packageId) {
        List<Music> musics = new ArrayList<>();
        // Newest first means last inserted first, by _id, and the package id is bound as text.
        // Columns are read back by position, so this select list and the getters below must stay
        // in the same order.
        Cursor c = database.rawQuery("SELECT file_path_from, file_name_from, file_path_new, duration, size, package_id"
                        + " FROM imagevideo WHERE file_style = ? AND package_id = ? ORDER BY _id DESC",
                new String[]{"music", "" + packageId});
        while (c.moveToNext()) {
            Music music = new Music();
            music.filePathFrom = c.getString(0);
            music.fileNameFrom = c.getString(1);
            music.filePathNew = c.getString(2);
            music.duration = c.getString(3);
            music.size = c.getString(4);
            music.packageId = c.getInt(5);
            musics.add(music);
        }
        c.close();
        return musics;
    }

    public void deleteByPath(String filePathNew) {
        // Only music rows are matched, so an image or video row with the same path stays.
        database.delete("imagevideo", "file_path_new = ? AND file_style = ?", new String[]{filePathNew, "music"});
    }
}
