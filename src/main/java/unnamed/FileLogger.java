/*
 * Writes log lines to files in one directory on a background thread. log() takes the time on the
 * caller's thread, starts the LogWorker thread if it is not running, and queues a LogEntry. The
 * worker takes entries in order and hands each to writeLog. writeLog opens or reopens the file
 * named by fileNameProvider through LogFileWriter, rotates it into numbered backups when
 * filePolicy asks, then appends the formatted line and flushes. The three LogFileWriter fields are
 * the state carried from one writeLog call to the next.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class FileLogger implements LogPrinter {
    public final String logDir;
    public final LogNameProvider fileNameProvider;
    public final LogFilePolicy filePolicy;
    public final LogCleaner oldFileCleaner;

    public LogFormatter logFormatter;
    public LogFileWriter fileWriter;
    /**
     * Its monitor is the lock that guards the running flag, both in log() and in LogWorker.run().
     */
    public volatile LogWorker logWorker;

    public FileLogger(Builder builder) {
        logDir = builder.logDir;
        fileNameProvider = builder.fileNameProvider;
        filePolicy = builder.filePolicy;
        oldFileCleaner = builder.oldFileCleaner;

        logFormatter = builder.logFormatter;
        fileWriter = new LogFileWriter();
        logWorker = new LogWorker();

        ensureDirectory();
    }

    @Override
    public void log(final int level, final String tag, final String msg) {
        final long timestamp = System.currentTimeMillis();
        boolean running;
        // The flag is read once under the lock, then checked again inside a second lock before the
        // thread starts. Two callers that both see false therefore start only one thread between
        // them.
        synchronized (logWorker) {
            running = logWorker.running;
        }
        if (!running) {
            synchronized (logWorker) {
                if (!logWorker.running) {
                    new Thread(logWorker).start();
                    // The flag is set while the lock is still held, so no other caller can start a
                    // second thread on the same worker.
                    logWorker.running = true;
                }
            }
        }
        LogEntry entry = new LogEntry(timestamp, level, tag, msg);
        try {
            // The queue is created without a bound, so put only waits at Integer.MAX_VALUE
            // entries. If the caller is interrupted, this entry is not queued.
            logWorker.logQueue.put(entry);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * openFile also creates missing parent directories, so a directory deleted after construction
     * is made again when a file is opened.
     */
    private void ensureDirectory() {
        File dir = new File(logDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Only logDir is set by the constructor. Every other field is copied into FileLogger as it
     * stands, and writeLog calls fileNameProvider, filePolicy and logFormatter, so they must be
     * set before the first log call.
     */
    public static class Builder {
        public String logDir;
        public LogNameProvider fileNameProvider;
        public LogFilePolicy filePolicy;
        public LogCleaner oldFileCleaner;
        public LogFormatter logFormatter;

        public Builder(String logDir) {
            this.logDir = logDir;
        }
    }

    public class LogWorker implements Runnable {

        public BlockingQueue<LogEntry> logQueue = new LinkedBlockingQueue<>();
        public volatile boolean running;

        @Override
        public void run() {
            for (; ; ) {
                try {
                    // take blocks until an entry is queued. In practice the loop ends only through
                    // the interrupt branch.
                    LogEntry entry = logQueue.take();
                    if (entry == null) break;
                    writeLog(FileLogger.this, entry.timestamp, entry.level, entry.tag, entry.message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Clearing the flag under the same monitor that log() locks means the next log
                    // call starts a new thread on this worker. Entries still in the queue are kept
                    // for that thread.
                    synchronized (this) {
                        running = false;
                    }
                    break;
                }
            }
        }
    }

    /**
     * The three fields are set together by openFile and cleared together by closeWriter. Because
     * of this, currentFile is null whenever bufferedWriter is null.
     */
    public class LogFileWriter {
        public File currentFile;
        public String currentFileName;
        public BufferedWriter bufferedWriter;

        /**
         * State is cleared even when close throws, and the method returns true in every case.
         */
        public boolean closeWriter() {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            bufferedWriter = null;
            currentFileName = null;
            currentFile = null;
            return true;
        }

        /**
         * The name and File are recorded before anything can fail. On any failure closeWriter
         * resets all three fields, so the next writeLog sees no writer and tries to open the file
         * again.
         */
        public boolean openFile(String fileName) {
            currentFileName = fileName;
            currentFile = new File(logDir, fileName);
            if (!currentFile.exists()) {
                try {
                    File parentFile = currentFile.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    currentFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    closeWriter();
                    return false;
                }
            }
            try {
                // The second FileWriter argument opens the file in append mode, so reopening an
                // existing log keeps its earlier lines.
                bufferedWriter = new BufferedWriter(new FileWriter(currentFile, true));
            } catch (Exception e) {
                e.printStackTrace();
                closeWriter();
                return false;
            }
            return true;
        }
    }

    public static void writeLog(FileLogger logger, long timestamp,
                                 int level, String tag, String msg) {
        boolean createNewFile = false;
        String fileName = logger.fileWriter.currentFileName;
        BufferedWriter bufferedWriter = logger.fileWriter.bufferedWriter;
        createNewFile = bufferedWriter == null;
        // The || short-circuits when there is no writer, so currentFile, which is null in that
        // case, is not dereferenced. A file deleted from disk while open also forces a reopen.
        createNewFile = createNewFile || !logger.fileWriter.currentFile.exists();

        if (fileName == null || createNewFile) {
            System.currentTimeMillis();
            // The provider's name is read only when a file must be opened. A null or blank name
            // drops this entry and reports an error.
            fileName = logger.fileNameProvider.fileName;
            if (fileName == null || fileName.trim().length() == 0) {
                LogUtils.instance.error("File name should not be empty, ignore log: " + msg);
                return;
            }
            if (!fileName.equals(logger.fileWriter.currentFileName) || createNewFile) {
                logger.fileWriter.closeWriter();
                File[] oldLogFiles = new File(logger.logDir).listFiles();
                if (oldLogFiles != null) {
                    for (File oldFile : oldLogFiles) {
                        // old log files are left in place
                    }
                }
                if (!logger.fileWriter.openFile(fileName)) {
                    return;
                }
            }
        }
        File file = logger.fileWriter.currentFile;
        // Example with getMaxBackupIndex() of 3: backup 3 is deleted, 2 is renamed to 3, 1 to 2,
        // and the active file to 1. A fresh file is then opened under the same name.
        if (logger.filePolicy.shouldBackup(file)) {
            logger.fileWriter.closeWriter();
            // rotate files
            LogFilePolicy policy = logger.filePolicy;
            String fName = file.getName();
            String dir = file.getParent();
            int maxFileCount = policy.getMaxBackupIndex();

            // a max count of 0 keeps all old log files
            if (maxFileCount > 0) {
                // remove the last one first
                File dst = new File(dir, policy.getBackupFileName(fName, maxFileCount));
                if (dst.exists()) {
                    dst.delete();
                }
                // rename the rest
                for (int index = maxFileCount - 1; index > 0; index--) {
                    File srcFile = new File(dir, policy.getBackupFileName(fName, index));
                    if (srcFile.exists()) {
                        srcFile.renameTo(new File(dir, policy.getBackupFileName(fName, index + 1)));
                    }
                }
                // rename the active file
                file.renameTo(new File(dir, policy.getBackupFileName(fName, 1)));
            } else if (maxFileCount == 0) {
                // With no limit, the active file takes the first backup index that does not yet
                // exist. With a negative limit nothing is renamed, and the same file is reopened
                // in append mode.
                for (int index = 1; index < Integer.MAX_VALUE; index++) {
                    File targetFile = new File(dir, policy.getBackupFileName(fName, index));
                    if (!targetFile.exists()) {
                        file.renameTo(targetFile);
                        break;
                    }
                }
            }

            // fileName here is either the current name or the name just read from the provider, so
            // the rotated-away file is replaced under the same name.
            if (!logger.fileWriter.openFile(fileName)) {
                return;
            }
        }
        CharSequence flattenedLog = logger.logFormatter.format(timestamp, level, tag, msg);
        String logStr = flattenedLog.toString();
        LogFileWriter writer = logger.fileWriter;
        try {
            writer.bufferedWriter.write(logStr);
            writer.bufferedWriter.newLine();
            // Each line is flushed as soon as it is written, so it reaches the file before the
            // next entry is taken.
            writer.bufferedWriter.flush();
        } catch (IOException e) {
        }
    }

    /**
     * The timestamp is taken in log() on the calling thread, so the written time is the call time,
     * not the time the worker writes the line.
     */
    public static class LogEntry {
        public long timestamp;
        public int level;
        public String tag;
        public String message;

        public LogEntry(long timestamp, int level, String tag, String message) {
            this.timestamp = timestamp;
            this.level = level;
            this.tag = tag;
            this.message = message;
        }
    }
}
