/*
 * Builds a multipart form of plain-text parts: the stored user code, the package name, then each
 * extra property as String.valueOf text. It posts the form with the code as the type query
 * parameter and hands the reply to the callback.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 上报统计数据（86：激励视频展示，87：留存），附带用户码
 */
public class AdStatsReporter {
    public static void report(Context context, Map<String, Object> pros, int code, HttpCallback callback) {
        MediaType plain = MediaType.parse("text/plain");
        Map<String, RequestBody> params = new HashMap<>();
        params.put("usercode", RequestBody.create(plain, AppPrefs.getUserCode(context)));
        params.put("packageName", RequestBody.create(plain, context.getPackageName()));
        if (pros != null) {
            // Extras are put after the fixed parts, so an extra key named usercode or packageName
            // replaces them.
            for (Map.Entry<String, Object> entry : pros.entrySet()) {
                params.put(entry.getKey(), RequestBody.create(plain, String.valueOf(entry.getValue())));
            }
        }
        HttpHelper.postMultipart(context, "https://api.service.example/AppSettings.ashx?type=" + code, params, callback);
    }
}
