/*
 * Deletes a file by path or by File and counts a file that is already missing as deleted; a null
 * path gives false.
 */
package unnamed;

import java.io.File;

/**
 * Deletes files. Each call returns whether the file is gone afterwards.
 */
public class FileDeleter {

    public static boolean delete(String path) {
        return path != null && new FileDeleter().delete(new File(path));
    }

    public boolean delete(File file) {
        return file.delete() || !file.exists();
    }
}
