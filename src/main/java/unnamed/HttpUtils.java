/*
 * Builds OkHttp requests and sends them on one shared client. Every address passes through target,
 * which can point it at another server named by a system property. send enqueues the call, and
 * deliver moves its outcome to the main thread. get, post and the callback form of postForm all go
 * through send, while the blocking postForm runs its call on the caller's thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求工具：所有请求都经由这里发出
 */
public class HttpUtils {
    /**
     * When this system property holds a base URL (for example http://127.0.0.1:8866), every
     * request goes there in place of the scheme, host and port written in the code.
     */
    public static final String SERVER_PROPERTY = "privatespace.server";

    public interface Result {
        void accept(String s);
    }

    /**
     * One client serves every request, so all requests share its connections and threads.
     */
    public static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 返回实际请求的地址
     */
    public static String target(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl base = HttpUrl.get(server);
        return HttpUrl.get(url).newBuilder().scheme(base.scheme()).host(base.host()).port(base.port())
                .build().toString();
    }

    public static Request multipart(String url, Map<String, RequestBody> params) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, RequestBody> entry : params.entrySet()) {
            // A null file name makes each part a plain form field. Parts follow the map's
            // iteration order, and an empty map makes OkHttp's build throw IllegalStateException.
            body.addFormDataPart(entry.getKey(), null, entry.getValue());
        }
        return new Request.Builder().url(target(url)).post(body.build()).build();
    }

    /**
     * Sends the request on OkHttp's threads. A 2xx reply goes to onSuccess with its body; any other
     * reply or an I/O error goes to onFailure. Both run on the main thread.
     */
    public static void send(Request request, HttpCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, false, String.valueOf(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it, still on OkHttp's
                // thread.
                String body = response.body().string();
                // A non-2xx reply puts its status code before the body, so a 404 with body "none"
                // gives "404 none".
                deliver(callback, response.isSuccessful(), response.isSuccessful() ? body : response.code() + " " + body);
            }
        });
    }

    private static void deliver(HttpCallback callback, boolean ok, String text) {
        // With no callback the request still runs, but its outcome is dropped.
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> {
            if (ok) {
                callback.onSuccess(text);
            } else {
                callback.onFailure(text);
            }
        });
    }

    public static void get(Activity activity, String url, Result onSuccess, Result onFailure) {
        // A plain GET; both outcomes reach the given Result objects on the main thread.
        send(new Request.Builder().url(target(url)).build(), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                onSuccess.accept(response);
            }

            @Override
            public void onFailure(String errorMsg) {
                onFailure.accept(errorMsg);
            }
        });
    }

    public static void post(Context context, String url, Map<String, RequestBody> params, ResponseCallback callback) {
        send(multipart(url, params), callback);
    }

    public static void postForm(Context context, String url, Map<String, RequestBody> params, StringCallback callback) {
        send(multipart(url, params), callback);
    }

    /**
     * 同步提交表单（在工作线程调用），返回服务器的回复
     */
    public static String postForm(Context context, String url, Map<String, RequestBody> params) throws IOException {
        try (Response response = client.newCall(multipart(url, params)).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }
}
