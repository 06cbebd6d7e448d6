/*
 * Checks the file steps that hiding relies on. moveFile writes a coded copy at the destination,
 * creating missing folders and leaving the source in place, and only the first 1024 bytes differ.
 * FileCrypto.decrypt restores the plain bytes in place, succeeds again on a plain file without
 * changing it, and returns false for a missing path. getSuffix reads the text after the last dot
 * of the file name.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MediaFileStepsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void hideCopyIsEncodedAndCryptDecodesItOnce() throws Exception {
        byte[] data = new byte[3000];
        Arrays.fill(data, (byte) 7);
        File source = tmp.newFile("clip.mp4");
        Files.write(source.toPath(), data);
        // The hide and sub folders do not exist yet, so moveFile must create them.
        File hidden = new File(tmp.getRoot(), "hide/sub/clip.mp4");

        assertTrue(FileUtils.moveFile(source.getPath(), hidden.getPath()));
        assertTrue(source.exists());
        byte[] coded = Files.readAllBytes(hidden.toPath());
        assertFalse(Arrays.equals(data, coded));
        // Everything from byte 1024 onward is copied unchanged, so only the leading 1024 bytes are
        // coded.
        assertArrayEquals(Arrays.copyOfRange(data, 1024, 3000), Arrays.copyOfRange(coded, 1024, 3000));

        assertTrue(FileCrypto.decrypt(hidden.getPath()));
        assertArrayEquals(data, Files.readAllBytes(hidden.toPath()));
        // A file that is not coded is left as it is.
        assertTrue(FileCrypto.decrypt(hidden.getPath()));
        assertArrayEquals(data, Files.readAllBytes(hidden.toPath()));
        assertFalse(FileCrypto.decrypt(new File(tmp.getRoot(), "none").getPath()));
        assertFalse(FileUtils.moveFile(new File(tmp.getRoot(), "none").getPath(), hidden.getPath()));
    }

    @Test
    public void suffixIsTheTextAfterTheLastDotOfTheName() {
        // The dot inside the folder a.b is ignored. A name with no dot, or with nothing after its
        // last dot, gives null.
        assertTrue("mp4".equals(FileUtils.getSuffix("/a.b/c.d.mp4")));
        assertNull(FileUtils.getSuffix("/a.b/clip"));
        assertNull(FileUtils.getSuffix("/a/clip."));
    }
}
