/*
 * A FileOperation over a source and target file with a callback, adding no behaviour of its own.
 */
package unnamed;

import java.io.File;

public class FileCopyOperation extends FileOperation {
    public FileCopyOperation(File source, File target, FileCallback callback) {
        super(source, target, callback);
    }

}
