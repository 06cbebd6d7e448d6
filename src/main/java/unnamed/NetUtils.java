/*
 * Builds a multipart request for the URL from the named parts, sends it through HttpUtils and
 * reports to the callback.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * 以 multipart 表单提交请求
 */
public class NetUtils {
    public static void post(Context context, String url, Map<String, RequestBody> params, RequestCallback callback) {
        HttpUtils.send(HttpUtils.multipart(url, params), callback);
    }
}
