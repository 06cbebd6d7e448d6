/*
 * Produces a request signature by hashing the text with PermissionUtils.md5.
 */
package unnamed;

/**
 * 请求签名：MD5，32 位小写十六进制
 */
public class SignUtils {
    public static String sign(String text) {
        return PermissionUtils.md5(text);
    }
}
