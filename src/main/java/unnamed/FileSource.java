package unnamed;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

/**
 * Wraps a File as a Glide resource that hands back the same File.
 */
public class FileSource extends SimpleResource<File> {
    public FileSource(File fileSrc) {
        super(fileSrc);
    }
}
