package unnamed;

/**
 * What ResourceHandler.handle is given to decode.
 */
public class DecodeRequest {
}
