/*
 * Encrypts strings with DES, carries the ciphertext as hex text, and reverses that. The
 * constructor builds one encrypt and one decrypt Cipher from a key made by makeKey, and both
 * methods reuse these instances. Any failure, including null input or ciphers that were never set,
 * returns null instead of throwing.
 */
package unnamed;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesHexCipher {

    public Cipher encryptCipher = null;
    public Cipher decryptCipher = null;

    public DesHexCipher() {
        this("default_secret_key");
    }

    public DesHexCipher(String secret) {
        try {
            final Key key = makeKey(secret.getBytes());
            encryptCipher = Cipher.getInstance("DES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, key);
            decryptCipher = Cipher.getInstance("DES");
            decryptCipher.init(Cipher.DECRYPT_MODE, key);
        } catch (Exception e) {
            // On failure the ciphers stay unset and later calls return null.
        }
    }

    public String encryptToHex(String str) {
        try {
            final byte[] output = encryptCipher.doFinal(str.getBytes());
            StringBuffer result = new StringBuffer(output.length * 2);
            for (int i = 0; i < output.length; i++) {
                // A negative byte is raised by 256 into 0–255, then padded to two lowercase hex
                // digits: -1 becomes ff and 10 becomes 0a.
                int chunk = output[i];
                while (chunk < 0) {
                    chunk += 256;
                }
                if (chunk < 16) {
                    result.append("0");
                }
                result.append(Integer.toString(chunk, 16));
            }
            return result.toString();
        } catch (Exception ex) {
            return null;
        }
    }

    public String decryptHex(String encrypted) {
        try {
            final byte[] input = encrypted.getBytes();
            final int inputLength = input.length;
            byte[] data = new byte[inputLength / 2];
            // Every two characters form one byte. An odd-length input throws on the last pair, so
            // the method returns null.
            for (int i = 0; i < inputLength; i += 2) {
                String chunk = new String(input, i, 2);
                data[i / 2] = (byte) Integer.parseInt(chunk, 16);
            }
            final byte[] output = decryptCipher.doFinal(data);
            return new String(output);
        } catch (Exception ex) {
            return null;
        }
    }

    public final Key makeKey(byte[] bytes) {
        byte[] input = new byte[8];
        // Only the first 8 bytes of the secret are used; a shorter secret leaves the remaining
        // bytes at 0.
        for (int i = 0; i < bytes.length && i < input.length; i++) {
            input[i] = bytes[i];
        }
        return new SecretKeySpec(input, "DES");
    }
}
