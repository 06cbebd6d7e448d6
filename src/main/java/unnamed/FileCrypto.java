/*
 * encrypt and decrypt share one routine: it reads the file's tail, XORs the head with the
 * repeating key, then appends or cuts off the mark. XOR undoes itself, so the same loop both codes
 * and decodes. Encrypting a file that is already coded codes it again with a second mark, and one
 * decrypt then removes only the outer layer.
 */
package unnamed;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * The encoding of the files the app hides. The head of the file is XORed with a fixed key and a
 * mark is appended, so decoding knows a coded file and leaves a readable one as it is.
 */
public class FileCrypto {
    public static final String TAG = "FileCrypto";
    /** Only the head is coded: enough to make a media file unreadable, and fast on large videos. */
    public static final int HEAD_SIZE = 1024;
    private static final byte[] KEY = "privatespace".getBytes();
    /** Ends every coded file. */
    private static final byte[] MARK = "\0privatespace-coded".getBytes();

    /** Codes the file at path in place. Returns false when it is missing or cannot be written. */
    public static boolean encrypt(String path) {
        return code(path, true);
    }

    /**
     * Decodes the file at path in place; a file that is not coded is left as it is. Returns false
     * when the file is missing or cannot be written.
     */
    public static boolean decrypt(String path) {
        return code(path, false);
    }

    private static boolean code(String path, boolean encode) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            long length = file.length();
            // The tail is at most as long as the mark. An empty file gives an empty tail, and a
            // file shorter than the mark never matches it.
            byte[] tail = new byte[(int) Math.min(MARK.length, length)];
            file.seek(length - tail.length);
            file.readFully(tail);
            if (!encode && !Arrays.equals(tail, MARK)) {
                return true;
            }
            long plainLength = encode ? length : length - MARK.length;
            // When decoding, plainLength leaves out the mark, so its bytes are never XORed. A
            // 300-byte file codes all 300 bytes, while a 5000-byte file codes only the first 1024.
            byte[] head = new byte[(int) Math.min(HEAD_SIZE, plainLength)];
            file.seek(0);
            file.readFully(head);
            for (int i = 0; i < head.length; i++) {
                // The key repeats every 12 bytes, so byte 13 is XORed with KEY[1].
                head[i] ^= KEY[i % KEY.length];
            }
            file.seek(0);
            file.write(head);
            if (encode) {
                file.seek(length);
                file.write(MARK);
            } else {
                file.setLength(plainLength);
            }
            return true;
        } catch (Exception e) {
            Logger.d(TAG, "crypt failed: " + path + " " + e);
            return false;
        }
    }
}
