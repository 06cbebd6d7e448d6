/*
 * Bundles a source, a target and the FileCallback for one operation. The final fields are set once
 * and never checked for null.
 */
package unnamed;

import java.io.File;

/**
 * One operation from a source file to a target file, with the callback to tell.
 */
public class FileOperation {
    public final File source;
    public final File target;
    public final FileCallback callback;

    public FileOperation(File source, File target, FileCallback callback) {
        this.source = source;
        this.target = target;
        this.callback = callback;
    }
}
