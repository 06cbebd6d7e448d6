/*
 * A log-file policy that names every backup as the file name plus ".bak", whatever the index, and
 * hands deletion to the supplied FileDeleter.
 */
package unnamed;

import java.io.File;

public class BackupFileHandler implements LogFilePolicy {
    public FileDeleter fileDeleter;
    public BackupFileHandler(FileDeleter delegate){
        fileDeleter=delegate;
    }
    @Override
    public String backupName(String fileName, int backupIndex) {
        return fileName+".bak";
    }

    @Override
    public boolean tryDelete(File file) {
        return fileDeleter.delete(file);
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
