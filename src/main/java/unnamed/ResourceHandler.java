/*
 * Abstract handler for a DecodeRequest, with a public static slot for one shared instance.
 */
package unnamed;

import java.io.IOException;

public abstract class ResourceHandler {
    public static ResourceHandler instance;

    public abstract void handle(DecodeRequest request) throws IOException;

}
