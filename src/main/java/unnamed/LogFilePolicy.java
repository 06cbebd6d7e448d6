/*
 * Three abstract questions decide whether a file is rolled, how many backups count and how each
 * backup is named. The defaults forward to them, so overriding an abstract method changes the
 * answer under both names at once.
 */
package unnamed;

import java.io.File;

/**
 * When and how a log file is rolled. An implementation answers backupName, tryDelete and
 * getVersion (as BackupFileHandler does); FileLogger asks the same three under its own names:
 * shouldBackup is tryDelete, getMaxBackupIndex is getVersion, getBackupFileName is backupName.
 */
public interface LogFilePolicy {
    String backupName(String fileName, int backupIndex);

    boolean tryDelete(File file);

    int getVersion();

    /**
     * If a default is overridden instead, FileLogger gets a different answer than direct callers
     * of tryDelete.
     */
    default boolean shouldBackup(File file) {
        return tryDelete(file);
    }

    default int getMaxBackupIndex() {
        return getVersion();
    }

    default String getBackupFileName(String fileName, int backupIndex) {
        return backupName(fileName, backupIndex);
    }
}
