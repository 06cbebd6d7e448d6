/*
 * Static file helpers: random hex names, a page-size lookup, full-file reads, creating a file with
 * its parent directories, recursive quiet deletes, a search over key/value int pairs, and
 * whole-file writes through a temporary file. readAllBytes builds on readFully, writeAtomically
 * builds on ensureFile and closeQuietly, and deleteQuietly builds on deleteRecursive. All state is
 * the shared SecureRandom and hex table in HexRandom.
 */
package com.kwad.sdk.utils.file;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.SecureRandom;

final class FileUtils {


    /**
     * Holds the shared SecureRandom and the lowercase hex digit table used by randomHexString.
     */
    public final static class HexRandom {
        static final SecureRandom random = new SecureRandom();
        static final char[] hexDigits = {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        };
    }

    /**
     * Turns 16 random bytes into 32 lowercase hex chars, high nibble first, each byte at positions
     * idx*2 and idx*2+1.
     */
    public static String randomHexString() {
        byte[] data = new byte[16];
        HexRandom.random.nextBytes(data);
        char[] out = new char[32];
        for (int idx = 0; idx < 16; idx++) {
            byte b = data[idx];
            int i = idx << 1;
            // The mask drops the sign-extended bits of negative bytes: for byte 0xA3 (-93), b >> 4
            // is -6 (0xFFFFFFFA), and & 0xf gives 10, which is 'a'.
            out[i] = HexRandom.hexDigits[(b >> 4) & 0xf];
            out[i + 1] = HexRandom.hexDigits[(b) & 0xf];
        }
        return new String(out);
    }

    public static int getPageSize() {
        // Fallback of 4096, returned when any step of the reflective lookup below fails.
        int pageSize = 1024 * 4;
        try {
            Class<?> clazz = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = clazz.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Method pageSizeMethod = clazz.getDeclaredMethod("pageSize");
            pageSizeMethod.setAccessible(true);
            pageSize = (int) pageSizeMethod.invoke(theUnsafe.get(null));
        } catch (Throwable e) {
            // ignored.
        }
        return pageSize;
    }

    /**
     * Reads up to num bytes from the start of the file into buff[0, num). It loops because read
     * may return fewer bytes than asked. At end of file it stops without error, leaving the rest
     * of buff unchanged. The file is closed even if read throws.
     */
    public static void readFully(File file, byte[] buff, int num) throws IOException {
        RandomAccessFile randomFile = new RandomAccessFile(file, "r");
        try {
            for (int off = 0; off < num; ) {
                int n = randomFile.read(buff, off, num - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } finally {
            closeQuietly(randomFile);
        }
    }


    /**
     * Returns true for an existing regular file. Otherwise it returns true only if the parent
     * exists or can be created and createNewFile succeeds. A path with no parent, or one naming an
     * existing directory, gives false.
     */
    public static boolean ensureFile(File file) throws IOException {
        if (file.isFile()) {
            return true;
        }
        boolean result = false;
        File father = file.getParentFile();
        if (father != null && (father.isDirectory() || father.mkdirs()) && file.createNewFile()) {
            result = true;
        }
        return result;
    }

    /**
     * Returns null when the path is not a regular file, and throws when the length needs more than
     * 32 bits.
     */
    public static byte[] readAllBytes(File file) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        long len = file.length();
        if ((len >> 32) != 0) {
            throw new IllegalArgumentException("file too large, path:" + file.getPath());
        }
        byte[] ret = new byte[(int) len];
        FileUtils.readFully(file, ret, ret.length);
        return ret;
    }

    /**
     * delete the path of file.
     *
     * @param path file path.
     */
    private static void deleteRecursive(File path) {
        // Children are deleted depth-first so each directory is empty before its own delete. A
        // null listing skips the children, and delete results are ignored.
        if (path.isDirectory()) {
            File[] children = path.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        path.delete();
    }

    /**
     * binary search the buff, every cell in the buf width is two.
     *
     * @param buff   the buf.
     * @param newKey the give new key.
     * @return the result searched in buf.
     */
    public static int binarySearch(int[] buff, int newKey) {
        // buff holds pairs, with keys at even indexes sorted ascending; low and high are pair
        // indexes. On a miss it returns high, the index of the last pair whose key is below
        // newKey, or -1. Example: {10,x,20,y,30,z} with key 25: mid 1 (20) sets low to 2; mid 2
        // (30) sets high to 1; the loop ends and it returns 1.
        int low = 0;
        // The pair count minus one, so an odd trailing element is never read.
        int high = (buff.length >> 1) - 1;

        while (low <= high) {
            // The unsigned shift keeps the midpoint correct even if low + high overflows int.
            int mid = (low + high) >>> 1;
            int midVal = buff[mid << 1];

            if (midVal < newKey)
                low = mid + 1;
            else if (midVal > newKey)
                high = mid - 1;
            else
                return mid; // key found
        }
        return high;
    }

    /**
     * delete the file or directory, ignoring errors.
     *
     * @param file the file.
     */
    public static void deleteQuietly(File file) {
        // Exceptions raised while deleting are swallowed, so callers get no signal of partial
        // deletion.
        try {
            if (file.exists()) {
                deleteRecursive(file);
            }
        } catch (Exception ignored) {
            // ignored.
        }
    }

    /**
     * write array bytes into file.
     *
     * @param to   the output file.
     * @param buff the source bytes.
     * @return true if write success.
     */
    public static boolean writeAtomically(File to, byte[] buff) {
        // Writes the bytes to a sibling "<name>.tmp", removes any existing target, then renames
        // the temp file onto it. It returns false if the temp file can't be created, if the delete
        // or rename fails, or on any exception.
        try {
            File tempFile = new File(to.getParent(), to.getName() + ".tmp");
            if (!ensureFile(tempFile)) {
                return false;
            }


            RandomAccessFile raf = new RandomAccessFile(tempFile, "rw");
            try {
                // Setting the length first cuts off leftover bytes from a longer earlier temp
                // file, so the file holds exactly buff.
                raf.setLength(buff.length);
                raf.write(buff);
            } finally {
                closeQuietly(raf);
            }
            // The old target is deleted first so the rename never meets an existing destination.
            return (!to.exists() || to.delete()) && tempFile.renameTo(to);
        } catch (Exception ignored) {
            // ignored.
        }
        return false;
    }

    /**
     * close the closable, and return quietly.
     *
     * @param closeable the closable.
     */
    public static void closeQuietly(Closeable closeable) {
        // A null argument is ignored and close failures are swallowed.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // ignored.
            }
        }
    }
}
