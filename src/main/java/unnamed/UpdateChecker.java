/*
 * Asks the update service about this package and version, and shows an UpdateDialog when the reply
 * asks for it. The dialog's button downloads the package file and then opens the system installer.
 * check starts the chain; showDialog, download and install follow from the reply and the button.
 * Every change to the dialog and the install run on the activity's UI thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.popapkPlugin.updateapp.Updateinfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 检查新版本：服务器提供新版本时弹出 UpdateDialog，确认后下载并安装
 */
public class UpdateChecker {
    public Activity activity;
    /** Optional: also told the server's reply. */
    public HttpCallback callback;

    public UpdateChecker(Activity activity, int iconRes, int mode, HttpCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void check() {
        // Stays 0 when the package lookup fails, so the request still goes out, with
        // versionCode=0.
        int versionCode = 0;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "https://api.service.example/privatespace/update?packageName=" + activity.getPackageName()
                + "&versionCode=" + versionCode;
        HttpUtils.send(new Request.Builder().url(HttpUtils.target(url)).build(), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject reply = new JSONObject(response);
                    // Expects JSON with a boolean update, plus versionname and url for the dialog;
                    // a missing update key reads as false and shows nothing.
                    if (reply.optBoolean("update")) {
                        showDialog(new Updateinfo(reply.optString("versionname"), reply.optString("url")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The caller's callback gets the raw reply even when it could not be parsed.
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorMsg);
                }
            }
        });
    }

    public void showDialog(Updateinfo info) {
        UpdateDialog dialog = new UpdateDialog(activity);
        dialog.setUpdateInfo(info);
        dialog.setClickListener(v -> download(dialog, info));
        dialog.show();
    }

    /**
     * Downloads the new version into the cache with the dialog showing its progress, then hands it
     * to the installer. A failed download brings the confirm button back.
     */
    public void download(UpdateDialog dialog, Updateinfo info) {
        dialog.setLoadingState(0);
        // The name is fixed, so each download overwrites the file left by the one before.
        File apk = new File(activity.getExternalFilesDir(null), "update.apk");
        // enqueue runs its callbacks on an OkHttp worker thread, which is why each dialog change
        // goes through runOnUiThread.
        HttpUtils.client.newCall(new Request.Builder().url(info.getUrl()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(() -> dialog.setLoadingState(1));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The output file is opened, and so emptied, before the status is checked. An
                // error status is turned into an IOException so that it takes the same failure
                // path.
                try (ResponseBody body = response.body(); InputStream in = body.byteStream();
                     OutputStream out = new FileOutputStream(apk)) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // done times 100 is worked out in long before the division. Example: 50000
                        // of 200000 bytes gives 25; an unknown length (-1) keeps the progress at
                        // 0.
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        activity.runOnUiThread(() -> dialog.setProgress(progress));
                    }
                } catch (IOException e) {
                    // Reuses the failure handler and returns, so install is never reached after a
                    // broken download.
                    onFailure(call, e);
                    return;
                }
                activity.runOnUiThread(() -> {
                    dialog.dismiss();
                    install(apk);
                });
            }
        });
    }

    public void install(File apk) {
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk)
                : Uri.fromFile(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The grant lets the installer read the content URI; NEW_TASK starts it in a task of its
        // own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
