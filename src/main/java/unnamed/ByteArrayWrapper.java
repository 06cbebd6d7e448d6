package unnamed;

public class ByteArrayWrapper {
    public final byte[] data;

    public ByteArrayWrapper(byte[] str) {
        data = str;
    }

    public final String toEncodedString() {
        return Base64Codec.encode(data);
    }

}
