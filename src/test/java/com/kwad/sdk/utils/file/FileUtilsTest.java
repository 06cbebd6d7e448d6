/*
 * Exercises FileUtils with plain JUnit and no Android runtime: atomic writes into a subfolder that
 * does not exist yet, read-back, recursive delete, and the search over a pair array.
 */
package com.kwad.sdk.utils.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class FileUtilsTest {

    @Test
    public void writesAtomicallyReadsBackAndDeletes() throws Exception {
        File dir = Files.createTempDirectory("kwad").toFile();
        File target = new File(dir, "sub/data.bin");
        assertTrue(FileUtils.writeAtomically(target, new byte[]{1, 2, 3, 4, 5}));
        // A shorter second write replaces the whole file.
        assertTrue(FileUtils.writeAtomically(target, new byte[]{9, 8}));
        assertArrayEquals(new byte[]{9, 8}, FileUtils.readAllBytes(target));
        // No .tmp file is left beside the target after the write.
        assertFalse(new File(dir, "sub/data.bin.tmp").exists());

        FileUtils.deleteQuietly(dir);
        assertFalse(dir.exists());
    }

    @Test
    public void binarySearchFindsPairOrLastSmallerPair() {
        // The array holds key and value pairs with keys ascending, and the result is a pair index.
        // Key 20 is pair 1; 25 falls back to the last smaller key, 20, so also 1; and 5, below
        // every key, gives -1.
        int[] pairs = {10, 100, 20, 200, 30, 300};
        assertEquals(1, FileUtils.binarySearch(pairs, 20));
        assertEquals(1, FileUtils.binarySearch(pairs, 25));
        assertEquals(-1, FileUtils.binarySearch(pairs, 5));
        // Each random string is 32 hex characters long.
        assertEquals(32, FileUtils.randomHexString().length());
    }
}
