package unnamed;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * The encoding of the files the app hides. The head of the file is XORed with a fixed key, so the
 * same call hides a readable file and makes a hidden one readable again.
 */
public class FileCrypto {
    public static final String TAG = "FileCrypto";
    /** Only the head is coded: enough to make a media file unreadable, and fast on large videos. */
    public static final int HEAD_SIZE = 1024;
    private static final byte[] KEY = "privatespace".getBytes();

    /**
     * Toggles the encoding of the file at path in place. Returns false when the file is missing or
     * cannot be written.
     */
    public static boolean crypt(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            byte[] head = new byte[(int) Math.min(HEAD_SIZE, file.length())];
            file.readFully(head);
            for (int i = 0; i < head.length; i++) {
                head[i] ^= KEY[i % KEY.length];
            }
            file.seek(0);
            file.write(head);
            return true;
        } catch (Exception e) {
            Logger.d(TAG, "crypt failed: " + path + " " + e);
            return false;
        }
    }
}
