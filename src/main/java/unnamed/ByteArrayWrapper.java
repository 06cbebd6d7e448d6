/*
 * Holds a byte array and exposes it as text through Base64Codec.encode.
 */
package unnamed;

public class ByteArrayWrapper {
    public final byte[] data;

    public ByteArrayWrapper(byte[] data) {
        this.data = data;
    }

    public final String toEncodedString() {
        return Base64Codec.encode(data);
    }

}
