/*
 * Sends the given parts to url as a multipart POST through HttpUtils, and the result goes to
 * callback.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * 以 multipart 表单提交请求
 */
public class HttpHelper {
    public static void postMultipart(Context context, String url, Map<String, RequestBody> params, HttpCallback callback) {
        HttpUtils.send(HttpUtils.multipart(url, params), callback);
    }
}
